/*
 * Binds each NotificationModel to a custom_list_notification row in a ListView, showing its
 * message and time as stored strings.
 */
package com.cydetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetra.R;
import com.cydetra.model.NotificationModel;

import java.util.ArrayList;

/**
 * ListView adapter for notifications. Each row shows the message and its time.
 */
public class NotificationAdapter extends BaseAdapter {
    Context context;
    /**
     * The adapter keeps the caller's list itself, so later changes show up after
     * notifyDataSetChanged.
     */
    ArrayList<NotificationModel> itemModelList;

    public NotificationAdapter(Context context, ArrayList<NotificationModel> modelList) {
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
        // The position is used as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv_message, tv_time;

        View view = convertView;
        // A recycled row is reused, and only its two texts are replaced for the new item.
        if (view == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflator.inflate(R.layout.custom_list_notification, parent, false);
        }
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_time = (TextView) view.findViewById(R.id.tv_time);

        NotificationModel m = itemModelList.get(position);

        tv_message.setText(m.getMsg());
        tv_time.setText(m.getTime());
        return view;
    }
}
