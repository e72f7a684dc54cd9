/*
 * Binds each ProfileDataModel to a stacked home card. Each card holds a nested vertical media list
 * driven by HomeProfileAdapterView, plus name, city, a call button, a chat button and a
 * subscription badge. A call tap pauses the shared video. If local chat history shows no
 * connection yet, it sends an asynchronous connection request through addConnectUserApi and
 * connectionRequest, whose success callback creates or updates the chat history entry. The tap
 * then logs an outgoing call message and hands the caller id to HomeActivity. The name and the two
 * bottom layouts open UserProfileActivity with the profile as JSON, and the chat icon opens
 * ChatActivity.
 */
package com.dorlavio.mmr.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.chatui.models.ChatMessage;
import com.dorlavio.mmr.BrowseProfilesDB.ChatHistoryModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.ChatActivity;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.UserProfileActivity;
import com.dorlavio.mmr.event.AppEventAnalytics;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.utils.ApiClient;
import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeStackNewAdapter extends RecyclerView.Adapter<HomeStackNewAdapter.MyViewHolder> {

    private String LOG_TAG = "HomeStackNewAdapter::";
    private Activity mContext;
    private List<ProfileDataModel> profileDataModels;
    private AppEventAnalytics appEventAnalytics;
    UserProfileTrack userProfileTrack;
    /**
     * One instance for the whole adapter: the call click handler stores the looked-up history
     * here, and the connectionRequest callback later reads whatever value the most recent tap
     * left.
     */
    ChatHistoryModel chatHistoryModel;
    DebugLogManager logManager;
     /**
      * Shared by the two profile-opening listeners on every card, so a tap on any card within 1000
      * ms of the last accepted tap is dropped; it starts at 0, so the first tap passes.
      */
     private long mLastClickTime;
     /**
      * Keeps the caller's list reference as is; notify calls after outside changes to it are the
      * caller's job.
      */
     public HomeStackNewAdapter(Activity mContext, List<ProfileDataModel> profileDataModels) {
        appEventAnalytics = AppEventAnalytics.getInstance();
        userProfileTrack = UserProfileTrack.instance();
        logManager = DebugLogManager.getInstance();
        this.mContext = mContext;
        this.profileDataModels = profileDataModels;


    }

    @Override
    public HomeStackNewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_stack_user_profiles, parent, false);



        return new HomeStackNewAdapter.MyViewHolder(itemView);
    }



    /**
     * Rebinding a position rebuilds that card's media adapter and resets its scroll to the first
     * item.
     */
    public void  refreshCurrentItem(int current_position){
        notifyItemChanged(current_position);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final ProfileDataModel  model= profileDataModels.get(position);

        // A fresh media adapter is made on every bind and receives the reload icon, so that
        // adapter can show it later; the bind hides it just below.
        HomeProfileAdapterView homeProfileAdapterStack = new HomeProfileAdapterView(mContext,model.getImageList(),model.getVideoList() , model.getUniqueId() ,holder.uiRv_profileImageList,model,holder.uiImg_reload);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Forces the nested list to its first media item, so a recycled holder does not keep the
        // scroll offset of the profile it showed before.
        linearLayoutManager.scrollToPositionWithOffset(0,0);
        holder.uiRv_profileImageList.setLayoutManager(linearLayoutManager);
        holder.uiRv_profileImageList.setAdapter(homeProfileAdapterStack);
        holder.uiImg_reload.setVisibility(View.GONE);

        final   Gson gson = new Gson();
        // Serialized once at bind time and reused by the three profile-opening listeners; the chat
        // listener instead serializes the model again at click time.
        final String currentProfileJson = gson.toJson(model);

        holder.uiTv_location.setText(model.getCityS().getName());
        holder.uiTv_name.setText(model.getName());
        // The call icon shows only when the profile has a unique id and a non-empty caller id;
        // INVISIBLE keeps its layout space, unlike the badge below, which uses GONE.
        if ((model.getUniqueId() != null) && (model.getCallerId() != null && !model.getCallerId().isEmpty() && !model.getCallerId().equalsIgnoreCase("") )) {
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"callerId-"+model.getCallerId());
            holder.uiImg_call.setVisibility(View.VISIBLE);
        } else {
            holder.uiImg_call.setVisibility(View.INVISIBLE);
        }

        if(model.getSubscribe()){
            holder.uiImg_verifiedbadge.setVisibility(View.VISIBLE);
        }
        else{
            holder.uiImg_verifiedbadge.setVisibility(View.GONE);
        }

        holder.uiImg_call.setOnClickListener(v -> {
            String callerId = model.getCallerId();
            logManager.logsForDebugging(LOG_TAG,"callerId-"+callerId);
            if(HomeProfileAdapterView.getInstance() != null){
                HomeProfileAdapterView.getInstance().pauseVideo();
            }

            // A null entry or connection status 0 means the users are not connected yet, so a
            // connection request and call-attempt analytics go out first. For example, status 1
            // skips both and goes straight to the message and permission steps.
            chatHistoryModel  =userProfileTrack.getChatUserHistory(model.getUniqueId());
            if(chatHistoryModel==null || chatHistoryModel.getConnectionStatus() == 0) {
                addConnectUserApi(model, "call");

                com.dorlavio.mmr.activity.HomeActivity.getInstance().appEventAnalytics.callAttemptwithCid(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(), model.getUniqueId(), callerId);
                com.dorlavio.mmr.activity.HomeActivity.getInstance().tPartyAnalytics.callAttempt(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(), model.getUniqueId());

            }

            // The call log entry is written whatever the connection state, under a random UUID,
            // with the current time as HH:mm in the default locale.
            String messageId = UUID.randomUUID().toString();
            UserProfileTrack.instance().writeMessage(messageId, "Outgoing call at "+ new SimpleDateFormat("HH:mm").format(new Date()), ChatMessage.Type.CALL.toString(),
                    AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(), model.getUniqueId(), System.currentTimeMillis(),1);

            // Runs right away, without waiting for connectionRequest, whose result arrives
            // asynchronously.
            com.dorlavio.mmr.activity.HomeActivity.getInstance().isPermissionGrantedForCall(callerId);

        });

        holder.uiImg_message.setOnClickListener(view -> {
            String modelData = gson.toJson(model);
            Intent profile = new Intent(mContext, ChatActivity.class);
            DebugLogManager.getInstance().logsForDebugging(LOG_TAG," holder.uiImg_message.setOnClickListener()  - modelData -"+modelData);
            profile.putExtra("currentProfile", modelData);
            mContext.startActivity(profile);
        });

        holder.uiTv_name.setOnClickListener(view -> {
           Intent  profile = new Intent(mContext, UserProfileActivity.class);
           profile.putExtra("currentProfile", currentProfileJson);
            // The pause flag on HomeActivity is raised before the profile screen starts.
            HomeActivity.getInstance().pause=true;
            mContext.startActivity(profile);
        });


        holder.uiRl_callLay.setOnClickListener(view -> {
            // Debounce: returns early if less than 1000 ms have passed since the last accepted tap
            // on any card's profile layouts.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"SystemClock.elapsedRealtime() - mLastClickTime"+(SystemClock.elapsedRealtime() - mLastClickTime));
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Intent  profile = new Intent(mContext, UserProfileActivity.class);
            HomeActivity.getInstance().pause=true;
            profile.putExtra("currentProfile", currentProfileJson);
            mContext.startActivity(profile);
        });

        holder.uiRl_locationLay.setOnClickListener(view -> {

            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"SystemClock.elapsedRealtime() - mLastClickTime"+(SystemClock.elapsedRealtime() - mLastClickTime));
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Intent  profile = new Intent(mContext, UserProfileActivity.class);
            HomeActivity.getInstance().pause=true;
            profile.putExtra("currentProfile", currentProfileJson);
            mContext.startActivity(profile);
        });

        // The position was captured at bind time, so this rebinds that index, even if items moved
        // since then.
        holder.uiImg_reload.setOnClickListener(view -> {
            holder.uiImg_reload.setVisibility(View.GONE);
            notifyItemChanged(position);
        });

    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return profileDataModels.size();
    }

    /**
     * Swaps the list reference without any notify call, so the caller must refresh the view
     * itself.
     */
    public void setProfiles(List<ProfileDataModel> profileDataModels){
         this.profileDataModels = profileDataModels;
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"setProfiles() profileDataModels size - "+this.profileDataModels.size());

    }

    public List<ProfileDataModel> getProfiles(){
        return profileDataModels;

    }

    /**
     * clear() empties the old list object before the swap. A caller that still holds that object
     * sees it emptied, and passing the same list leaves zero items. The logged size is the
     * argument's size.
     */
    public void updateAllProfileData(List<ProfileDataModel> profileDataModels){
         this.profileDataModels.clear();
         DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"updateAllProfileData() - profileDataModels.size() -" +profileDataModels.size());
      this.profileDataModels = profileDataModels;
      notifyDataSetChanged();

    }




    /**
     * Looks up and caches the card's views once per inflated layout; onBindViewHolder fills them
     * on each bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private CardView uiCv_container;
        TextView uiTv_name, uiTv_location;
        ImageView uiImg_message,uiImg_call,uiImg_reload,uiImg_verifiedbadge;
        RelativeLayout uiRl_callLay,uiRl_locationLay;
        RecyclerView uiRv_profileImageList;

        public MyViewHolder(View itemView) {
            super(itemView);

            uiTv_name  =    itemView.findViewById(R.id.stack_homeProfileTv_name);
            uiTv_location   =   itemView.findViewById(R.id.stack_homeProfileTv_city);
            uiImg_call  =   itemView.findViewById(R.id.stack_homeProfileImg_call);
            uiImg_message   =   itemView.findViewById(R.id.stack_homeProfileImg_chat);
            uiRl_callLay   =    itemView.findViewById(R.id.stack_homeProfileLinLay_callLay);
            uiRl_locationLay   =    itemView.findViewById(R.id.stack_homeProfileRelLay_bottomView);
            uiRv_profileImageList    =   itemView.findViewById(R.id.stack_homeProfileRv_testData);
            uiImg_reload    =   itemView.findViewById(R.id.stack_homeProfileImg_reload);
            uiImg_verifiedbadge    =   itemView.findViewById(R.id.stack_homeProfileImg_verified);

       }

    }

    /**
     * Request body for the connection API: the current user as uniqueId, the shown profile as
     * bParty, fixed paging of page 0 with size 10, and the given type ("call" from the click
     * handler).
     */
    public void addConnectUserApi (ProfileDataModel modeldata, String type) {

        JsonObject requestData = new JsonObject();
        requestData.addProperty("operation", "add");
        requestData.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        requestData.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        requestData.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        requestData.addProperty("pageIndex", 0);
        requestData.addProperty("pageSize",10);
        requestData.addProperty("requestSource", "APP");
        requestData.addProperty("bParty", modeldata.getUniqueId());
        requestData.addProperty("type", type);

        connectionRequest(requestData,modeldata);
    }

    /**
     * Retrofit enqueues the call and delivers the callbacks on the main thread, which is why the
     * toast and view-related work below can run there directly.
     */
    public void connectionRequest(JsonObject jsonObject,  ProfileDataModel model) {

        logManager.logsForDebugging(LOG_TAG,"add Connection API request : "+jsonObject.toString());
        Call<JsonObject> call = ApiClient.getApiService().connectionRequest(jsonObject);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                logManager.logsForDebugging(LOG_TAG,"add Connection API response : "+response);

                if (response.isSuccessful()) {
                    logManager.logsForDebugging(LOG_TAG,"add Connection API response : " + response.body().toString());

                    // On "success" a missing history entry is built from the profile. That step
                    // reads the first image URL, so it needs a non-empty image list. The entry is
                    // then stamped and saved with connection status 1, so later call taps skip
                    // this request.
                    if ( response.body().get("status").getAsString().equalsIgnoreCase("success")) {

                        if(chatHistoryModel == null) {
                            chatHistoryModel = new ChatHistoryModel();
                            chatHistoryModel.setName(model.getName());
                            chatHistoryModel.setUniqueId(model.getUniqueId());
                            chatHistoryModel.setIcon(model.getImageList().get(0).getUrl());
                        }

                        chatHistoryModel.setCreatedDate(System.currentTimeMillis());
                        chatHistoryModel.setUnreadMessageCount(0);
                        chatHistoryModel.setLastMessage("outgoing call");
                        chatHistoryModel.setConnectionStatus(1);

                        userProfileTrack.saveUpdateChatUser(chatHistoryModel);

                        userProfileTrack.setProfile(model);

                    }
                    else{
                        // A logout flag in a failed response is only logged here; the failure
                        // analytics branch is skipped.
                        if(response.body().has("isLogout")){
                            boolean isLogout = response.body().get("isLogout").getAsBoolean();
                            DebugLogManager.getInstance().logsForDebugging(LOG_TAG,"addconnection() -- isLogout() == "+isLogout);
                        }else{
                            // The reason is reported only when present and not JSON null;
                            // otherwise a fixed placeholder is sent.
                            if(response.body().has("reason") && !response.body().get("reason").isJsonNull()) {
                                String reason = response.body().get("reason").getAsString();
                                appEventAnalytics.apiFailure("home - ", reason);
                            }else{
                                appEventAnalytics.apiFailure("home - ", " reason not found ");
                            }

                        }
                    }

                } else {
                    // For a non-2xx HTTP response, the status code alone is reported as the
                    // failure reason.
                    appEventAnalytics.apiFailure("home - ", response.code() + "");
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                // Network or parsing failure: records analytics, shows a generic toast using the
                // activity context, and logs the message.
                appEventAnalytics.apiFailure("home - ", t.getMessage());
                Toast.makeText(mContext, mContext.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
                Log.e(LOG_TAG, "Connection:: Unable to submit post to API. " + t.getMessage());
            }
        });


    }
}
