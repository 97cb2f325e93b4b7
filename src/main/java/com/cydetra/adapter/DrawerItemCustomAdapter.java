/*
 * Fills a drawer list with one row per title string and inflates listview_drawer_item_row on every
 * getView call. While firstTimeStartup is true, row 0 is drawn highlighted, with the primary
 * colour and a visible icon. Every other row is drawn plain, with black text and a hidden icon.
 * The layout inflater is a static field that each constructor call overwrites.
 */
package com.cydetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetra.R;

import java.util.ArrayList;

public class DrawerItemCustomAdapter extends BaseAdapter {

    private Boolean firstTimeStartup = true;
    /**
     * Because this is static, the inflater from the most recent constructor call is shared by
     * every instance.
     */
    private static LayoutInflater inflater = null;
    ArrayList<String> titles;
    Activity activity;

    public DrawerItemCustomAdapter(Activity mainActivity, ArrayList<String> titles) {
        this.titles=titles;
        this.activity = mainActivity;
        inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the title string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.listview_drawer_item_row, null);
        holder.tv_title=(TextView) rowView.findViewById(R.id.tv_title);
        holder.tv_title.setText(titles.get(position));
        // Only position 0 is highlighted, and only while the flag is true. For example, in a list
        // of three titles, row 0 is coloured and rows 1 and 2 are plain.
        if(firstTimeStartup && position==0){
            highlightCurrentRow(rowView);
        } else {
            unhighlightCurrentRow(rowView);
        }
        return rowView;
    }

    public class Holder
    {
        TextView tv_title;
        ImageView im_icon;

    }

    /**
     * Setting the icon to GONE removes the space it takes in the row, not just its image.
     */
    private void unhighlightCurrentRow(View rowView) {
        TextView titleText=(TextView) rowView.findViewById(R.id.tv_title);
        titleText.setTextColor(activity.getResources().getColor(R.color.black));
        ImageView imageView =(ImageView) rowView.findViewById(R.id.im_icon);
        imageView.setVisibility(View.GONE);
    }

    /**
     * The counterpart of unhighlightCurrentRow: it uses colorPrimary for the title and makes the
     * icon visible.
     */
    private void highlightCurrentRow(View rowView) {
        TextView titleText=(TextView) rowView.findViewById(R.id.tv_title);
        titleText.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        ImageView imageView =(ImageView) rowView.findViewById(R.id.im_icon);
        imageView.setVisibility(View.VISIBLE);
    }
}
