/*
 * Shows scratch coupons, drawing each one either as won with its value or covered by a
 * not-scratched overlay. The selected list records the positions of coupons whose is_scratched
 * value is not "1". Each bind adds its position to that list or removes it. Tapping a position
 * that is still in the list asks the hosting RedeemCouponsActivity to show the scratch view for
 * that index. Row height comes from the inflated layout's measured width.
 */
package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.RedeemCouponsActivity;
import com.dorlavio.mmr.model.CouponHistory;
import com.dorlavio.mmr.model.Coupons;

import java.util.ArrayList;

public class RecyclerCouponsAdapter extends RecyclerView.Adapter<RecyclerCouponsAdapter.CouponsInfoHolder> {
    private static String LOG_TAG = "RecyclerCouponsAdapter ::";
    Context context;
    /**
     * Layout resource id inflated for every row, supplied by the caller.
     */
    int layout;
    int height, width;
    private ArrayList<Coupons> coupons = new ArrayList<>();
    private CouponHistory couponHistory;
    /**
     * Positions of coupons not yet scratched. A position in this list makes its row show the
     * overlay and respond to taps. It holds Integer objects, so removal must go by value.
     */
    private final ArrayList<Integer> selected = new ArrayList<>();
    /**
     * Assigned in every holder's constructor, so it refers to the card of the most recently
     * created holder.
     */
    CardView uiCv_couponcardlay;

    public RecyclerCouponsAdapter(Context context, int layout, ArrayList<Coupons> couponItems) {
        this.context = context;
        this.layout = layout;
        this.coupons = couponItems;
    }

    @Override
    public CouponsInfoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);

        // Measure the view; its measured width is used as the row height
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int itemHeight = view.getMeasuredWidth();
        Log.d(LOG_TAG, "item height=" + itemHeight);

        // Set the height of the TableRow
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, itemHeight);
        params.setMargins(15, 10, 15, 20); // Set margins in pixels
        view.setLayoutParams(params);

        return new CouponsInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(final CouponsInfoHolder viewHolder, final int i) {

        // The font is loaded on every bind but applied only to the won title.
        final Typeface font = ResourcesCompat.getFont(context, R.font.sfpro_regular);

        // A coupon counts as scratched only when is_scratched equals "1", ignoring case. For
        // example, "0" takes the else branch and marks the row as selected.
        if (coupons.size() > 0 && coupons.get(i) != null && !coupons.get(i).getIs_scratched().isEmpty()
                && coupons.get(i).getIs_scratched().equalsIgnoreCase("1")) {

            viewHolder.uiTv_wontitle.setText("You Won \nK " + coupons.get(i).getCoupon_value());
            viewHolder.uiTv_wontitle.setTypeface(font);
            viewHolder.uirl_wonlayout.setVisibility(View.VISIBLE);
            viewHolder.uirl_notscratchedlayout.setVisibility(View.GONE);
            viewHolder.itemView.setSelected(false);
            // Integer.valueOf makes this remove the value i. remove(int) would instead drop
            // whatever element sits at index i.
            selected.remove(Integer.valueOf(i));

        } else {
            // The title is filled from the you_won_text string even here, although the check below
            // hides the won layout while the position is selected.
            viewHolder.uiTv_wontitle.setText(context.getResources().getString(R.string.you_won_text) + "K " + coupons.get(i).getCoupon_value());
            viewHolder.itemView.setSelected(true);   // for tick mark in item view
            if (!selected.contains(i)) {
                selected.add(i);
            }
        }
        if (selected.contains(i)) {  // true then display overlap
            viewHolder.uirl_wonlayout.setVisibility(View.GONE);

            viewHolder.uirl_notscratchedlayout.setVisibility(View.VISIBLE);  //for overlap true
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected list is checked at tap time against the position captured at bind.
                // Taps on won coupons do nothing, and the cast needs the context to be a
                // RedeemCouponsActivity.
                if (selected.contains(i)) {

                    ((RedeemCouponsActivity) context).showScratchView(i);  //for overlap true and tick mark false
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type. Because
        // RecyclerView pools holders by type, a holder made for one position is never reused at
        // another.
        return position;
    }

    public class CouponsInfoHolder extends RecyclerView.ViewHolder {
        ImageView uiIv_popupcreditbg;
        TextView uiTv_amountwonval, uiTv_wontitle;
        RelativeLayout uirl_wonlayout, uirl_tryagainlayout, uirl_notscratchedlayout;

        public CouponsInfoHolder(View itemView) {
            super(itemView);
            uiTv_wontitle = itemView.findViewById(R.id.tv_wontitle);
            uiCv_couponcardlay = itemView.findViewById(R.id.coupon_cardview);
            uirl_wonlayout = itemView.findViewById(R.id.rl_wonlayout);
            uirl_tryagainlayout = itemView.findViewById(R.id.rl_trylayout);
            uirl_notscratchedlayout = itemView.findViewById(R.id.rl_notscratchedlayout);
        }
    }

}
