/*
 * Shows one card per ManageSattaModel from custom_list_starline_game, marking each as closed or
 * running for betting and, while running, offering a play button that opens
 * StarLinePlayNowActivity. onBindViewHolder sets status text and colours from getOpen_action,
 * fills the open pana, open aakda and open end time, and attaches a new click listener on each
 * bind. A click saves the row's title and id in the "manage_satta" preferences under satta_name
 * and satta_id, then starts the next screen with the title as the "name" extra and a slide
 * animation.
 */
package com.cydetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetra.R;
import com.cydetra.activity.StarLinePlayNowActivity;
import com.cydetra.model.ManageSattaModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Every bind sets visibility, text and colours in both branches, so a recycled card never keeps
 * the state of the row it last showed.
 */
public class StarLineGameAdapter extends RecyclerView.Adapter<StarLineGameAdapter.GroceryViewHolder> {

    private Activity mContext;
    /**
     * Stored by reference; the click listener reads it again at tap time using the position
     * captured when the row was bound.
     */
    private ArrayList<ManageSattaModel> arrayList;

    /**
     * The Activity is kept, not just a Context, because onClick needs overridePendingTransition,
     * which only Activity has.
     */
    public StarLineGameAdapter(Activity context, ArrayList<ManageSattaModel> arrayList) {
        mContext = context;
        this.arrayList = arrayList;
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class GroceryViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        TextView tv_status, tv_open_close_aakda, tv_open_pana, tv_open_time;
        Button play_now;
        CardView card_view;

        /**
         * Finds each view once per inflated row so that rebinding only sets values.
         */
        public GroceryViewHolder(View itemView) {
            super(itemView);

            tv_open_close_aakda = (TextView) itemView.findViewById(R.id.tv_open_close_aakda);
            tv_open_pana = (TextView) itemView.findViewById(R.id.tv_open_pana);
            tv_open_time = (TextView) itemView.findViewById(R.id.tv_open_time);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            play_now = (Button) itemView.findViewById(R.id.play_now);
            card_view = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public GroceryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with parent but attachToRoot false keeps the XML layout params while leaving
        // RecyclerView to add the row.
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View groceryProductView = inflater.inflate(R.layout.custom_list_starline_game, parent, false);

        // Return a new holder instance
        GroceryViewHolder gvh = new GroceryViewHolder(groceryProductView);
        return gvh;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(GroceryViewHolder holder, final int position) {
        // Get the data model based on position
        if (arrayList.get(position).getOpen_action().equals("n")){
            // Only an open_action of exactly "n" closes betting; any other value, including an
            // empty string, takes the running branch below.
            holder.play_now.setVisibility(View.GONE);
            holder.tv_status.setText("Betting Closed For Today");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.light_red));
        } else {
            // Making play_now visible again matters for recycled cards that were last bound to a
            // closed row.
            holder.play_now.setVisibility(View.VISIBLE);
            holder.tv_status.setText("Betting Is Running  Now");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.light_green));
        }

        // The view named tv_open_close_aakda receives the open pana here, with "***" when it is
        // "null".
        if (arrayList.get(position).getOpen_pana().equals("null")){
            holder.tv_open_close_aakda.setText("***");
        } else {
            holder.tv_open_close_aakda.setText(arrayList.get(position).getOpen_pana());
        }

        // An open aakda of "5" is shown as "-5" and a missing one as "-*".
        if (arrayList.get(position).getOpen_aakda().equals("null")){
            holder.tv_open_pana.setText("-*");
        } else {
            if (!arrayList.get(position).getOpen_aakda().equals("null")) {
                holder.tv_open_pana.setText("-" + arrayList.get(position).getOpen_aakda());
            }
        }

        // "14:05" is parsed as 24-hour time and shown as "02:05 PM"; on a parse failure the stack
        // trace is printed and the view keeps its previous text.
        if (arrayList.get(position).getOpen_end_time().equals("null")){
            holder.tv_open_time.setText("***");
        } else {
            DateFormat inputFormat = new SimpleDateFormat("HH:mm");
            DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            try {
                holder.tv_open_time.setText(outputFormat.format(inputFormat.parse(arrayList.get(position).getOpen_end_time())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The listener is set on every bind and replaces the previous one, so each tap uses the
        // position from the latest bind.
        holder.play_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These two keys are the data saved for the next screen; only the title travels in
                // the Intent itself.
                SharedPreferences pref = mContext.getSharedPreferences("manage_satta", Context.MODE_PRIVATE); // 0 - for private mode
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("satta_name", arrayList.get(position).getTitle());
                editor.putString("satta_id", arrayList.get(position).getId());
                // commit() writes synchronously and returns before startActivity runs, unlike
                // apply(), which writes in the background.
                editor.commit();

                Intent intent = new Intent(mContext, StarLinePlayNowActivity.class);
                intent.putExtra("name",arrayList.get(position).getTitle());
                mContext.startActivity(intent);
                // Called right after startActivity so the slide-in and slide-out animations
                // replace the default transition.
                mContext.overridePendingTransition( R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Uses the live list size, so the list must stay in step with any notify calls made on this
     * adapter.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
