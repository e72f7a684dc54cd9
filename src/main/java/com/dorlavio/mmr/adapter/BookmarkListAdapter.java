/*
 * Binds bookmarked users into RecyclerView cards. Each row shows the BookmarkListModel's name, how
 * long ago it was created, and a thumbnail from the first image of the profile that
 * UserProfileTrack holds under the same unique id. The caller's list is kept by reference;
 * removeItem and restoreItem change it in place and issue positional notifications so row
 * animations match the data. Taps on a row's foreground layout report the holder's live adapter
 * position to the RecyclerViewClickListener, and getItemId turns each row's unique id into a
 * numeric item id.
 */
package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.BrowseProfilesDB.BookmarkListModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.interfaces.RecyclerViewClickListener;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;

import java.util.List;

public class BookmarkListAdapter extends RecyclerView.Adapter<BookmarkListAdapter.MyViewHolder> {


    private Context context;
    /**
     * Shared with the caller; positions passed to removeItem, restoreItem and getItemId index this
     * list.
     */
    private List<BookmarkListModel> bookmarkItemList;
    private UserProfileTrack userProfileTrack;
    private RecyclerViewClickListener recyclerViewClickListener;

    public BookmarkListAdapter(Context context, List<BookmarkListModel> bookmarkList, RecyclerViewClickListener recyclerViewClickListener) {
        this.context = context;
        this.bookmarkItemList = bookmarkList;
        this.recyclerViewClickListener = recyclerViewClickListener;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView thumbnail, connIcon;
        public RelativeLayout viewForeground, viewBackground;
        public TextView description;

        public MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            description = view.findViewById(R.id.description);
            thumbnail = view.findViewById(R.id.thumbnail);
            viewBackground = view.findViewById(R.id.view_background);
            viewForeground = view.findViewById(R.id.view_foreground);

        }

        /**
         * Called from every bind, replacing any earlier click handler on the recycled foreground
         * view.
         */
        public void bind(final RecyclerViewClickListener listener) {

            viewForeground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position is read at tap time, so it stays correct after inserts and
                        // removals that happen after the bind.
                        listener.onRowClicked(getAdapterPosition());
                    }
                }
            });
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmark_usercard_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final BookmarkListModel bookmarkListModel = bookmarkItemList.get(position);

        userProfileTrack = UserProfileTrack.instance();
        ProfileDataModel profileModel = null;
        // Image data comes from this profile, not from the bookmark entry itself.
        profileModel = userProfileTrack.getProfile(bookmarkListModel.getUniqueId());


        holder.name.setText(bookmarkListModel.getName());
        holder.description.setText(AppHelper.getInstance().getHourAgoFormatedTime(bookmarkListModel.getCreatedDate()));


        // Only the first image is shown; a missing or empty image list falls back to the default
        // icon, which also clears a picture left by a recycled holder.
        if (profileModel.getImageList() != null && profileModel.getImageList().size() != 0) {
            String img_url = profileModel.getImageList().get(0).getUrl();
            // Logs the raw URL before the device and user query is added.
            DebugLogManager.getInstance().logsForDebugging("BookmarkListAdapter ::", "imageurl::" + img_url);
            // The deviceId check stops the query from being appended twice to the same URL.
            if (!img_url.contains("deviceId")) {
                img_url += "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
            }
            img_url = AppHelper.getInstance().changeIp(img_url);
            // An exception thrown while starting the image load is caught here, so the bind still
            // finishes and attaches the click handler below.
            try {
                AppHelper.getInstance().GlideImageViewer(img_url, R.drawable.profilepicdefault_icon, holder.thumbnail);
            } catch (Exception e) {

            }
        } else {
            holder.thumbnail.setImageResource(R.drawable.profilepicdefault_icon);
        }

        holder.bind(recyclerViewClickListener);
    }


    @Override
    public int getItemCount() {
        return bookmarkItemList.size();
    }

    /**
     * List.remove shifts later items down by one; notifyItemRemoved reports that same shift so
     * only this row animates.
     */
    public void removeItem(int position) {
        bookmarkItemList.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }

    /**
     * Valid positions are 0..size inclusive; passing the index that removeItem used restores the
     * item to its old slot.
     */
    public void restoreItem(BookmarkListModel item, int position) {
        bookmarkItemList.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }

    /**
     * The unique id string must hold a decimal int, e.g. "1042" gives item id 1042; any other text
     * makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public long getItemId(int position) {
        return Integer.parseInt(bookmarkItemList.get(position).getUniqueId());
    }
}
