/*
 * Lists AddBidding entries as rows from R.layout.item, each showing digit and pana joined by "--"
 * plus the points. The remove icon deletes that entry from the caller's list and refreshes. When
 * the list becomes empty, it hides linear_digit_point. Because the list is held by reference, the
 * removal also applies to the caller's list.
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

public class HalfSangamAdapter extends BaseAdapter {
    Context context;
    /**
     * Same list object the caller passed in. Every row and every removal works on it directly.
     */
    ArrayList<AddBidding> itemModelList;
    public HalfSangamAdapter(Context context, ArrayList<AddBidding> itemModelList) {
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
        LayoutInflater inflater =null;
        View view = null;

        if (view == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item, null);
            final TextView tv_digit = (TextView)view.findViewById(R.id.tv_digit);
            final TextView tv_points = (TextView)view.findViewById(R.id.tv_points);
            ImageView imgRemove =  view.findViewById(R.id.imgRemove);

            AddBidding m = itemModelList.get(position);
            // For example, digit "7" with pana "250" is shown as "7--250".
            tv_digit.setText(m.getDigit()+"--"+m.getPana());
            tv_points.setText(m.getPoints());

            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at draw time. After the refresh, later entries
                    // move up one index.
                    itemModelList.remove(position);
                    notifyDataSetChanged();
                    // Hides the parent container only when the last entry has been removed.
                    if(itemModelList.size() == 0){
                        parent.getRootView().findViewById(R.id.linear_digit_point).setVisibility(View.GONE);
                    }
                }
            });
        }
        return view;
    }

}
