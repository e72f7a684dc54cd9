/*
 * Account state: unique id, three progress flags (login, profile, interest), chat credentials and
 * configuration, and the profile itself. The flags and the profile have setters so they can be
 * updated; the id, credentials and chat configuration are read-only.
 */
package com.dorlavio.mmr.model.profile;

// Reply of prelogin/register, stored in prefs (userProfile) as JSON
public class UserProfilePojoModel {
    private String uniqueId;
    private boolean isLogin;
    private boolean isProfile;
    private boolean isInterest;
    private String jabberId;
    private String password;
    private ChatConf chatConf;
    private ProfileDataModel profile;

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Getters are named getIsX, matching the field names rather than the usual isX form.
     */
    public boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public boolean getIsProfile() {
        return isProfile;
    }

    public void setIsProfile(boolean isProfile) {
        this.isProfile = isProfile;
    }

    public boolean getIsInterest() {
        return isInterest;
    }

    public void setIsInterest(boolean isInterest) {
        this.isInterest = isInterest;
    }

    public String getJabberId() {
        return jabberId;
    }

    public String getPassword() {
        return password;
    }

    public ChatConf getChatConf() {
        return chatConf;
    }

    public ProfileDataModel getProfile() {
        return profile;
    }

    public void setProfile(ProfileDataModel profile) {
        this.profile = profile;
    }
}
