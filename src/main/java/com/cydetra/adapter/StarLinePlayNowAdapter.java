package com.cydetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetra.R;
import com.cydetra.activity.AddBiddingActivity;
import com.cydetra.model.OpenPlayModel;

import java.util.ArrayList;

/**
 * Grid of star-line play options. Each option's styling depends on its position, not on its model.
 */
public class StarLinePlayNowAdapter extends RecyclerView.Adapter<StarLinePlayNowAdapter.GroceryViewHolder> {

    private Activity mContext;
    private ArrayList<OpenPlayModel> arrayList;

    public StarLinePlayNowAdapter(Activity context, ArrayList<OpenPlayModel> arrayList) {
        mContext = context;
        this.arrayList = arrayList;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class GroceryViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        ImageView android_gridview_image;
        TextView android_gridview_text;
        CardView card_view;

        public GroceryViewHolder(View itemView) {
            super(itemView);
            android_gridview_image = (ImageView) itemView.findViewById(R.id.android_gridview_image);
            android_gridview_text= (TextView) itemView.findViewById(R.id.android_gridview_text);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View groceryProductView = inflater.inflate(R.layout.custom_layout_open_play, parent, false);

        // Return a new holder instance
        GroceryViewHolder gvh = new GroceryViewHolder(groceryProductView);
        return gvh;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(GroceryViewHolder holder, final int position) {
        // Get the data model based on position
        holder.android_gridview_text.setText(arrayList.get(position).getName());

        // Only positions 0 to 3 get a colour and icon, so the list order must match single, single
        // patti, double patti, triple patti. Rows beyond index 3 keep whatever colour and icon the
        // layout or a recycled holder already had.
        if(position == 0){
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.single));
            holder.android_gridview_image.setImageResource(R.drawable.single_icon);
        }

        if(position == 1){
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.single_patti));
            holder.android_gridview_image.setImageResource(R.drawable.single_patti_icon);
        }

        if(position == 2){
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.double_patti));
            holder.android_gridview_image.setImageResource(R.drawable.double_patti_icon);
        }

        if(position == 3){
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.tripple_patti));
            holder.android_gridview_image.setImageResource(R.drawable.tripple_patti_icon);
        }

        // The whole card is the tap target. It hands the chosen option's type, id, name and rate
        // limit to AddBiddingActivity as string-keyed extras.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddBiddingActivity.class);
                intent.putExtra("game_type",arrayList.get(position).getGame_type());
                intent.putExtra("game_id",arrayList.get(position).getId());
                intent.putExtra("name",arrayList.get(position).getName());
                intent.putExtra("game_rate_limit",arrayList.get(position).getGame_rate_limit());
                mContext.startActivity(intent);
                mContext.overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
