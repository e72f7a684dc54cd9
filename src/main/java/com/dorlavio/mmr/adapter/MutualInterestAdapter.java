/*
 * Binds the interests of a viewed profile and marks the ones the user shares with it. The
 * constructor reads two JSON strings from prefs once: the configuration, turned by AppHelper into
 * a map from interest id to configured subcategory, and the user's own profile, reduced to a set
 * of interest ids. Each row is mutual when its id is in that set; the row then takes the selected
 * thumbnail and colours, otherwise the plain ones. Thumbnail URLs get deviceId and userId query
 * parameters and go through changeIp before loading. Pref changes after construction are not seen
 * by an existing adapter.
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

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Subcategory;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/*
 * Interests of a viewed profile; the ones the user shares with it are highlighted.
 * */
public class MutualInterestAdapter extends RecyclerView.Adapter<MutualInterestAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<Subcategory> interestModel;
    /**
     * Looked up by interest id for thumbnails; stays null when the configuration or its interests
     * are missing, so every row then gets no image URL.
     */
    private HashMap<String, Subcategory> allSubcategory;
    /**
     * Stays empty when the own profile or its interests are missing, so no row is shown as mutual.
     */
    private HashSet<String> myInterestIds = new HashSet<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView uiTv_interestArea;
        public ImageView uiRv_interestPic;
        public RelativeLayout cardView;

        public MyViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.recycler_userProfileInterestTv_card);
            uiTv_interestArea = view.findViewById(R.id.recycler_userProfileInterestTv_interestName);
            uiRv_interestPic = view.findViewById(R.id.recycler_userProfileInterestTv_interestPic1);
        }
    }

    public MutualInterestAdapter(Context context, ArrayList<Subcategory> interestList) {
        this.context = context;
        this.interestModel = interestList;
        Gson gson = new Gson();
        ConfigurationModel configurationModel = gson.fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(), ConfigurationModel.class);
        if (configurationModel != null && configurationModel.getInterestS() != null)
            allSubcategory = AppHelper.getInstance().setAllInterstInSingleList(configurationModel.getInterestS());
        UserProfilePojoModel myProfile = gson.fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserProfileData(), UserProfilePojoModel.class);
        if (myProfile != null && myProfile.getProfile() != null && myProfile.getProfile().getInterestS() != null) {
            for (Subcategory interest : myProfile.getProfile().getInterestS()) {
                myInterestIds.add(interest.getId());
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_user_profile_interests, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Subcategory interest = interestModel.get(position);
        // A null id is never mutual.
        boolean isMutual = interest.getId() != null && myInterestIds.contains(interest.getId());
        holder.uiTv_interestArea.setText(interest.getName());

        String imageUrl = null;
        // The URL stays null unless the interest id is found in the configured map.
        if (allSubcategory != null && interest.getId() != null && allSubcategory.get(interest.getId()) != null) {
            Subcategory subcategory = allSubcategory.get(interest.getId());
            // Mutual rows use the selected thumbnail, others the normal one.
            imageUrl = isMutual ? subcategory.getSelectedThumbUrl() : subcategory.getThumburl();
            if (imageUrl != null && !imageUrl.contains("deviceId")) {
                imageUrl = imageUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                imageUrl = AppHelper.getInstance().changeIp(imageUrl);
            }
        }
        if (isMutual) {
            // Both branches set background and text colour, so a recycled holder never keeps the
            // look of its previous row.
            holder.cardView.setBackground(context.getResources().getDrawable(R.drawable.interest_selected_bg));
            holder.uiTv_interestArea.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        } else {
            holder.cardView.setBackground(context.getResources().getDrawable(R.drawable.interest_default_bg));
            holder.uiTv_interestArea.setTextColor(context.getResources().getColor(R.color.colorInterestTitletext));
        }
        // The bookmark drawable is passed with the URL, which may be null.
        AppHelper.getInstance().GlideImageViewer(imageUrl, R.drawable.bookmark_icon, holder.uiRv_interestPic);
    }

    @Override
    public int getItemCount() {
        return interestModel.size();
    }
}
