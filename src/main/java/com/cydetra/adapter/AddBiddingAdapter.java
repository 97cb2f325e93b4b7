/*
 * Shows the pending bids in a ListView and lets the user remove one in place. The remove button
 * deletes the bid from the list passed in, refreshes the rows and hides the linear_digit_point
 * container once no bids are left. The adapter works on the caller's own list, so removals are
 * seen by whoever supplied it.
 */
package com.cydetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetra.R;
import com.cydetra.model.AddBidding;

import java.util.ArrayList;

/**
 * ListView adapter for the bids entered on AddBiddingActivity. Each row shows a digit and its
 * points, with a button that removes the bid.
 */
public class AddBiddingAdapter extends BaseAdapter {
    Context context;
    ArrayList<AddBidding> itemModelList;

    public AddBiddingAdapter(Context context, ArrayList<AddBidding> itemModelList) {
        this.context = context;
        this.itemModelList = itemModelList;
    }

    @Override
    public int getCount() {
        return itemModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is never reused, so each bind starts
        // from a fresh layout.
        View view = inflater.inflate(R.layout.item, null);
        TextView tv_digit = view.findViewById(R.id.tv_digit);
        TextView tv_points = view.findViewById(R.id.tv_points);
        ImageView imgRemove = view.findViewById(R.id.imgRemove);

        AddBidding m = itemModelList.get(position);
        tv_digit.setText(m.getDigit());
        tv_points.setText(m.getPoints());

        imgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this row was bound. notifyDataSetChanged
                // rebinds every row, so the remaining buttons get their new positions. For
                // example, after removing index 0 of three bids, the bid that was at index 2 is at
                // index 1.
                itemModelList.remove(position);
                notifyDataSetChanged();
                if (itemModelList.size() == 0) {
                    // The container is found from the list's root view, so it must be in the same
                    // view hierarchy as the ListView.
                    parent.getRootView().findViewById(R.id.linear_digit_point).setVisibility(View.GONE);
                }
            }
        });
        return view;
    }
}
