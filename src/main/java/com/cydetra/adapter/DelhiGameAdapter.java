/*
 * Shows each ManageSattaModel as a card from custom_grideview_delhi with its title, an open/close
 * aakda text and two end times turned into 12-hour text. Each card has three tappable text views.
 * A tap writes the row's title and id plus a game label into the "manage_satta" preferences file,
 * then starts one of three activities with a slide-in animation. The list and the Activity come
 * from the caller. The list is read again on every bind and every tap, so it and the item count
 * stay in step.
 */
package com.cydetra.adapter;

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
import com.cydetra.activity.AndarHarufDelhiActivity;
import com.cydetra.activity.BaharHarufDelhiActivity;
import com.cydetra.activity.JodiDelhiActivity;
import com.cydetra.model.ManageSattaModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DelhiGameAdapter extends RecyclerView.Adapter<DelhiGameAdapter.GroceryViewHolder> {

    /**
     * Kept by reference, not copied. RecyclerView positions index straight into it, so any change
     * to it must be followed by a notify call on this adapter.
     */
    private ArrayList<ManageSattaModel> arrayList;
    /**
     * This must be an Activity rather than a plain Context because the tap handlers call
     * overridePendingTransition on it.
     */
    private Activity mContext;
    public DelhiGameAdapter(Activity context, ArrayList<ManageSattaModel> arrayList) {

        this.mContext = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public GroceryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params to the
        // card and leaves attaching it to RecyclerView.
        View groceryProductView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_grideview_delhi, parent, false);
        GroceryViewHolder gvh = new GroceryViewHolder(groceryProductView);
        return gvh;
    }

    @Override
    public void onBindViewHolder(@NonNull final GroceryViewHolder holder, final int position) {
        holder.tv_title.setText(arrayList.get(position).getTitle());
        // When both digits are "null" the cell shows "**". When both are present they are joined,
        // so "1" and "5" give "15". When only one is "null", the other digit is shown alone.
        if(arrayList.get(position).getOpen_aakda().equals("null") && arrayList.get(position).getClose_aakda().equals("null")){
            holder.tv_open_close_aakda.setText("**");
        }else if(!arrayList.get(position).getOpen_aakda().equals("null") && !arrayList.get(position).getClose_aakda().equals("null")){
            holder.tv_open_close_aakda.setText(arrayList.get(position).getOpen_aakda()+arrayList.get(position).getClose_aakda());
        }else if(!arrayList.get(position).getOpen_aakda().equals("null")){
            holder.tv_open_close_aakda.setText(arrayList.get(position).getOpen_aakda());
        }else {
            holder.tv_open_close_aakda.setText(arrayList.get(position).getClose_aakda());
        }

        // The check is against the text "null", not a null reference. A missing open end time
        // shows "***".
        if(arrayList.get(position).getOpen_end_time().equals("null")){
            holder.tv_open_time.setText("***");
        }else {
            // Converts 24-hour text to 12-hour text, so "13:05" becomes "01:05 PM" and "12:30"
            // becomes "12:30 PM". The AM/PM marker follows the default locale.
            DateFormat inputFormat = new SimpleDateFormat("HH:mm");
            DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            // If parsing fails, the catch only prints the stack trace, so tv_open_time is not
            // given new text on this bind.
            String date = null;
            try {
                date = outputFormat.format(inputFormat.parse(arrayList.get(position).getOpen_end_time()));
                // The newline puts the label on its own line above the time, for example "Andar"
                // and then "01:05 PM".
                holder.tv_open_time.setText("Andar \n"+date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if(arrayList.get(position).getClose_end_time().equals("null")){
            holder.tv_close_time.setText("***");
        }else {
            // This is the same 24-to-12-hour conversion as the open time, but with the "Bhar"
            // label.
            DateFormat inputFormat = new SimpleDateFormat("HH:mm");
            DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
            String date = null;
            try {
                date = outputFormat.format(inputFormat.parse(arrayList.get(position).getClose_end_time()));
                holder.tv_close_time.setText("Bhar \n"+date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The listener keeps the position from this bind and reads the row's title and id only
        // when the user taps.
        holder.andar_haruf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three buttons write the same four keys to this file, and only game_title and
                // name differ between them.
                SharedPreferences preferences = mContext.getSharedPreferences("manage_satta", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("satta_name", arrayList.get(position).getTitle());
                editor.putString("satta_id", arrayList.get(position).getId());
                editor.putString("game_title", "Andar Haruf");
                editor.putString("name", "Single");
                // commit writes synchronously, so the four keys are stored before startActivity
                // runs below.
                editor.commit();

                Intent intent = new Intent (mContext, AndarHarufDelhiActivity.class);
                mContext.startActivity(intent);
                // This is called right after startActivity so the slide animations replace the
                // default window transition.
                mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        holder.bahar_haruf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = mContext.getSharedPreferences("manage_satta", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("satta_name", arrayList.get(position).getTitle());
                editor.putString("satta_id", arrayList.get(position).getId());
                editor.putString("game_title", "Bahar Haruf");
                editor.putString("name", "Single");
                editor.commit();

                Intent intent = new Intent (mContext, BaharHarufDelhiActivity.class);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        holder.jodi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = mContext.getSharedPreferences("manage_satta", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("satta_name", arrayList.get(position).getTitle());
                editor.putString("satta_id", arrayList.get(position).getId());
                editor.putString("game_title", "Jodi");
                editor.putString("name", "Jodi");
                editor.commit();

                Intent intent = new Intent (mContext, JodiDelhiActivity.class);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so it reflects any changes the caller
        // makes to that list.
        return arrayList.size();
    }

    /**
     * Looks up the seven text views once per inflated card, so binding doesn't repeat
     * findViewById.
     */
    public class GroceryViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title,tv_open_close_aakda,tv_open_time,tv_close_time,andar_haruf,bahar_haruf,jodi;

        public GroceryViewHolder(View view) {
            super(view);

            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_open_close_aakda = (TextView) view.findViewById(R.id.tv_open_close_aakda);
            tv_open_time = (TextView) view.findViewById(R.id.tv_open_time);
            tv_close_time = (TextView) view.findViewById(R.id.tv_close_time);
            andar_haruf = (TextView) view.findViewById (R.id.andar_haruf);
            bahar_haruf = (TextView) view.findViewById (R.id.bahar_haruf);
            jodi = (TextView) view.findViewById (R.id.jodi);
        }
    }

}
