/*
 * Shows the game types for a play screen as cards, each with the item's name and with a color and
 * icon chosen by the item's index in the list. A tap opens one of five bidding screens, again
 * picked by index, and passes the item's game type, id, name and rate limit as extras. Both the
 * look and the target screen follow the position, not any field of the item. The list must
 * therefore be supplied in the order the index checks expect, or cards get the wrong style and
 * open the wrong screen.
 */
package com.cydetra.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetra.R;
import com.cydetra.activity.AddBiddingActivity;
import com.cydetra.activity.DigitBasedJodiActivity;
import com.cydetra.activity.FullSangamAddBiddingActivity;
import com.cydetra.activity.HalfSangamAddBiddingActivity;
import com.cydetra.activity.RedBracketActivity;
import com.cydetra.model.OpenPlayModel;

import java.util.ArrayList;

public class OpenPlayAdapter extends RecyclerView.Adapter<OpenPlayAdapter.GroceryViewHolder> {
    /**
     * An Activity is needed because each click calls overridePendingTransition after starting the
     * next screen.
     */
    private Activity mContext;
    /**
     * The caller's list, kept without copying; binding and counting read it directly, so edits to
     * it need a notify call before they show.
     */
    private ArrayList<OpenPlayModel> arrayList;

    @NonNull
    @Override
    public GroceryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View groceryProductView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_layout_open_play, parent, false);
        GroceryViewHolder gvh = new GroceryViewHolder(groceryProductView);
        return gvh;
    }


    //Load data into recyclerview
    @Override
    public void onBindViewHolder(@NonNull final GroceryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.android_gridview_text.setText(arrayList.get(position).getName());


        // Each index from 0 to 8 maps to one color resource and one icon; for example, index 3
        // gets the double_patti color and icon. An index of 9 or more matches none of these checks
        // and gets no color or icon set here.
        if (position == 0) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.single));
            holder.android_gridview_image.setImageResource(R.drawable.single_icon);

        }

        if (position == 1) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.jodi));
            holder.android_gridview_image.setImageResource(R.drawable.jodi_icon);
        }
        if (position == 2) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.single_patti));
            holder.android_gridview_image.setImageResource(R.drawable.single_patti_icon);
        }
        if (position == 3) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.double_patti));
            holder.android_gridview_image.setImageResource(R.drawable.double_patti_icon);
        }
        if (position == 4) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.tripple_patti));
            holder.android_gridview_image.setImageResource(R.drawable.tripple_patti_icon);
        }
        if (position == 5) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.red_bracket));
            holder.android_gridview_image.setImageResource(R.drawable.red_bracket_icon);
        }
        if (position == 6) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.digit_based));
            holder.android_gridview_image.setImageResource(R.drawable.digit_based_icon);
        }
        if (position == 7) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.half_sangam));
            holder.android_gridview_image.setImageResource(R.drawable.half_sangam_icon);
        }
        if (position == 8) {
            holder.card_view.setCardBackgroundColor(mContext.getResources().getColor(R.color.full_sangam));
            holder.android_gridview_image.setImageResource(R.drawable.full_sangam_icon);
        }


        // The whole card is the tap target. The chain tests 5, 6, 7 and 8 first and sends every
        // other index to AddBiddingActivity. So indexes 0 to 4, styled as single, jodi and the
        // three patti kinds, all open the same bidding screen, as would any index past 8.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 5 opens RedBracketActivity. Every branch puts the same four extras under
                // the same keys; only the target activity changes.
                if (position == 5) {
                    Intent intent = new Intent(mContext, RedBracketActivity.class);
                    intent.putExtra("game_type",arrayList.get(position).getGame_type());
                    intent.putExtra("game_id",arrayList.get(position).getId());
                    intent.putExtra("name",arrayList.get(position).getName());
                    intent.putExtra("game_rate_limit",arrayList.get(position).getGame_rate_limit());
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else if (position == 6) {
                    Intent intent = new Intent(mContext, DigitBasedJodiActivity.class);
                    intent.putExtra("game_type",arrayList.get(position).getGame_type());
                    intent.putExtra("game_id",arrayList.get(position).getId());
                    intent.putExtra("name",arrayList.get(position).getName());
                    intent.putExtra("game_rate_limit",arrayList.get(position).getGame_rate_limit());
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else if (position == 7) {
                    Intent intent = new Intent(mContext, HalfSangamAddBiddingActivity.class);
                    intent.putExtra("game_type",arrayList.get(position).getGame_type());
                    intent.putExtra("game_id",arrayList.get(position).getId());
                    intent.putExtra("name",arrayList.get(position).getName());
                    intent.putExtra("game_rate_limit",arrayList.get(position).getGame_rate_limit());
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }else if (position == 8) {
                    Intent intent = new Intent(mContext, FullSangamAddBiddingActivity.class);
                    intent.putExtra("game_type",arrayList.get(position).getGame_type());
                    intent.putExtra("game_id",arrayList.get(position).getId());
                    intent.putExtra("name",arrayList.get(position).getName());
                    intent.putExtra("game_rate_limit",arrayList.get(position).getGame_rate_limit());
                    mContext.startActivity(intent);
                    mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    // Fallback branch. For example, a tap on index 3 lands here and opens
                    // AddBiddingActivity with that item's game_type, id, name and game_rate_limit.
                    Intent intent = new Intent(mContext, AddBiddingActivity.class);
                    intent.putExtra("game_type",arrayList.get(position).getGame_type());
                    intent.putExtra("game_id",arrayList.get(position).getId());
                    intent.putExtra("name",arrayList.get(position).getName());
                    intent.putExtra("game_rate_limit",arrayList.get(position).getGame_rate_limit());
                    mContext.startActivity(intent);
                    // Slides the new screen in from the right while this one leaves to the left;
                    // it has to come after startActivity to affect that transition.
                    mContext.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
    }

    //get total no.of items which you want to add in recycler view
    @Override
    public int getItemCount() {
        // Counts the list as passed in, so nine items are needed for every styled index and every
        // branch of the click chain to be reachable.
        return arrayList.size();

    }

    public class GroceryViewHolder extends RecyclerView.ViewHolder {

        ImageView android_gridview_image;
        TextView android_gridview_text;
        /**
         * card_view is both the colored background and the click target for the whole row.
         */
        CardView card_view;
        public GroceryViewHolder(@NonNull View view) {
            super(view);

            android_gridview_image = view.findViewById(R.id.android_gridview_image);
            android_gridview_text = view.findViewById(R.id.android_gridview_text);
            card_view = view.findViewById(R.id.card_view);
        }
    }


    /**
     * Stores the activity and list as given. The activity is used on every bind and the list on
     * every count, so neither may be null.
     */
    public OpenPlayAdapter(Activity context, ArrayList<OpenPlayModel> arrayList) {
        this.mContext = context;
        this.arrayList = arrayList;
    }
}
