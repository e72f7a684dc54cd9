/*
 * Builds analytics events for user and app actions and hands each one to an overridable dispatch
 * hook. Every public recording method creates a new EventModel and sets its type to a short code
 * from EventType. It then fills a JSONObject with fields named by ApisKey constants, adds a "ts"
 * millisecond timestamp, and stores the JSON text as the event data. Finally it passes the model
 * to sendEventListener, which does nothing in this class, so events go somewhere only when a
 * subclass overrides it. The methods share no mutable state and can be called in any order,
 * because each call builds and sends its own event.
 */
package com.dorlavio.mmr.event;

import com.dorlavio.mmr.utils.AppHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields, so every recording method works only on local variables, and concurrent
 * or repeated calls cannot see each other's partly built events.
 */
public class AnalyticsEngine {

    private static String LOG_TAG = "AnalyticsEngine :: ";

    /**
     * Payload field names. Each method writes a key through name(), so the JSON field is exactly
     * the constant's identifier, case included: ApisKey.mcc_mnc.name() yields "mcc_mnc". Renaming
     * a constant changes the field receivers see, while reordering constants does not. Some keys
     * mean different things per event type. name holds a screen name in openScreen, an API name in
     * apiFailure, a permission type in appPermission and a method in registrationMethod, so
     * receivers must read it together with the event type.
     */
    public enum ApisKey {
        name, ts, categoryId,
        profileOpen, uid, action,
        videoId, cid, imageId,
        reason, parameter, permissionType, status, reasonid, cc, source, msisdn, error, device_info, mcc_mnc, language, type, sharename, email, webpage, registertype,
        logintype, internalmemorysize, packId
    }

