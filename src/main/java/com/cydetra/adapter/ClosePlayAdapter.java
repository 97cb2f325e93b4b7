/*
 * Fills a RecyclerView of game cards from ClosePlayModel entries, setting each card's name and
 * styling the first four by position. Tapping a card starts AddBiddingActivity with that game's
 * type, id, name and rate limit as extras. The Activity is kept rather than a plain Context
 * because the click needs overridePendingTransition for the slide animation. Styling depends on
 * list order, not on game_type, so the order of the list decides which card gets which colour and
 * icon.
 */
package com.cydetra.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetra.R;
import com.cydetra.activity.AddBiddingActivity;
import com.cydetra.model.ClosePlayModel;

import java.util.ArrayList;

/**
 * Grid of game types for a market's close play. Positions 0 to 3 take, in order, the single,
 * single_patti, double_patti and tripple_patti colour and icon; every card opens
 * AddBiddingActivity.
 */
public class ClosePlayAdapter extends RecyclerView.Adapter<ClosePlayAdapter.GroceryViewHolder> {
    private Activity mContext;
    private ArrayList<ClosePlayModel> arrayList;

    public ClosePlayAdapter(Activity context, ArrayList<ClosePlayModel> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public GroceryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated against the parent without attaching it, so the grid's layout
        // parameters apply to each card.
        View groceryProductView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_layout_open_play, parent, false);
        return new GroceryViewHolder(groceryProductView);
    }

    @Override
    public void onBindViewHolder(@NonNull GroceryViewHolder holder, final int position) {
        holder.android_gridview_text.setText(arrayList.get(position).getName());

        // Only positions 0 to 3 are styled. A card at position 4 or above sets neither colour nor
        // icon, so it keeps whatever the layout or the holder's earlier binding left, because
        // RecyclerView reuses holders.
        if (position == 0) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.single));
            holder.android_gridview_image.setImageResource(R.drawable.single_icon);
        }
        if (position == 1) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.single_patti));
            holder.android_gridview_image.setImageResource(R.drawable.single_patti_icon);
        }
        if (position == 2) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.double_patti));
            holder.android_gridview_image.setImageResource(R.drawable.double_patti_icon);
        }
        if (position == 3) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.tripple_patti));
            holder.android_gridview_image.setImageResource(R.drawable.tripple_patti_icon);
        }

        // A new listener is set on each bind and holds this binding's position. It reads the list
        // at that position when tapped.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddBiddingActivity.class);
                // These extra keys must match the ones AddBiddingActivity reads. All four values
                // are strings, and a value is null if its model field was never set.
                intent.putExtra("game_type", arrayList.get(position).getGame_type());
                intent.putExtra("game_id", arrayList.get(position).getId());
                intent.putExtra("name", arrayList.get(position).getName());
                intent.putExtra("game_rate_limit", arrayList.get(position).getGame_rate_limit());
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the three views once when the holder is created, so binding only sets their
     * contents.
     */
    public class GroceryViewHolder extends RecyclerView.ViewHolder {
        ImageView android_gridview_image;
        TextView android_gridview_text;
        CardView card_view;

        public GroceryViewHolder(@NonNull View view) {
            super(view);
            android_gridview_image = view.findViewById(R.id.android_gridview_image);
            android_gridview_text = view.findViewById(R.id.android_gridview_text);
            card_view = view.findViewById(R.id.card_view);
        }
    }
}
