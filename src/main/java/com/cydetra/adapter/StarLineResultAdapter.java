package com.cydetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetra.R;
import com.cydetra.model.ResultsModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Binds one star-line result per ResultsModel: the open pana, the open aakda and the open time
 * only.
 */
public class StarLineResultAdapter extends RecyclerView.Adapter<StarLineResultAdapter.GroceryViewHolder> {

    private Activity mContext;
    private ArrayList<ResultsModel> arrayList;

    public StarLineResultAdapter(Activity context, ArrayList<ResultsModel> arrayList) {
        mContext = context;
        this.arrayList = arrayList;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class GroceryViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView tv_open_close_aakda, tv_open_pana, tv_open_time;

        public GroceryViewHolder(View itemView) {
            super(itemView);

            tv_open_pana = (TextView) itemView.findViewById(R.id.tv_open_pana);
            tv_open_close_aakda = (TextView) itemView.findViewById(R.id.tv_open_close_aakda);
            tv_open_time = (TextView) itemView.findViewById(R.id.tv_open_time);
        }
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View groceryProductView = inflater.inflate(R.layout.custom_list_star_line_result, parent, false);

        // Return a new holder instance
        GroceryViewHolder gvh = new GroceryViewHolder(groceryProductView);
        return gvh;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(GroceryViewHolder holder, final int position) {
        // Get the data model based on position
        if (arrayList.get(position).getOpen_pana().equals("null")){
            // The literal text "null" marks an unset field and is shown as "***".
            holder.tv_open_pana.setText("***");
        } else {
            holder.tv_open_pana.setText(arrayList.get(position).getOpen_pana());
        }

        if (arrayList.get(position).getOpen_aakda().equals("null")){
            // A set aakda is shown after a dash, e.g. "8" shows "-8". The placeholder "-*" keeps
            // the same shape.
            holder.tv_open_close_aakda.setText("-*");
        } else {
            if (!arrayList.get(position).getOpen_aakda().equals("null")) {
                holder.tv_open_close_aakda.setText("-" + arrayList.get(position).getOpen_aakda());
            }
        }

        // An unset time shows "***". Otherwise it is converted from 24-hour to 12-hour.
        if (arrayList.get(position).getOpen_end_time().equals("null")){
            holder.tv_open_time.setText("***");
        } else {
            // For example "13:45" parses and prints as "01:45 PM". A parse failure leaves the
            // previous text in place.
            DateFormat inputFormat = new SimpleDateFormat("HH:mm");
            DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            try {
                holder.tv_open_time.setText(outputFormat.format(inputFormat.parse(arrayList.get(position).getOpen_end_time())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
