/*
 * Shows a user's interests as cards, each with its name and a thumbnail taken from the interest
 * catalogue in the saved user configuration. The constructor parses that configuration once with
 * Gson and builds an id-keyed map of subcategories. onBindViewHolder looks up each item's id in
 * that map to find its thumbnail URL, adds device and user ids to it, and hands it to the image
 * loader. An item whose name matches the add_more string is drawn as an action card and opens
 * InterestActivity when tapped; other cards do nothing on tap.
 */
package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.InterestActivity;
import com.dorlavio.mmr.model.configuration.ConfigurationModel;
import com.dorlavio.mmr.model.configuration.Subcategory;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

public class MyProfileInterestAdapter extends RecyclerView.Adapter<MyProfileInterestAdapter.MyViewHolder> {

    private ArrayList<Subcategory> interestModel;
    private Context context;
    /**
     * Catalogue of known subcategories keyed by id. It stays null when no configuration or
     * interest list was saved, and then no row gets a thumbnail URL.
     */
    private HashMap<String, Subcategory> allSubcategory;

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

    public MyProfileInterestAdapter(Context context, ArrayList<Subcategory> interestList) {
        this.context = context;
        this.interestModel = interestList;
        // The configuration is read from shared preferences as a JSON string and parsed only here,
        // so later changes to it do not reach an adapter that already exists.
        ConfigurationModel configurationModel = new Gson().fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserConfigurationData(), ConfigurationModel.class);
        if (configurationModel != null && configurationModel.getInterestS() != null)
            allSubcategory = AppHelper.getInstance().setAllInterstInSingleList(configurationModel.getInterestS());
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_user_profile_interests, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.uiTv_interestArea.setText(interestModel.get(position).getName());
        String imageUrl = "";
        // Each link of the chain is checked because the item, its id or its catalogue entry may be
        // missing. If any of them is missing, imageUrl keeps its initial value.
        if (allSubcategory != null && interestModel.get(position) != null && interestModel.get(position).getId() != null && allSubcategory.get(interestModel.get(position).getId()) != null) {
            imageUrl = allSubcategory.get(interestModel.get(position).getId()).getThumburl();

            // The contains check stops the ids from being appended twice. For example, .../a.png
            // becomes .../a.png?deviceId=D&userId=U before changeIp rewrites it.
            if (imageUrl != null && !imageUrl.contains("deviceId")) {
                imageUrl = imageUrl + "?deviceId=" + AppHelper.getInstance().getDeviceId() + "&userId=" + AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId();
                imageUrl = AppHelper.getInstance().changeIp(imageUrl);
            }

        }
        // The add-more row is recognised only by its text, compared case-insensitively with the
        // add_more string resource, so an interest with that name would be drawn the same way.
        if (interestModel.get(position).getName().equalsIgnoreCase(context.getResources().getString(R.string.add_more))) {
            holder.cardView.setBackground(context.getResources().getDrawable(R.drawable.app_blue_gradient));
            holder.uiTv_interestArea.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            holder.uiRv_interestPic.setBackground(context.getResources().getDrawable(R.drawable.add_icon));
            holder.uiTv_interestArea.setPadding(0, 0, 10, 0);
        } else {
            holder.uiRv_interestPic.setVisibility(View.VISIBLE);
            holder.cardView.setBackground(context.getResources().getDrawable(R.drawable.rectangle_blue_bg));
            holder.uiTv_interestArea.setTextColor(context.getResources().getColor(R.color.colorAccent));
            AppHelper.getInstance().GlideImageViewer(imageUrl, R.drawable.bookmark_icon, holder.uiRv_interestPic);
        }


        // The listener captures the position at bind time. Only the add-more row reacts, by
        // starting InterestActivity from the adapter's context.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interestModel.get(position).getName().equalsIgnoreCase(context.getResources().getString(R.string.add_more))) {
                    context.startActivity(new Intent(context, InterestActivity.class));
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return interestModel.size();
    }
}
