/*
 * Backs a list of bids shown as rows of digit and points, each with a remove icon. Tapping remove
 * records the digit in RedBracketActivity.removeNumberList, drops the item from the list this
 * adapter shares with its caller, and redraws. Once the list is empty, it hides the
 * linear_digit_point section.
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
import com.cydetra.activity.RedBracketActivity;
import com.cydetra.model.AddBidding;

import java.util.ArrayList;

public class RedBracketAdapter extends BaseAdapter {

    Context context;

    ArrayList<AddBidding> itemModelList;

    public RedBracketAdapter(Context context, ArrayList<AddBidding>itemModelList) {
        super();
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
        // The row index doubles as the id, so ids shift down by one for every row after a removed
        // one.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater;
        // A fresh row is inflated every time; convertView is not reused
        View item_view = null;
        if (item_view == null) {
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied.
            item_view = layoutInflater.inflate(R.layout.item, null);
            TextView tv_digit = item_view.findViewById(R.id.tv_digit);
            TextView tv_points = item_view.findViewById(R.id.tv_points);

            ImageView imgRemove = item_view.findViewById(R.id.imgRemove);

            final AddBidding m = itemModelList.get(position);
            tv_digit.setText(m.getDigit());
            tv_points.setText(m.getPoints());

            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The digit goes into a static list held by RedBracketActivity, so it outlives
                    // this adapter and the row.
                    RedBracketActivity.removeNumberList.add(m.getDigit());

                    // position is the one captured when this row was drawn. notifyDataSetChanged
                    // then redraws every row so that later rows get new listeners with their
                    // shifted positions.
                    itemModelList.remove(position);
                    notifyDataSetChanged();
                   if (itemModelList.size() == 0){
                       // The section is searched from the window's root view rather than from the
                       // row.
                       parent.getRootView().findViewById(R.id.linear_digit_point).setVisibility(View.GONE);
                   }
                }
            });
        }
        return item_view;
    }
}
