/*
 * A RecyclerView adapter that shows each Interest in the list as a circular image with its name,
 * and marks one position as selected. Binding a row adds device and user id query parameters to
 * its image URLs, then loads the selected thumbnail for the selected row and the normal image for
 * the rest. Tapping another row stores its position, asks HomeActivity to browse profiles by that
 * Interest's id, and rebinds every row. The adapter edits the list passed to its constructor in
 * place.
 */
package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.model.configuration.Interest;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HomeInterestSectionAdapter extends RecyclerView.Adapter<HomeInterestSectionAdapter.MyViewHolder> {

    private Context context;
    private List<Interest> interestCategory;
    /**
     * Holds an adapter position, not an Interest id, and starts at 0, so the first row shows as
     * selected before any tap.
     */
    private int selectedId = 0;
    private int selectedPosition = 0;
    /**
     * Set only when position 0 is bound while selected, and stays null until then; showMatchesDemo
     * reads it.
     */
    private View mymatchesView;
    private static String TAG="Interest section ::";
    public HomeInterestSectionAdapter(Context context, List<Interest> bookmarkList) {
        this.context = context;
        this.interestCategory = bookmarkList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_interest_section_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position1) {
        final int  position=position1;
        final Interest interestcatModel = interestCategory.get(position);
        holder.ivInterestSection.setBorderWidth(6);
        holder.tvInterestName.setText(interestcatModel.getName());
        // Captured here so the click listener browses with this row's id.
        final String id=interestcatModel.getId();
        Log.d(TAG, "onBindViewHolder: "+interestcatModel.toString());
         String imageUrl = interestcatModel.getImageUrl();
        // The contains check skips URLs that already carry the parameters. For example, "a.png"
        // becomes "a.png?deviceId=D&userId=U", where D and U are the stored device and user ids.
        if (imageUrl != null && !imageUrl.contains("deviceId")) {
            imageUrl += "?deviceId=" + AppHelper.getInstance().
                    getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
        }

        String selectedThumUrl = interestcatModel.getSelectedThumbUrl();
        if (selectedThumUrl != null && !selectedThumUrl.contains("deviceId")) {
            selectedThumUrl += "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
        }
        // The selected row gets the selected thumbnail and an explicit border; unselected rows
        // keep the width set above.
        if (selectedId == position) {
            AppHelper.getInstance().GlideImageViewer(selectedThumUrl, R.drawable.defaultfilter_icon, holder.ivInterestSection);
            holder.ivInterestSection.setBorderColor(context.getResources().getColor(R.color.home_interest_background));
            holder.ivInterestSection.setBorderWidth(6);
            // Analytics send "DEFAULT" for position 0 and otherwise the position as text, such as
            // "3". They run on every bind of the selected row, including each rebind after a tap.
            if (selectedId == 0) {
                mymatchesView = holder.ivInterestSection;
                HomeActivity.getInstance().appEventAnalytics.browseFilter("DEFAULT");
                HomeActivity.getInstance().tPartyAnalytics.browseFilter("DEFAULT");
            } else {
                HomeActivity.getInstance().appEventAnalytics.browseFilter(""+ selectedId);
                HomeActivity.getInstance().tPartyAnalytics.browseFilter(""+ selectedId);

            }
        } else {
            holder.ivInterestSection.setBorderColor(context.getResources().getColor(R.color.home_interest_background));
            AppHelper.getInstance().GlideImageViewer(imageUrl, R.drawable.defaultfilter_icon, holder.ivInterestSection);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the row that is already selected does nothing. Otherwise both the old
                // and the new selected rows must repaint, so the whole list is rebound instead of
                // a single item.
                if (selectedId != position) {
                    selectedId = position;
                    HomeActivity.getInstance().browseProfileByCategory(id);
                    notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Passes mymatchesView, which is null unless position 0 has been bound while selected.
     */
    public void showMatchesDemo() {
        HomeActivity.getInstance().presentCategoryShowcaseView(mymatchesView, 100, "mymatches",
                context.getString(R.string.mymatches_demo), context.getString(R.string.check_matches));
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView ivInterestSection;
        public TextView tvInterestName;

        public MyViewHolder(View view) {
            super(view);
            ivInterestSection = view.findViewById(R.id.home_interestSectionIv_image);
            tvInterestName = view.findViewById(R.id.home_interestSectionTv_name);
        }

    }


    @Override
    public int getItemCount() {
        // The count comes from the shared list, so removeItem and restoreItem change it at once.
        return interestCategory.size();
    }

    /**
     * The position must be from 0 to size minus 1, or List.remove throws.
     */
    public void removeItem(int position) {
        interestCategory.remove(position);
        // notify the item removed by position
        // to perform recycler view delete animations
        // NOTE: don't call notifyDataSetChanged()
        notifyItemRemoved(position);
    }

    /**
     * The position may be from 0 to size, where size appends at the end.
     */
    public void restoreItem(Interest item, int position) {
        interestCategory.add(position, item);
        // notify item added by position
        notifyItemInserted(position);
    }
}
