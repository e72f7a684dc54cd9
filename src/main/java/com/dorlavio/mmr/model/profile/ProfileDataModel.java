/*
 * Carries one user profile as plain fields with getters and setters, used both as list entries in
 * BrowseProfilesModel and as a Java-serializable object. Most accessors store and return values
 * unchanged. getName and getBio instead pass the stored text through AppHelper's
 * convertUTF8ToString, so what is read back can differ from what was set. Typed data (city,
 * categories, interests, image and video lists) sits beside String fields such as cityString and
 * imageListString. Nothing in this class keeps the two forms in step, so callers that change one
 * must update the other.
 */
package com.dorlavio.mmr.model.profile;

import com.dorlavio.mmr.model.configuration.Subcategory;
import com.dorlavio.mmr.utils.AppHelper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization writes every non-null field, so each referenced object (City, Subcategory,
 * VideoModel, ImageModel and the lists) must itself be serializable when an instance is written.
 * With no explicit serialVersionUID, the JVM derives one from the class shape. Adding or removing
 * members therefore changes that id, and instances serialized earlier can no longer be read back.
 */
public class ProfileDataModel implements Serializable {
    private String dobs;
    private City cityS;
    private ArrayList<Subcategory> categoryS;
    private ArrayList<Subcategory> interestS;
    private String callerId;
    private String msisdn;
    private String uniqueId;
    private String jabberId;
    private String name;
    /**
     * Age starts at 0, and the Boolean flags below start with fixed defaults, with only isVisible
     * true. The setters accept null, which replaces the default and makes the matching getter
     * return null.
     */
    private int age = 0;
    private String gender;
    private String email;
    private String number;
    private String profileType;
    private String password;
    private Boolean isMute = false;
    private Boolean isVisible = true;
    private Boolean isVideo = false;
    private Boolean isAudio = false;
    private Boolean isImage = false;
    private Boolean isRegister = false;
    private Boolean isProfile = false;
    private Boolean isInterest = false;
    private Boolean isSubscribe = false;
    private ArrayList<VideoModel> videoList;
    private ArrayList<ImageModel> imageList;
    private String cityString;
    private String imageListString;
    private String videoListString;
    private String interestsString;
    private String interestCategoryString;
    private String bio;
    /**
     * Primitive long, so an unset time stamp reads as 0.
     */
    private long timeStamp;

    public ProfileDataModel() {
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getJabberId() {
        return jabberId;
    }

    public void setJabberId(String jabberId) {
        this.jabberId = jabberId;
    }

    /**
     * Returns the converted form of name, not the stored string. setName stores its argument
     * untouched, so a set-then-get round trip passes through the conversion once.
     */
    public String getName() {
        return AppHelper.getInstance().convertUTF8ToString(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The flag getters return the Boolean wrapper. Code that unboxes one, for example in an if
     * test, throws NullPointerException if its setter was given null.
     */
    public Boolean getMute() {
        return isMute;
    }

    public void setMute(Boolean mute) {
        isMute = mute;
    }

    public Boolean getVisible() {
        return isVisible;
    }

    public void setVisible(Boolean visible) {
        isVisible = visible;
    }

    public Boolean getVideo() {
        return isVideo;
    }

    public void setVideo(Boolean video) {
        isVideo = video;
    }

    public Boolean getAudio() {
        return isAudio;
    }

    public void setAudio(Boolean audio) {
        isAudio = audio;
    }

    public Boolean getImage() {
        return isImage;
    }

    public void setImage(Boolean image) {
        isImage = image;
    }

    public Boolean getRegister() {
        return isRegister;
    }

    public void setRegister(Boolean register) {
        isRegister = register;
    }

    public Boolean getProfile() {
        return isProfile;
    }

    public void setProfile(Boolean profile) {
        isProfile = profile;
    }

    public Boolean getInterest() {
        return isInterest;
    }

    public void setInterest(Boolean interest) {
        isInterest = interest;
    }

    /**
     * Returns the stored list reference, so adding or removing items through it changes this
     * profile directly. The same holds for the image, category and interest lists.
     */
    public ArrayList<VideoModel> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<VideoModel> videoList) {
        this.videoList = videoList;

    }

    public ArrayList<ImageModel> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<ImageModel> imageList) {
        this.imageList = imageList;
    }

    public String getCityString() {
        return cityString;
    }

    public void setCityString(String cityString) {
        this.cityString = cityString;
    }

    public String getImageListString() {
        return imageListString;
    }

    public void setImageListString(String imageListString) {
        this.imageListString = imageListString;
    }

    public String getVideoListString() {
        return videoListString;
    }

    public void setVideoListString(String videoListString) {
        this.videoListString = videoListString;
    }

    public String getInterestsString() {
        return interestsString;
    }

    public void setInterestsString(String interestsString) {
        this.interestsString = interestsString;
    }

    public String getInterestCategoryString() {
        return interestCategoryString;
    }

    public void setInterestCategoryString(String interestCategoryString) {
        this.interestCategoryString = interestCategoryString;
    }

    public String getDobs() {
        return dobs;
    }

    public void setDobs(String dobs) {
        this.dobs = dobs;
    }

    public City getCityS() {
        return cityS;
    }

    public void setCityS(City cityS) {
        this.cityS = cityS;
    }

    public ArrayList<Subcategory> getCategoryS() {
        return categoryS;
    }

    public void setCategoryS(ArrayList<Subcategory> categoryS) {
        this.categoryS = categoryS;
    }

    public ArrayList<Subcategory> getInterestS() {
        return interestS;
    }

    public void setInterestS(ArrayList<Subcategory> interestS) {
        this.interestS = interestS;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    /**
     * Like getName, returns the converted bio rather than the raw field.
     */
    public String getBio() {
        return AppHelper.getInstance().convertUTF8ToString(bio);
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * Prints only imageList, so no other field appears in logs that rely on this method.
     */
    @Override
    public String toString() {
        return "image List-> "+imageList;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long ts) {
        this.timeStamp = ts;
    }

    public Boolean getSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(Boolean subscribe) {
        isSubscribe = subscribe;
    }
}
