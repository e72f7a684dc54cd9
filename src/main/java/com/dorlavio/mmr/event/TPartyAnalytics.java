/*
 * Forwards app analytics events to Firebase Analytics as well as to the base engine. A single,
 * lazily created instance holds the FirebaseAnalytics client. Each event passed to
 * sendEventListener goes to the superclass first and is then logged to Firebase under its event
 * type.
 */
package com.dorlavio.mmr.event;

import android.os.Bundle;

import com.dorlavio.mmr.utils.AppHelper;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.MyAppContext;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton Pattern
 */
public class TPartyAnalytics extends AnalyticsEngine {
    private static TPartyAnalytics instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    public static TPartyAnalytics getInstance() {
        if (instance == null) {
            instance = new TPartyAnalytics();
        }
        return instance;
    }
    private TPartyAnalytics() {
        // The Firebase client is obtained once, from the app-wide context held by MyAppContext.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyAppContext.getInstance());
    }

    @Override
    protected void sendEventListener(EventModel eventModel) {
        super.sendEventListener(eventModel);
        sendFireBaseEvents(eventModel);
    }

    private void sendFireBaseEvents(EventModel eventModel) {

        Bundle bundle = new Bundle();
        try {
            // The event data string is parsed as JSON so the sender's unique id and device id can
            // be added. For example, {"screen":"home"} is sent as
            // {"screen":"home","fromUniqueId":…,"deviceId":…} in one string parameter.
            JSONObject eventData = new JSONObject(eventModel.getEventData());
            eventData.put("fromUniqueId", AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId());
            eventData.put("deviceId", AppHelper.getInstance().getDeviceId());
            bundle.putString(ApisKey.parameter.name(), eventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // If the event data is not valid JSON, the raw string is sent unchanged under the same
            // parameter key, without the two ids.
            bundle.putString(ApisKey.parameter.name(),eventModel.getEventData());
        }
        mFirebaseAnalytics.logEvent(eventModel.getEventType(), bundle);
    }
}
