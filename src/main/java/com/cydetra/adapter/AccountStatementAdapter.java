/*
 * Binds each AccountStatementModel to a custom_list_account_statement row in a ListView, showing
 * its time, message, amount and balance exactly as the stored strings.
 */
package com.cydetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetra.R;
import com.cydetra.model.AccountStatementModel;

import java.util.ArrayList;

/**
 * ListView adapter for the account statement. Each row shows time, message, amount and balance.
 */
public class AccountStatementAdapter extends BaseAdapter {
    Context context;
    /**
     * The adapter keeps the caller's list itself, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    ArrayList<AccountStatementModel> itemModelList;

    public AccountStatementAdapter(Context context, ArrayList<AccountStatementModel> modelList) {
        this.context = context;
        itemModelList = modelList;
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
        // The position doubles as the item id, so ids change when items are inserted or removed
        // earlier in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv_time, tv_particular, tv_points, tv_balance;

        View view = convertView;
        // A recycled row is reused and only its texts are reset, so all four fields must be set
        // below or a row could show an earlier item's values.
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.custom_list_account_statement, parent, false);
        }
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_particular = (TextView) view.findViewById(R.id.tv_particular);
        tv_points = (TextView) view.findViewById(R.id.tv_points);
        tv_balance = (TextView) view.findViewById(R.id.tv_balance);

        AccountStatementModel m = itemModelList.get(position);

        tv_time.setText(m.getTime());
        tv_particular.setText(m.getMessage());
        tv_points.setText(m.getAmount());
        tv_balance.setText(m.getBalance());
        return view;
    }
}
