/*
 * Shows one row per ManageSattaModel in a RecyclerView: the title, the open and close pana, the
 * combined aakda, and the open and close end times, with "***" where a field holds the text
 * "null". Each row has two buttons. Both save the row's title and id into the "manage_satta"
 * shared preferences. One then opens OpenPlayActivity and the other ClosePlayActivity, each with
 * the title as the "name" extra. The adapter keeps the caller's list and activity as given.
 */
package com.cydetra.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetra.R;
import com.cydetra.activity.ClosePlayActivity;
import com.cydetra.activity.OpenPlayActivity;
import com.cydetra.model.ManageSattaModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ManageSattaAdapter extends RecyclerView.Adapter<ManageSattaAdapter.GroceryViewHolder> {
    /**
     * Kept as an Activity rather than a plain Context because the click handlers call
     * overridePendingTransition, which only Activity offers.
     */
    private Activity mContext;
    /**
     * This is the caller's list itself, not a copy. Every bind and getItemCount read it directly,
     * so it must not be null, and changes to it need a notify call before they show.
     */
    private ArrayList<ManageSattaModel> arrayList;

    @NonNull
    @Override
    public GroceryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's root parameters apply.
        View groceryProductView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_gridview_all_result, parent, false);
        GroceryViewHolder gvh = new GroceryViewHolder(groceryProductView);
        return gvh;
    }


    //Load data into recyclerview
    @Override
    public void onBindViewHolder(@NonNull final GroceryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tv_title.setText(arrayList.get(position).getTitle());

        // Missing values arrive as the literal text "null", not as Java null, so each field is
        // compared against that string and shown as "***" instead.
        if (arrayList.get(position).getOpen_pana().equals("null")){
            holder.tv_open_pana.setText("***");
        }
        else{
            holder.tv_open_pana.setText(arrayList.get(position).getOpen_pana());
        }

        // The four branches cover every mix of the two digits. If both are missing, the view is
        // left empty. If both are present, they are joined, so "4" and "7" give "47". If only one
        // is present, that one is shown alone.
        if (arrayList.get(position).getOpen_aakda().equals("null") && arrayList.get(position).getClose_aakda().equals("null")){
            holder.tv_open_close_aakda.setText("");
        }else if (!arrayList.get(position).getOpen_aakda().equals("null") && !arrayList.get(position).getClose_aakda().equals("null")) {
            holder.tv_open_close_aakda.setText(arrayList.get(position).getOpen_aakda()+arrayList.get(position).getClose_aakda());
        }
        else if (!arrayList.get(position).getOpen_aakda().equals("null")){
            holder.tv_open_close_aakda.setText(arrayList.get(position).getOpen_aakda());
        }else if (!arrayList.get(position).getClose_aakda().equals("null")){
            holder.tv_open_close_aakda.setText(arrayList.get(position).getClose_aakda());
        }

        if (arrayList.get(position).getClose_pana().equals("null")){
            holder.tv_close_pana.setText( "***");
        }
        else{
            holder.tv_close_pana.setText(arrayList.get(position).getClose_pana());
        }

        if (arrayList.get(position).getOpen_end_time().equals("null")){
            holder.tv_open_time.setText( "***");
        }
        else{

            // Turns a 24-hour "HH:mm" time into "hh:mm a", whose hour runs 1–12. For example,
            // "13:05" becomes "01:05 PM" and "12:00" becomes "12:00 PM".
            DateFormat inputFormat = new SimpleDateFormat("HH:mm");
            DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            try {
                // The "Open \n" prefix puts the label on its own line above the time. If parsing
                // fails, the stack trace is printed and the view keeps its earlier text.
                holder.tv_open_time.setText("Open \n"+outputFormat.format(inputFormat.parse(arrayList.get(position).getOpen_end_time())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (arrayList.get(position).getClose_end_time().equals("null")){
            holder.tv_close_time.setText( "***");
        }
        else{
            DateFormat inputFormat = new SimpleDateFormat("HH:mm");
            DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            try {
                holder.tv_close_time.setText("Close \n"+outputFormat.format(inputFormat.parse(arrayList.get(position).getClose_end_time())));
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // position is final and captured when the row is bound, so the click acts on whatever item
        // held this index at bind time.
        holder.play_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so "satta_name" and "satta_id" are stored before
                // startActivity runs.
                SharedPreferences preferences = mContext.getSharedPreferences("manage_satta",Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("satta_name",arrayList.get(position).getTitle());
                editor.putString("satta_id",arrayList.get(position).getId());
                editor.commit();

                Intent intent = new Intent(mContext, OpenPlayActivity.class);
                // The id is not put in the Intent, only in the preferences written above.
                intent.putExtra("name",arrayList.get(position).getTitle());
                mContext.startActivity(intent);
                // Slides the new screen in from the right and this one out to the left; it must
                // follow startActivity to apply to that transition.
                mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


        // Writes the same two preference keys as the open button; only the target screen differs.
        holder.play_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = mContext.getSharedPreferences("manage_satta",Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("satta_name",arrayList.get(position).getTitle());
                editor.putString("satta_id",arrayList.get(position).getId());
                editor.commit();

                Intent intent = new Intent(mContext, ClosePlayActivity.class);
                intent.putExtra("name",arrayList.get(position).getTitle());
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });


    }

    //get total no.of items which you want to add in recycler view
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class GroceryViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title,tv_open_pana,tv_open_close_aakda,tv_close_pana,tv_open_time,tv_close_time,play_open,play_close;
        public GroceryViewHolder(@NonNull View view) {
            super(view);

            tv_title = view.findViewById(R.id.tv_title);
            tv_open_pana = view.findViewById(R.id.tv_open_pana);
            tv_open_close_aakda = view.findViewById(R.id.tv_open_close_aakda);
            tv_close_pana = view.findViewById(R.id.tv_close_pana);
            tv_open_time = view.findViewById(R.id.tv_open_time);
            tv_close_time = view.findViewById(R.id.tv_close_time);
            play_open = view.findViewById(R.id.play_open);
            play_close = view.findViewById(R.id.play_close);
        }
    }


    public ManageSattaAdapter(Activity context, ArrayList<ManageSattaModel> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }
}