    /**
     * Sends a "screen" event whose name field is the text returned by the Screens value's
     * getText(). A screen whose text is "home" gives data like {"name":"home","ts":12345}.
     */
    public void openScreen(EventTypeKeys.Screens name) {
        EventModel em = new EventModel();
        em.setEventType(EventType.screenOpen.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.name.name(), name.getText());
            // The timestamp is read while the payload is being built, not when a subclass later
            // delivers it. It is device wall-clock milliseconds since the Unix epoch, so it shifts
            // if the device clock is changed.
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            // The JSON is serialized once, after all puts. A key added below this line would not
            // reach the event, so any new field must be put before it.
            em.setEventData(jEventData.toString());

        } catch (JSONException e1) {
            // If a put throws, the remaining puts and setEventData are skipped. The event data is
            // then left as EventModel had it, and the event is still sent below with only its type
            // set.
            e1.printStackTrace();
        }
        // Sits outside the try, so the event is sent even when building its payload failed.
        sendEventListener(em);
    }

    /**
     * Sends a "filter" event with the category id exactly as given. With org.json, a null
     * categoryId removes the key, so the payload becomes just the timestamp.
     */
    public void browseFilter(String categoryId) {
        EventModel em = new EventModel();
        em.setEventType(EventType.browse_filter.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.categoryId.name(), categoryId);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Emits "profile" with bParty under uid and the action string. aParty is accepted but not
     * written into the payload; the same holds in block, callAttempt, callAttemptwithCid,
     * videoAction, imageView and reportProfile.
     */
    public void profileView(String aParty, String bParty, String action) {
        EventModel em = new EventModel();
        em.setEventType(EventType.profileOpen.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), bParty);
            jEventData.put(ApisKey.action.name(), action);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * action is stored as a JSON boolean rather than a string, so the data reads
     * {"uid":"u1","action":true,"ts":12345} or the same with false.
     */
    public void bookmark(String bParty, boolean action) {
        EventModel em = new EventModel();
        em.setEventType(EventType.bookmark.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), bParty);
            jEventData.put(ApisKey.action.name(), action);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "register" with the email address verbatim under email and the registration type under
     * registertype.
     */
    public void register(String email, String type) {
        EventModel em = new EventModel();
        em.setEventType(EventType.register.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.email.name(), email);
            jEventData.put(ApisKey.registertype.name(), type);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "webview" whose webpage field is whatever string the caller passes as title; nothing
     * here checks or normalizes it.
     */
    public void openWeb(String title) {
        EventModel em = new EventModel();
        em.setEventType(EventType.webview.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.webpage.name(), title);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Records the login type under logintype with the "sociallogin" code. socialLoginError reports
     * under "reg_method" instead, so success and error land under different codes.
     */
    public void socialLogin(String type) {
        EventModel em = new EventModel();
        em.setEventType(EventType.sociallogin.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.logintype.name(), type);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * The memory size is stored as the caller's string, without parsing, so its units and format
     * are whatever the caller produced.
     */
    public void checkAvailableMemory(String memorysize) {
        EventModel em = new EventModel();
        em.setEventType(EventType.availableMemory.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.internalmemorysize.name(), memorysize);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "discard" carrying only the uid and timestamp.
     */
    public void discardProfile(String uid) {
        EventModel em = new EventModel();
        em.setEventType(EventType.discard.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), uid);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Same payload shape as bookmark, but under the "block" code: uid from bParty and a boolean
     * action.
     */
    public void block(String aParty, String bParty, boolean action) {
        EventModel em = new EventModel();
        em.setEventType(EventType.block.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), bParty);
            jEventData.put(ApisKey.action.name(), action);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "call" with the callee under uid. callAttemptwithCid uses the same "call" code, so
     * receivers tell the two apart only by whether a cid field is present.
     */
    public void callAttempt(String aParty, String bParty) {
        EventModel em = new EventModel();
        em.setEventType(EventType.callAttempt.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), bParty);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Adds the number under cid next to the uid, for example {"uid":"u1","cid":"123","ts":12345}.
     * A null number makes org.json drop cid, leaving a payload shaped exactly like callAttempt's.
     */
    public void callAttemptwithCid(String aParty, String bParty, String number) {
        EventModel em = new EventModel();
        em.setEventType(EventType.callAttempt.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), bParty);
            jEventData.put(ApisKey.cid.name(), number);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Uses the "video" code. The video id and action strings go in unchanged; the action text is
     * not checked against any fixed set of values.
     */
    public void videoAction(String aParty, String bParty, String videoId, String action) {
        EventModel em = new EventModel();
        em.setEventType(EventType.playVideo.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), bParty);
            jEventData.put(ApisKey.videoId.name(), videoId);
            jEventData.put(ApisKey.action.name(), action);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "view_image" with the viewed party under uid and the image id under imageId.
     */
    public void imageView(String aParty, String bParty, String imageId) {
        EventModel em = new EventModel();
        em.setEventType(EventType.imageView.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), bParty);
            jEventData.put(ApisKey.imageId.name(), imageId);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * The lifecycle events start, enterBackground, enterForeground and terminate carry only ts, so
     * the event code and timestamp are their whole payload.
     */
    public void start() {
        EventModel em = new EventModel();
        em.setEventType(EventType.start.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Timestamp-only event with the "background" code.
     */
    public void enterBackground() {
        EventModel em = new EventModel();
        em.setEventType(EventType.enterBackground.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Timestamp-only event with the "foreground" code.
     */
    public void enterForeground() {
        EventModel em = new EventModel();
        em.setEventType(EventType.enterForeground.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Timestamp-only event with the "terminate" code; delivery still depends on the overriding
     * sendEventListener.
     */
    public void terminate() {
        EventModel em = new EventModel();
        em.setEventType(EventType.terminate.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Writes the interest under the literal key "interestId", which is not an ApisKey constant and
     * so is untouched by renames in that enum. The uid parameter is not written into the payload.
     */
    public void interestSelection(String uid, String interestId) {
        EventModel em = new EventModel();
        em.setEventType(EventType.interestSelection.text);
        JSONObject jEventData = new JSONObject();
        try {

            jEventData.put("interestId", interestId);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);

    }

    /**
     * Reports "api_fail" with the failing call's name under name and the error text under error,
     * both as passed in.
     */
    public void apiFailure(String name, String error) {

        EventModel em = new EventModel();
        em.setEventType(EventType.apiFailure.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.name.name(), name);
            jEventData.put(ApisKey.error.name(), error);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "report_p" with the reported party under uid and the reason id string under reasonid.
     */
    public void reportProfile(String aParty, String bParty, String reasonid) {
        EventModel em = new EventModel();
        em.setEventType(EventType.reportProfile.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), bParty);
            jEventData.put(ApisKey.reasonid.name(), reasonid);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    public void appPermission(String type, boolean _status) {
        // Starts at "Disallow" so that only an explicit true becomes "Allow".
        // appPermission("camera", false) gives {"name":"camera","status":"Disallow","ts":12345}.
        String status = "Disallow";
        if (_status) {
            status = "Allow";
        }
        EventModel em = new EventModel();
        em.setEventType(EventType.appPermission.text);
        JSONObject jEventData = new JSONObject();
        try {
            // The permission type is stored under the name key.
            jEventData.put(ApisKey.name.name(), type);
            jEventData.put(ApisKey.status.name(), status);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "edit_p" with only a timestamp; no details of what was edited are recorded.
     */
    public void editProfile() {
        EventModel em = new EventModel();
        em.setEventType(EventType.editProfile.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "chat_init" with only a timestamp, so the chat partner is not identified in this
     * event; the chat method carries a uid.
     */
    public void chatInitiated() {
        EventModel em = new EventModel();
        em.setEventType(EventType.chatInitiated.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "logout" with only a timestamp.
     */
    public void logout() {
        EventModel em = new EventModel();
        em.setEventType(EventType.logout.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Emits "otp_req" with the country code under cc and the phone number under msisdn, both as
     * the given strings, without formatting.
     */
    public void registrationNumber(String countryCode, String number) {
        EventModel em = new EventModel();
        em.setEventType(EventType.registrationNumber.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.cc.name(), countryCode);
            jEventData.put(ApisKey.msisdn.name(), number);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Adds device details from the AppHelper singleton, fetched on each call. If either getter
     * returns null, org.json leaves that key out instead of writing a null.
     */
    public void registrationMethod(String method) {
        EventModel em = new EventModel();
        em.setEventType(EventType.registrationMethod.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.name.name(), method);
            jEventData.put(ApisKey.device_info.name(), AppHelper.getInstance().getDeviceInfo());
            jEventData.put(ApisKey.mcc_mnc.name(), AppHelper.getInstance().getMccMnc());
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "record_v" with the caller's action string.
     */
    public void recordVideo(String action) {
        EventModel em = new EventModel();
        em.setEventType(EventType.recordVideo.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.action.name(), action);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "preview_v" with the caller's action string; its payload has the same shape as
     * recordVideo's.
     */
    public void previewVideo(String action) {
        EventModel em = new EventModel();
        em.setEventType(EventType.previewVideo.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.action.name(), action);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    public void resendOtp() {
        EventModel em = new EventModel();
        em.setEventType(EventType.resendOtp.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * The source argument is stored under the action key rather than source, with the "image"
     * code.
     */
    public void image(String source) {
        EventModel em = new EventModel();
        em.setEventType(EventType.image.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.action.name(), source);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "dnd" with a boolean action, stored as a JSON true or false.
     */
    public void donotdisturb(boolean action) {
        EventModel em = new EventModel();
        em.setEventType(EventType.donotdisturb.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.action.name(), action);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "visibility" with a boolean action, in the same shape as donotdisturb.
     */
    public void visibility(boolean action) {
        EventModel em = new EventModel();
        em.setEventType(EventType.visibility.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.action.name(), action);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "x_conn" with the caller's connection status string under status.
     */
    public void xmppConnection(String status) {
        EventModel em = new EventModel();
        em.setEventType(EventType.xmppConnection.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.status.name(), status);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "chat" with the other party's uid and a status string.
     */
    public void chat(String uid, String status) {
        EventModel em = new EventModel();
        em.setEventType(EventType.chat.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), uid);
            jEventData.put(ApisKey.status.name(), status);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends the "lang_sel" code with the chosen language string under language.
     */
    public void languageSettings(String language) {
        EventModel em = new EventModel();
        em.setEventType(EventType.languageChnage.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.language.name(), language);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "subscription" with the pack id under packId and the status string.
     */
    public void subscription(String id, String status) {
        EventModel em = new EventModel();
        em.setEventType(EventType.subscription.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.packId.name(), id);
            jEventData.put(ApisKey.status.name(), status);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Uses the same "subscription" code as subscription but has no packId, so receivers can tell
     * OTP-step events apart only by that missing field.
     */
    public void subscriptionOtp(String status) {
        EventModel em = new EventModel();
        em.setEventType(EventType.subscription.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.status.name(), status);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "pack_sel" with the user's uid and the selected packId.
     */
    public void subPackSelection(String uid, String packId) {
        EventModel em = new EventModel();
        em.setEventType(EventType.subPackSelection.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), uid);
            jEventData.put(ApisKey.packId.name(), packId);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Sends "refer_now_sel" with the uid and, under sharename, the sharing-target package name
     * supplied by the caller.
     */
    public void referralShare(String uid, String sharepkgname) {
        EventModel em = new EventModel();
        em.setEventType(EventType.referNowSelection.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.uid.name(), uid);
            jEventData.put(ApisKey.sharename.name(), sharepkgname);
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    /**
     * Builds the registrationMethod payload plus an error field and sends it under the same
     * "reg_method" code. Receivers recognize a failed social login only by the presence of error.
     */
    public void socialLoginError(String method, String error) {
        EventModel em = new EventModel();
        em.setEventType(EventType.registrationMethod.text);
        JSONObject jEventData = new JSONObject();
        try {
            jEventData.put(ApisKey.name.name(), method);
            jEventData.put(ApisKey.device_info.name(), AppHelper.getInstance().getDeviceInfo());
            jEventData.put(ApisKey.mcc_mnc.name(), AppHelper.getInstance().getMccMnc());
            jEventData.put(ApisKey.ts.name(), System.currentTimeMillis());
            // Put last, but still before serialization, so the error text is included.
            jEventData.put(ApisKey.error.name(), error);
            em.setEventData(jEventData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEventListener(em);
    }

    // Does nothing here; subclasses override it to dispatch the event.
    protected void sendEventListener(EventModel eventModel) {
    }


    /**
     * Maps each constant to the short code sent as the event type; codes, not constant names, go
     * on the wire, so playVideo is sent as "video". All 40 codes are distinct, so a code
     * identifies one constant.
     */
    public enum EventType {
        screenOpen("screen"),
        profileOpen("profile"),
        bookmark("bookmark"),
        block("block"),
        callAttempt("call"),
        playVideo("video"),
        imageView("view_image"),
        enterBackground("background"),
        enterForeground("foreground"),
        terminate("terminate"),
        start("start"),
        browse_filter("filter"),
        apiFailure("api_fail"),
        reportProfile("report_p"),
        appPermission("permission"),
        editProfile("edit_p"),
        chatInitiated("chat_init"),
        logout("logout"),
        discard("discard"),
        registrationMethod("reg_method"),
        registrationNumber("otp_req"),
        resendOtp("resend_otp"),
        recordVideo("record_v"),
        previewVideo("preview_v"),
        image("image"),
        donotdisturb("dnd"),
        visibility("visibility"),
        xmppConnection("x_conn"),
        chat("chat"),
        languageChnage("lang_sel"),
        subscription("subscription"),
        subOtp("subs_otp"),
        subPackSelection("pack_sel"),
        referNowSelection("refer_now_sel"),
        register("register"),
        webview("webview"),
        availableMemory("available_memory"),
        sociallogin("sociallogin"),
        redeemSelection("redeem_pack_sel"),
        interestSelection("interest_sel");

        /**
         * Assigned once in the constructor; nothing in this enum writes it afterwards. The
         * recording methods read it directly, which gives the same value as getText().
         */
        private String text;

        EventType(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /**
         * Scans all constants in declaration order and compares codes case-insensitively, so
         * "API_FAIL" returns apiFailure. An unknown code, or null (equalsIgnoreCase(null) is
         * false), returns null, so callers must check the result before using it.
         */
        public static EventType fromString(String text) {
            for (EventType et : EventType.values()) {
                if (et.text.equalsIgnoreCase(text)) {
                    return et;
                }
            }
            return null;
        }
    }

}
