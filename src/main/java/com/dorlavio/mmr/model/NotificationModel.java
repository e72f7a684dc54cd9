/*
 * Holds the pieces of one notification to be shown: ids, title, message text, type, an image URL,
 * an int channel id and an already loaded Bitmap. Each setter stores its value and returns the
 * same instance, so a caller can build the model in one chained expression such as new
 * NotificationModel().setTitle(t).setMessage(m).setChannelId(2). No constructor sets any field, so
 * anything not chained stays null, or 0 for the channel id.
 */
package com.dorlavio.mmr.model;

import android.graphics.Bitmap;

public class NotificationModel {
    private String notificationId;
    private String jabberId;
    private String title;
    private String message;
    private String notificationType;
    private String imageUrl;
    private int channelId;
    /**
     * Kept alongside imageUrl; nothing here loads one from the other, so a caller that wants both
     * must set both.
     */
    private Bitmap bitmapImage;


    public String getNotificationId() {
        return notificationId;
    }

    public NotificationModel setNotificationId(String notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public String getJabberId() {
        return jabberId;
    }

    public NotificationModel setJabberId(String jabberId) {
        this.jabberId = jabberId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NotificationModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public NotificationModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public NotificationModel setNotificationType(String notificationType) {
        this.notificationType = notificationType;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public NotificationModel setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public int getChannelId() {
        return channelId;
    }

    public NotificationModel setChannelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    public Bitmap getBitmapImage() {
        return bitmapImage;
    }

    public NotificationModel setBitmapImage(Bitmap bitmapImage) {
        this.bitmapImage = bitmapImage;
        return this;
    }
}
