/*
 * Lists recent connections as cards with a name and a thumbnail, and reports taps by adapter
 * position to a RecyclerViewClickListener supplied by the caller. The list passed in is held
 * directly. removeItem and restoreItem change it in place and notify the single affected position,
 * so a removed row can be put back at the same index.
 */
package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.interfaces.RecyclerViewClickListener;
import com.dorlavio.mmr.model.RecentUserModel;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;

import java.util.List;

public class RecentConnectionListAdapter extends RecyclerView.Adapter<RecentConnectionListAdapter.MyViewHolder> {

    private List<RecentUserModel> recentConnItemList;
    private Context context;
    private RecyclerViewClickListener recyclerViewClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.card_recentConnectionTv_name);
            thumbnail = view.findViewById(R.id.card_recentConnectionIv_thumbnail);
        }

        /**
         * getAdapterPosition is read at tap time, not at bind time, so the reported index follows
         * later inserts and removals.
         */
        public void bind(final RecyclerViewClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRowClicked(getAdapterPosition());

                    }
                }
            });
        }
    }


    public RecentConnectionListAdapter(Context context, List<RecentUserModel> bookmarkList, RecyclerViewClickListener recyclerViewClickListener) {
        this.context = context;
        this.recentConnItemList = bookmarkList;
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_connection_usercard_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final RecentUserModel item = recentConnItemList.get(position);
        holder.name.setText(item.getName());
        // The thumbnail gets deviceId and userId query parameters unless it already contains
        // deviceId. changeIp runs in every case, including when the thumbnail is null.
        String imageUrl = item.getThumbnail();
        if (imageUrl != null && !imageUrl.contains("deviceId")) {
            imageUrl = imageUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
        }
        imageUrl = AppHelper.getInstance().changeIp(imageUrl);
        AppHelper.getInstance().GlideImageViewer(imageUrl, R.drawable.default_recent_icon, holder.thumbnail);
        // Only rows with a non-empty name get a click handler from this bind.
        if (!item.getName().equalsIgnoreCase("")) {
            holder.bind(recyclerViewClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return recentConnItemList.size();
    }

    /**
     * Removes by index, so position must lie in 0..size-1 or List.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        recentConnItemList.remove(position);

        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }

    /**
     * Inserts before the element now at position, so passing the index used by removeItem puts the
     * item back where it was. A position equal to size appends it.
     */
    public void restoreItem(RecentUserModel item, int position) {
        recentConnItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

}
