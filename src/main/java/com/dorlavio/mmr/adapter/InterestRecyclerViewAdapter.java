/*
 * Shows interest tiles from configuration subcategories. The constructor copies up to count names
 * and thumbnail URLs into two parallel lists. Each bind sizes the tile from a fifth of the screen
 * width and adds device and user query parameters to the thumbnail URL before loading it. Tiles
 * whose names match the selected interests get highlighted. Clicks go to the listener with the
 * tile views and current position.
 */
package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.interfaces.RecyclerViewClickListener;
import com.dorlavio.mmr.model.configuration.Subcategory;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;

import java.util.ArrayList;
import java.util.List;

public class InterestRecyclerViewAdapter extends RecyclerView.Adapter<InterestRecyclerViewAdapter.InterestRecyclerViewHolder> {

    /**
     * mItems and mItemPic are parallel: addItem and removeItem change both at the same index, so a
     * name and its thumbnail URL always share a position.
     */
    private final List<String> mItems;
    private final List<String> mItemPic;
    private final Context mContext;
    private final RecyclerViewClickListener listener;
    private final List<Subcategory> selectedInterest;
    private int mCurrentItemId = 0;
    private String LOG_TAG = "InterestRecyclerViewHolder:::";
    /**
     * 20% of the screen width in pixels, computed once in the constructor and used for every tile
     * height.
     */
    private int width =0;

    public InterestRecyclerViewAdapter(Context context, int count, List<Subcategory> interestlist, RecyclerViewClickListener listener, List<Subcategory> selectedInterest) {
        mContext = context;
        this.selectedInterest = selectedInterest;
        mItems = new ArrayList<String>(count);
        mItemPic = new ArrayList<String>(count);
        setDisplayMetrics();
        DebugLogManager.getInstance().logsForDebugging("list ::", interestlist.size() +" "+count);
        int j=0;
        // Stops at the smaller of count and the list size. For example, count 10 with 6
        // subcategories adds 6 items, and count 3 with 6 adds 3.
        for (int i = 0; i < count && j < interestlist.size(); i++,j++) {
            addItem(i,interestlist.get(j));
        }
        this.listener = listener;

    }

    private void setDisplayMetrics() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // For a 1080 px wide screen: 1080 * 20 / 100 = 216.
        width = ((displayMetrics.widthPixels)*20)/100;
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "width:"+width);
    }

    @Override
    public InterestRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.interest_item, parent, false);
        return new InterestRecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final InterestRecyclerViewHolder holder, final int position) {
        holder.itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // width * 3 / 1.5 is twice the width. With width 216: 648 / 1.5 = 432, and position 1 gets
        // half of that, 216.
        int height = (int) ((width*3)/(1.5));
        if(position==1) {
            height = height/2;
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "1 item height:"+height);
            holder.itemView.getLayoutParams().height = height;
        } else{
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "other item height:"+height);
            holder.itemView.getLayoutParams().height=height;
        }

        // These new params replace the item's layout params entirely: match-parent width, the
        // computed height, and 20 px left and top margins.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, height);
        layoutParams.leftMargin = 20;
        layoutParams.topMargin = 20;
        holder.itemView.setLayoutParams(layoutParams);

        holder.tvInterestName.setText(mItems.get(position).toString());

        String strInterestUrl = mItemPic.get(position);
        // Query parameters are added only when the URL lacks "deviceId", and only to this local
        // copy; mItemPic keeps the original. A null URL goes to the image loader unchanged, with
        // bookmark_icon as the placeholder.
        if(strInterestUrl != null && !strInterestUrl.contains("deviceId")){
            strInterestUrl = strInterestUrl+"?deviceId="+AppHelper.getInstance().getDeviceId()+ "&userId="+AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
            strInterestUrl = AppHelper.getInstance().changeIp(strInterestUrl);
        }

        AppHelper.getInstance().GlideImageViewer(strInterestUrl, R.drawable.bookmark_icon, holder.ivInterestpic);

        // Resets to the defaults captured at holder creation first, because a recycled holder may
        // still carry an earlier tile's highlight.
        holder.tvInterestName.setTextColor(holder.defaultTextColors);
        holder.lvInterestItem.setBackground(holder.defaultBackground);
        for (Subcategory subcat : selectedInterest) {
            // The match ignores case, and matching several selected entries just applies the same
            // highlight again.
            if(mItems.get(position).equalsIgnoreCase(subcat.getName())) {
                holder.tvInterestName.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                holder.lvInterestItem.setBackground(mContext.getResources().getDrawable(R.drawable.rectangle_blue_bg));
            }
        }

        holder.bind(listener);

    }

    /**
     * Inserts at the given index in both lists, so position must be between 0 and the current
     * size.
     */
    public void addItem(int position, Subcategory interest) {
        mItems.add(position, interest.getName());
        mItemPic.add(position, interest.getThumburl());
        notifyItemInserted(position);
    }

    public String getItem(int position) {
        return mItems.get(position);
    }

    public void removeItem(int position) {
        mItems.remove(position);
        mItemPic.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * The default text colors and background are read once from the freshly inflated layout, so
     * onBindViewHolder can undo highlights.
     */
    public static class InterestRecyclerViewHolder extends RecyclerView.ViewHolder {

        public final TextView tvInterestName;
        public final ImageView ivInterestpic;
        public final RelativeLayout lvInterestItem;
        public final ColorStateList defaultTextColors;
        public final Drawable defaultBackground;

        public InterestRecyclerViewHolder(View itemView) {
            super(itemView);
            tvInterestName = itemView.findViewById(R.id.interestName);
            ivInterestpic = itemView.findViewById(R.id.interestPic);
            lvInterestItem = itemView.findViewById(R.id.interest_item);
            defaultTextColors = tvInterestName.getTextColors();
            defaultBackground = lvInterestItem.getBackground();
        }

        /**
         * The listener is set again on each bind. getAdapterPosition is read at click time, so the
         * listener gets the current index, or RecyclerView.NO_POSITION if the item is gone.
         */
        public void bind(final RecyclerViewClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onViewClicked(tvInterestName, lvInterestItem,getAdapterPosition());
                }
            });
        }
    }
}
