/*
 * Plain holder for one row of a recent-users list: name, a time string, thumbnail, last message
 * and unread count. The constructors are the only way to set the count, since its setter discards
 * the value.
 */
package com.dorlavio.mmr.model;

public class RecentUserModel {

    private String sName, sImage, sTime, sLastMessage;
    private int iUnreadMessage;

    /**
     * Only name and time are filled here; thumbnail and last message stay null and the unread
     * count stays 0.
     */
    public RecentUserModel(String sName, String sTime) {
        this.sName = sName;
        this.sTime = sTime;
        sImage = sImage;
    }

    public RecentUserModel(String sName, String sTime, String sImage, int iUnreadMessage, String sLastMessage) {
        this.sName = sName;
        this.sTime = sTime;
        this.sImage = sImage;
        this.iUnreadMessage = iUnreadMessage;
        this.sLastMessage=sLastMessage;
    }

    public String getName() {
        return sName;
    }

    public void setName(String name) {
        this.sName = name;
    }

    /**
     * Returns the same time string passed as sTime to either constructor.
     */
    public String getBookmarkTime() {
        return sTime;
    }


    public void setBookmarkTime(String bookmarkTime) {
        this.sTime = bookmarkTime;
    }

    public String getThumbnail() {
        return sImage;
    }

    public void setThumbnail(String thumbnail) {
        this.sImage = thumbnail;
    }

    public int getUnreadMessageCount() {
        return iUnreadMessage;
    }

    public String getLastMessage() {
        return sLastMessage;
    }

    public void setLastMessage(String sLastMessage) {
        this.sLastMessage = sLastMessage;
    }

    // Ignored: the unread count is only set through the constructor.
    public void setUnreadMessageCount(int unreadMessageCount) {
    }
}
