package com.cydetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetra.R;
import com.cydetra.model.OpenPlayModel;

import java.util.ArrayList;

/**
 * Heading row per OpenPlayModel, showing name and game rate joined by " - ", e.g. "Single" and
 * "10" give "Single - 10".
 */
public class StarLineTitleApdapter extends RecyclerView.Adapter<StarLineTitleApdapter.GroceryViewHolder> {

    private Activity mContext;
    private ArrayList<OpenPlayModel> arrayList;

    public StarLineTitleApdapter(Activity context, ArrayList<OpenPlayModel> arrayList) {
        mContext = context;
        this.arrayList = arrayList;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class GroceryViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView tv_title;

        public GroceryViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View groceryProductView = inflater.inflate(R.layout.custom_star_line_game_heading, parent, false);

        // Return a new holder instance
        GroceryViewHolder gvh = new GroceryViewHolder(groceryProductView);
        return gvh;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(GroceryViewHolder holder, final int position) {
        // Get the data model based on position
        holder.tv_title.setText(arrayList.get(position).getName() + " - " + arrayList.get(position).getGame_rate());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
