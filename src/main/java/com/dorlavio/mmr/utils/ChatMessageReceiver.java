/*
 * Handles the "dorlavio.newmessage" broadcast, which carries an incoming chat message. It reads
 * the sender, the body and a "::"-separated subject string, drops messages that lack a sender or a
 * well-formed subject, and trims the sender to the part before '@'. If the sender's profile is
 * already stored locally, the message is recorded at once. Otherwise a profile request is sent and
 * the message is recorded in its callback, whatever the outcome. Recording updates the sender's
 * chat history entry, routes a notification model to the chat screen, the recent screen or a
 * system notification, and writes the message to local storage. The message fields live on the
 * instance, so the callback reads them when it runs, not when the request was made.
 */
package com.dorlavio.mmr.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlavio.chatui.models.ChatMessage;
import com.dorlavio.mmr.BrowseProfilesDB.ChatHistoryModel;
import com.dorlavio.mmr.BrowseProfilesDB.UserProfileTrack;
import com.dorlavio.mmr.activity.ChatActivity;
import com.dorlavio.mmr.activity.HomeActivity;
import com.dorlavio.mmr.activity.RecentActivity;
import com.dorlavio.mmr.model.NotificationModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;
import com.dorlavio.mmr.model.profile.UserProfilePojoModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatMessageReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "chatreceiver :: ";
    private DebugLogManager logManager = DebugLogManager.getInstance();
    Gson gson = new Gson();
    UserProfileTrack userProfileTrack = UserProfileTrack.instance();
    /**
     * Set on each broadcast and read later by updateDB, including from the asynchronous profile
     * callback.
     */
    String from, body, msgsubject;
    String[] subjects;
    /**
     * Stored history for the sender, or null, in which case updateDB builds a new entry.
     */
    ChatHistoryModel chatHistoryModel;
    ProfileDataModel currentProfile;
    UserProfilePojoModel myProfile;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "receive anything");
        switch (action) {
            case "dorlavio.newmessage":
                from = intent.getStringExtra("b_from");
                body = intent.getStringExtra("b_body");
                msgsubject = intent.getStringExtra("subjects");
                // For example "Ann::1234::text" gives ["Ann", "1234", "text"], which are the
                // display name, the numeric timestamp and the notification type, at the positions
                // updateDB reads.
                subjects = msgsubject != null ? msgsubject.split("::") : null;

                // hasValidSubjects guarantees at least three parts and a numeric second part, so
                // the later index and parse calls on subjects get well-formed input.
                if (from == null || !hasValidSubjects(subjects)) {
                    logManager.logsForDebugging(LOG_TAG, "ignoring message without sender or subject details");
                    break;
                }

                // A sender such as "abc@host" becomes "abc", the key used for the profile and
                // history lookups; a sender without '@' is kept whole.
                int atIndex = from.indexOf('@');
                if (atIndex >= 0) {
                    from = from.substring(0, atIndex);
                }
                chatHistoryModel = userProfileTrack.getChatUserHistory(from);
                currentProfile = userProfileTrack.getProfile(from);
                // This user's own profile is decoded from shared preferences; its unique id
                // becomes the recipient written with the stored message.
                myProfile = gson.fromJson(AppSettingsUsingSharedPrefs.getInstance().getUserProfileData(), UserProfilePojoModel.class);
                logManager.logsForDebugging("Chat Message Receiver", "Got a message from jid :" + from);
                if (msgsubject != null && subjects != null && subjects.length != 0) {
                    DebugLogManager.getInstance().logsForDebugging(LOG_TAG, "name :: " + subjects[0] + " time :: " + subjects[1] + " type :: " + subjects[2]);
                }
                currentProfile = userProfileTrack.getProfile(from);
                // A profile with a unique id counts as known; otherwise the profile is fetched
                // first, so a new history entry can take its image.
                if (currentProfile != null && currentProfile.getUniqueId() != null) {
                    updateDB(body, from, subjects);
                } else {
                    getProfileApi(from);
                }
                break;
        }
    }

    /**
     * Requires three or more parts and a second part that parses as a long; "Ann::x::text" and
     * "Ann::1234" both fail.
     */
    private static boolean hasValidSubjects(String[] subjects) {
        if (subjects == null || subjects.length < 3) {
            return false;
        }
        try {
            Long.parseLong(subjects[1]);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Asks the server for the profile named by the trimmed sender, sent as searchProfile together
     * with this device's own user id, language and device id.
     */
    public void getProfileApi( String uniqueId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
        jsonObject.addProperty("language", AppHelper.getInstance().getAppLanguageCode());
        jsonObject.addProperty("deviceId", AppHelper.getInstance().getDeviceId());
        jsonObject.addProperty("requestSource", "APP");
        jsonObject.addProperty("searchProfile", uniqueId);
        getProfileRequest(jsonObject);
    }

    public void getProfileRequest(JsonObject jsonObject) {

        logManager.logsForDebugging(LOG_TAG, "getProfile API request : "+ jsonObject.toString());
        Call<JsonObject> response = ApiClient.getApiService().getProfile(jsonObject);
        response.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                logManager.logsForDebugging(LOG_TAG, "getProfile API response : "+ response.toString());

                // Every branch, including onFailure, ends in updateDB, so the message is recorded
                // even when the profile can't be fetched.
                if (response.isSuccessful()) {
                    final String status = response.body().get("status").getAsString();
                    response.body().get("subStatus").getAsString();

                    if (status.equalsIgnoreCase("success")) {
                        DebugLogManager.getInstance().logsForDebugging(LOG_TAG,response.body().toString());
                        UserProfilePojoModel userProfilePojoModel = gson.fromJson(response.body().toString(), UserProfilePojoModel.class);
                        // The fetched profile replaces currentProfile before updateDB runs, so a
                        // newly created history entry picks up its first image; it is then cached
                        // for later messages.
                        currentProfile = userProfilePojoModel.getProfile();
                        updateDB(body, from, subjects);
                        userProfileTrack.setProfile(currentProfile);
                    } else {
                        updateDB(body, from, subjects);
                    }
                } else {
                    updateDB(body, from, subjects);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                updateDB(body, from, subjects);
            }
        });
    }

    /**
     * Builds a history entry only when none is stored, filling in the name from subjects[0], the
     * sender id, the first profile image if any, and connection status 0.
     */
    public void updateDB(String body, String from, String[] subjects) {
        if (chatHistoryModel == null) {
            chatHistoryModel = new ChatHistoryModel();

            if (subjects[0] != null)
                chatHistoryModel.setName(subjects[0]);

            chatHistoryModel.setUniqueId(from);

            if (currentProfile != null && currentProfile.getImageList() != null && currentProfile.getImageList().size() != 0) {
                chatHistoryModel.setIcon(currentProfile.getImageList().get(0).getUrl());
            }
            chatHistoryModel.setConnectionStatus(0);
        }
        // Each message adds one to the unread count, and the entry's date and last message are
        // overwritten with this message's values before saving.
        chatHistoryModel.setUnreadMessageCount(chatHistoryModel.getUnreadMessageCount() + 1);
        DebugLogManager.getInstance().logsForDebugging(LOG_TAG,""+ AppHelper.getInstance().getLocalTimeMilliseconds(Long.parseLong(subjects[1]))) ;
        chatHistoryModel.setCreatedDate(Long.parseLong(subjects[1]));
        chatHistoryModel.setLastMessage(body);
        userProfileTrack.saveUpdateChatUser(chatHistoryModel);
        // One random id shared by the live chat view update and the stored message.
        String msgID = UUID.randomUUID().toString();

        NotificationModel mNotificationModel = new NotificationModel();
        mNotificationModel.setMessage(body);
        mNotificationModel.setChannelId(chatHistoryModel.getChannelId());
        mNotificationModel.setJabberId(from);
        mNotificationModel.setNotificationType(subjects[2]);
        mNotificationModel.setTitle(chatHistoryModel.getName());
        mNotificationModel.setImageUrl(chatHistoryModel.getIcon());

        // Routing depends on the current context: an open chat screen gets the message directly
        // with no notification, and the recent screen refreshes and notifies. Any other screen
        // updates the home badge when HomeActivity has an instance, then notifies.
        if (MyAppContext.getInstance().equals(ChatActivity.getInstance())) {
            ChatActivity.getInstance().updateChatView(msgID, mNotificationModel);
        } else if (MyAppContext.getInstance().equals(RecentActivity.getInstance())) {
            RecentActivity.getInstance().refreshScreen();
            HandleNotifications.getInstance().showNotification(mNotificationModel);
        } else {
            if (HomeActivity.getInstance() != null) {
                HomeActivity.getInstance().setupRecentBadge(chatHistoryModel.getUnreadMessageCount());
            }
            HandleNotifications.getInstance().showNotification(mNotificationModel);
        }

        DebugLogManager.getInstance().logsForDebugging("Chat receiver ", "userid ::"+from + " myid :: "+myProfile.getUniqueId());
        // Stored as a received message from the sender to this user's own id, timestamped with the
        // subject's second part.
        userProfileTrack.writeMessage(msgID, body, ChatMessage.Type.RECEIVED.toString(), from, myProfile.getUniqueId(), Long.parseLong(subjects[1]), 1);

    }
}
