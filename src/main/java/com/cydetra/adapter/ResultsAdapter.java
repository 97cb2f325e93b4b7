/*
 * Binds a list of ResultsModel rows into cards inflated from custom_list_results, each showing a
 * title, pana and aakda values, and two end times turned from 24-hour into 12-hour text.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its views in GroceryViewHolder,
 * then onBindViewHolder to fill those views for a position, and getItemCount to size the list
 * given to the constructor. A field whose text is the literal string "null" is shown as asterisks
 * instead. Rows whose game type is "delhi" hide both pana views and use different labels on the
 * two times.
 */
package com.cydetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetra.R;
import com.cydetra.model.ResultsModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Each bind paints two fresh background drawables, one from random RGB values and one from a fixed
 * palette, so a card's colours can change every time it scrolls back into view.
 */
public class ResultsAdapter extends RecyclerView.Adapter<ResultsAdapter.GroceryViewHolder> {

    private Activity mContext;
    /**
     * Held by reference, not copied, so edits the caller makes to this list show up after the
     * adapter is notified.
     */
    private ArrayList<ResultsModel> arrayList;
    /**
     * Palette of twelve hex colour strings for linear_open_close_pana; every entry must be a
     * format Color.parseColor accepts or binding throws.
     */
    List<String> colors1 = new ArrayList<String>();

    /**
     * The palette is filled here once, so colors1.size() in onBindViewHolder is always 12.
     */
    public ResultsAdapter(Activity context, ArrayList<ResultsModel> arrayList) {
        mContext = context;
        this.arrayList = arrayList;

        colors1.add("#5E97F6");
        colors1.add("#9CCC65");
        colors1.add("#FF8A65");
        colors1.add("#9E9E9E");
        colors1.add("#9FA8DA");
        colors1.add("#90A4AE");
        colors1.add("#AED581");
        colors1.add("#F6BF26");
        colors1.add("#FFA726");
        colors1.add("#4DD0E1");
        colors1.add("#BA68C8");
        colors1.add("#A1887F");
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class GroceryViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView tv_title, tv_open_pana, tv_open_close_aakda, tv_close_pana, tv_open_time, tv_close_time;
        LinearLayout linear_open_close_pana, linear_open_close;

        /**
         * Looks up every view once per inflated row so later binds of a recycled holder skip the
         * findViewById calls.
         */
        public GroceryViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_open_pana = (TextView) itemView.findViewById(R.id.tv_open_pana);
            tv_open_close_aakda = (TextView) itemView.findViewById(R.id.tv_open_close_aakda);
            tv_close_pana = (TextView) itemView.findViewById(R.id.tv_close_pana);
            tv_open_time = (TextView) itemView.findViewById(R.id.tv_open_time);
            tv_close_time = (TextView) itemView.findViewById(R.id.tv_close_time);
            linear_open_close_pana = (LinearLayout) itemView.findViewById(R.id.linear_open_close_pana);
            linear_open_close = (LinearLayout) itemView.findViewById(R.id.linear_open_close);
        }
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with parent but without attaching, letting RecyclerView add the
        // row itself while the XML layout params still apply.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View groceryProductView = inflater.inflate(R.layout.custom_list_results, parent, false);

