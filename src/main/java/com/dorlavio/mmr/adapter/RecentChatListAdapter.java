package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.interfaces.RecyclerViewClickListener;
import com.dorlavio.mmr.model.RecentUserModel;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;

import java.util.List;

public class RecentChatListAdapter extends RecyclerView.Adapter<RecentChatListAdapter.MyViewHolder> {

    private List<RecentUserModel> bookmarkItemList;
    private Context context;
    private RecyclerViewClickListener recyclerViewClickListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, description, time, unreadmsgCount;
        public ImageView thumbnail;
        public FrameLayout frameThumbnail;
        public TextView chatBadge;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.card_recentChatTv_name);
            description = view.findViewById(R.id.card_recentChatTv_description);
            thumbnail = view.findViewById(R.id.card_recentChatTvIv_thumbnail);
            time = view.findViewById(R.id.card_recentChatTv_time);
            frameThumbnail = view.findViewById(R.id.card_recentChatFrame_thumbnail);
            chatBadge = view.findViewById(R.id.card_recentchat_badge);
            unreadmsgCount = view.findViewById(R.id.card_recentChatTv_msgCount);

        }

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


    public RecentChatListAdapter(Context context, List<RecentUserModel> bookmarkList, RecyclerViewClickListener recyclerViewClickListener) {
        this.context = context;
        this.bookmarkItemList = bookmarkList;
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_chat_usercard_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final RecentUserModel item = bookmarkItemList.get(position);
        holder.name.setText(item.getName());
        holder.description.setText(item.getLastMessage());
        if (item.getBookmarkTime() != null && !item.getBookmarkTime().equalsIgnoreCase("01/01/1970"))
            holder.time.setText(item.getBookmarkTime());

        setupRecentBadge(holder,item.getUnreadMessageCount());
        String imageUrl = item.getThumbnail();
        if (imageUrl != null && !imageUrl.contains("deviceId")) {
            imageUrl = imageUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
            imageUrl = AppHelper.getInstance().changeIp(imageUrl);
        }
        AppHelper.getInstance().GlideImageViewer(imageUrl, R.drawable.profilepicdefault_icon, holder.thumbnail);
        holder.bind(recyclerViewClickListener);
    }
    public void setupRecentBadge(MyViewHolder holder,int count){
        if(holder.chatBadge!=null) {
            if(count==0){
                if(holder.chatBadge.getVisibility() != View.GONE) {
                    holder.chatBadge.setVisibility(View.GONE);
                }
            } else {
                if(holder.chatBadge.getVisibility() != View.VISIBLE) {
                    holder.chatBadge.setVisibility(View.VISIBLE);
                    holder.chatBadge.setText(count+"");
                }
                holder.chatBadge.setText(count+"");
            }
        }

    }


    @Override
    public int getItemCount() {
        return bookmarkItemList.size();
    }

    public void removeItem(int position) {
        bookmarkItemList.remove(position);

        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }

    public void restoreItem(RecentUserModel item, int position) {
        bookmarkItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

}
