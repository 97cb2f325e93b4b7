/*
 * Shows one digit/points row for each index of three parallel lists supplied by the caller:
 * digitList, pointList and detectLeftRightRemove. Every getView call inflates R.layout.item, fills
 * in the digit and points, and wires the remove icon. Removing a row records its digit in
 * DigitBasedJodiActivity's left or right removal list, chosen by the row's marker, then deletes
 * that index from all three lists and refreshes. Removing the last row also clears the activity's
 * static lists and hides linear_digit_point. The three lists must stay the same length, because
 * every step indexes them by the same position.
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
import com.cydetra.activity.DigitBasedJodiActivity;

import java.util.ArrayList;

public class DigitBasedJodiAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> digitList;
    /**
     * Read at the same index as digitList, so it must have at least as many entries for each
     * position that is shown.
     */
    ArrayList<String> pointList;
    /**
     * Runs parallel to digitList. "L" sends a removed digit to the left removal list, and any
     * other value sends it to the right removal list.
     */
    ArrayList<String> detectLeftRightRemove;

    public DigitBasedJodiAdapter(Context context, ArrayList<String> digitList, ArrayList<String> pointList,ArrayList<String> detectLeftRightRemove) {
        this.context = context;
        this.digitList = digitList;
        this.pointList = pointList;
        this.detectLeftRightRemove = detectLeftRightRemove;
    }

    @Override
    public int getCount() {
        return digitList.size();
    }

    @Override
    public Object getItem(int position) {
        return digitList.get(position);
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
            // With a null root, layout attributes on the item's root element are not applied to
            // the row.
            view = inflater.inflate(R.layout.item, null);
            final TextView tv_digit = (TextView)view.findViewById(R.id.tv_digit);
            final TextView tv_points = (TextView)view.findViewById(R.id.tv_points);
            ImageView imgRemove = view.findViewById(R.id.imgRemove);
            // The text views are filled only when pointList has entries. Otherwise they keep their
            // layout defaults.
            if(pointList.size() != 0){
                tv_digit.setText(digitList.get(position));
                tv_points.setText(pointList.get(position));
            }
            imgRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, removing digit "3" marked "L" adds "3" to
                    // leftDigitNumberRemoveList, then drops index position from all three lists.
                    if(detectLeftRightRemove.get(position).equals("L")){
                        // The digit is read before the removals below, because remove(position)
                        // shifts every later item down one index.
                        DigitBasedJodiActivity.leftDigitNumberRemoveList.add(digitList.get(position));
                        digitList.remove(position);
                        pointList.remove(position);
                        detectLeftRightRemove.remove(position);
                        notifyDataSetChanged();
                        // Once the last row is gone, all the activity's shared lists are reset, so
                        // a new selection starts empty.
                        if(digitList.size() == 0){
                            DigitBasedJodiActivity.rightDigitNumberRemoveList.clear();
                            DigitBasedJodiActivity.leftDigitNumberRemoveList.clear();
                            if(DigitBasedJodiActivity.listWithoutDuplicates != null) {
                                DigitBasedJodiActivity.listWithoutDuplicates.clear();
                            }
                            DigitBasedJodiActivity.digitList.clear();
                            DigitBasedJodiActivity.pointList.clear();
                            DigitBasedJodiActivity.detectLeftRightRemove.clear();
                            // The container is found through the root view, because the adapter
                            // holds no reference to the activity's layout.
                            parent.getRootView().findViewById(R.id.linear_digit_point).setVisibility(View.GONE);
                            notifyDataSetChanged();
                        }
                    }else{
                        // Any marker other than "L" reaches this branch. It mirrors the left
                        // branch but records the digit in rightDigitNumberRemoveList.
                        DigitBasedJodiActivity.rightDigitNumberRemoveList.add(digitList.get(position));
                        digitList.remove(position);
                        pointList.remove(position);
                        detectLeftRightRemove.remove(position);
                        notifyDataSetChanged();
                        if(digitList.size() == 0){
                            DigitBasedJodiActivity.rightDigitNumberRemoveList.clear();
                            DigitBasedJodiActivity.leftDigitNumberRemoveList.clear();
                            if(DigitBasedJodiActivity.listWithoutDuplicates != null) {
                                DigitBasedJodiActivity.listWithoutDuplicates.clear();
                            }
                            DigitBasedJodiActivity.digitList.clear();
                            DigitBasedJodiActivity.pointList.clear();
                            DigitBasedJodiActivity.detectLeftRightRemove.clear();
                            parent.getRootView().findViewById(R.id.linear_digit_point).setVisibility(View.GONE);
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        return view;
    }
}