        // Return a new holder instance
        GroceryViewHolder gvh = new GroceryViewHolder(groceryProductView);
        return gvh;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(GroceryViewHolder holder, final int position) {
        // Get the data model based on position
        holder.tv_title.setText(arrayList.get(position).getTitle());

        //  ========= Create Random Color =========
        Random r = new Random();
        // nextInt(255 - 0 + 1) is nextInt(256), giving 0 to 255 inclusive, the full range
        // Color.rgb expects for each channel.
        int red = r.nextInt(255 - 0 + 1) + 0;
        int green = r.nextInt(255 - 0 + 1) + 0;
        int blue = r.nextInt(255 - 0 + 1) + 0;

        // A new GradientDrawable per bind keeps rows from sharing one mutable drawable, where a
        // colour change on one row would repaint another.
        GradientDrawable draw = new GradientDrawable();
        draw.setColor(Color.rgb(red, green, blue));
        holder.linear_open_close.setBackground(draw);

        Random r1 = new Random();
        // Picks a palette index at random on each bind, from the whole palette.
        int i1 = r1.nextInt(colors1.size());

        GradientDrawable draw1 = new GradientDrawable();
        draw1.setColor(Color.parseColor(colors1.get(i1)));
        holder.linear_open_close_pana.setBackground(draw1);
        // ============ Random Color END ====================

        if(arrayList.get(position).getGame_type().equals("delhi")){
            // A recycled holder may come from a row of the other type, so both branches set
            // visibility explicitly; setting it only here would leave panas hidden on later
            // non-"delhi" rows.
            holder.tv_open_pana.setVisibility(View.GONE);
            holder.tv_close_pana.setVisibility(View.GONE);
        }else {
            holder.tv_open_pana.setVisibility(View.VISIBLE);
            holder.tv_close_pana.setVisibility(View.VISIBLE);

            // For example, an open pana of "null" shows as "***" while "123" is shown unchanged.
            if (arrayList.get(position).getOpen_pana().equals("null")){
                holder.tv_open_pana.setText("***");
            } else {
                holder.tv_open_pana.setText(arrayList.get(position).getOpen_pana());
            }

            if (arrayList.get(position).getClose_pana().equals("null")){
                holder.tv_close_pana.setText("***");
            } else {
                holder.tv_close_pana.setText(arrayList.get(position).getClose_pana());
            }
        }

        // With open "4" and close "7" the middle view shows "47"; with both "null" it shows "**";
        // with only one present the else branch below shows just that one.
        if (arrayList.get(position).getOpen_aakda().equals("null") && arrayList.get(position).getClose_aakda().equals("null")){
            holder.tv_open_close_aakda.setText("**");
        } else if (!arrayList.get(position).getOpen_aakda().equals("null") && !arrayList.get(position).getClose_aakda().equals("null")){
            holder.tv_open_close_aakda.setText(arrayList.get(position).getOpen_aakda() + arrayList.get(position).getClose_aakda());
        } else {

            // At most one of these two ifs runs, since reaching the else branch means exactly one
            // value is "null".
            if (!arrayList.get(position).getOpen_aakda().equals("null")) {
                holder.tv_open_close_aakda.setText(arrayList.get(position).getOpen_aakda());
            }

            if (!arrayList.get(position).getClose_aakda().equals("null")) {
                holder.tv_open_close_aakda.setText(arrayList.get(position).getClose_aakda());
            }
        }

        // Parsing ignores text after the minutes, so "14:05:00" still becomes "02:05 PM";
        // SimpleDateFormat is lenient by default, so "25:00" rolls over to "01:00 AM".
        if (arrayList.get(position).getOpen_end_time().equals("null")){
            holder.tv_open_time.setText("***");
        } else {
            // "hh" is the 1–12 hour field, so "14:05" becomes "02:05 PM" and "00:30" becomes
            // "12:30 AM". The AM/PM marker follows the default locale.
            DateFormat inputFormat = new SimpleDateFormat("HH:mm");
            // New formatter objects are built per bind because each SimpleDateFormat keeps
            // internal state while parsing and formatting.
            DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            try {
                // The "\n" splits each time view into a label line and a time line; "delhi" rows
                // use "Andar Haruf" where other rows use "Open".
                if(arrayList.get(position).getGame_type().equals("delhi")){
                    holder.tv_open_time.setText("Andar Haruf \n" + outputFormat.format(inputFormat.parse(arrayList.get(position).getOpen_end_time())));
                } else {
                    holder.tv_open_time.setText("Open \n" + outputFormat.format(inputFormat.parse(arrayList.get(position).getOpen_end_time())));
                }
            } catch (ParseException e) {
                // When parsing fails the time view is left untouched, so it keeps whatever text
                // the recycled holder last showed.
                e.printStackTrace();
            }
        }

        // Same handling as the open time: "null" becomes "***", and anything else is converted
        // from HH:mm to hh:mm a.
        if (arrayList.get(position).getClose_end_time().equals("null")){
            holder.tv_close_time.setText("***");
        } else {
            DateFormat inputFormat = new SimpleDateFormat("HH:mm");
            DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            try {
                // "delhi" rows label this line "Bahar Haruf", other rows "Close".
                if(arrayList.get(position).getGame_type().equals("delhi")){
                    holder.tv_close_time.setText("Bahar Haruf \n" + outputFormat.format(inputFormat.parse(arrayList.get(position).getClose_end_time())));
                } else {
                    holder.tv_close_time.setText("Close \n" + outputFormat.format(inputFormat.parse(arrayList.get(position).getClose_end_time())));
                }
            } catch (ParseException e) {
                // As with the open time, a failed parse leaves tv_close_time with its previous
                // text.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it reflects any change made to that list
        // since the last call.
        return arrayList.size();
    }
}
