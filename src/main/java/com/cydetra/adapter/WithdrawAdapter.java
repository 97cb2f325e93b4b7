/*
 * Supplies a BaseAdapter for a list of WithdrawModel entries, each row showing time, status and
 * amount from custom_list_withdrawn_history. getView inflates a new row on every call and copies
 * the model at that position into its three text views.
 */
package com.cydetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetra.R;
import com.cydetra.model.WithdrawModel;

import java.util.ArrayList;

public class WithdrawAdapter extends BaseAdapter {
    Context context;
    ArrayList<WithdrawModel> itemModelList;

    public WithdrawAdapter(Context context, ArrayList<WithdrawModel> modelList) {
        this.context = context;
        itemModelList = modelList;
    }

    @Override
    public int getCount() {
        // An empty list gives 0, and the list then shows no rows.
        return itemModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever items are added or removed before
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv_time, tv_particular, tv_points;

        // Each row is inflated fresh; convertView is not reused
        View view = null;
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the layout params on the XML root are not resolved against the
            // list.
            view = inflator.inflate(R.layout.custom_list_withdrawn_history, null);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_particular = (TextView) view.findViewById(R.id.tv_particular);
            tv_points = (TextView) view.findViewById(R.id.tv_points);

            WithdrawModel m = itemModelList.get(position);

            tv_time.setText(m.getTime());
            // The status string goes into tv_particular; the amount must already be a String,
            // since TextView has an int overload of setText that would treat an int as a resource
            // id.
            tv_particular.setText(m.getStatus());
            tv_points.setText(m.getAmount());

        }
        return view;
    }
}
