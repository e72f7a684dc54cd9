/*
 * Room entity for userBasicDetails: one row per uniqueId, flattened into text, numeric and Boolean
 * columns. Scalar fields map one to one, while list and city data sit in single String columns
 * that the caller encodes before set and decodes after get. Every accessor only reads or writes
 * its own field, with no validation or derived values, so keeping fields consistent with each
 * other is up to the caller.
 */
package com.dorlavio.mmr.BrowseProfilesDB;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** Locally stored profile of another user (Room row of a ProfileDataModel; lists kept as Gson JSON strings). */
@Entity(tableName = "userBasicDetails")
public class UserBasicProfileModel {

    /**
     * Primary key and NOT NULL; the only field that must be set before a row can be stored.
     */
    @PrimaryKey
    @NonNull
    private String uniqueId;

    private String jabberId;

    private String name;

    /**
     * Held apart from age; nothing here derives one from the other, so updating dobs leaves age
     * unchanged.
     */
    private String dobs;

    /**
     * Primitive, so an unset age reads as 0.
     */
    private int age;

    private String gender;

    private String email;

    /**
     * number and contactNumber are separate columns; nothing here ties one to the other.
     */
    private String number;

    private String profileType;

    private String password;

    private String contactNumber;

    /**
     * The eight flags are boxed Boolean, so each has three states: true, false, and null when
     * never set; unboxing a null one, as in if (getMute()), throws NullPointerException.
     */
    private Boolean isMute;

    private Boolean isVisible;

    private Boolean isVideo;

    private Boolean isAudio;

    private Boolean isImage;

    private Boolean isRegister;

    private Boolean isProfile;

    private Boolean isInterest;

    /**
     * Null means nothing was stored; Gson turns a null string into a null result, not an empty
     * list.
     */
    private String cityString;

    private String imageListString;

    private String videoListString;

    private String interestsString;

    private String interestCategoryString;

    private String audioPath;

    private String callerId;

    /**
     * Primitive long, so an unset timeStamp reads as 0; this class sets no unit.
     */
    private long timeStamp;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDobs() {
        return dobs;
    }

    public void setDobs(String dobs) {
        this.dobs = dobs;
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

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    /**
     * Returns the boxed value as stored; Boolean.TRUE.equals(getMute()) reads null as false
     * without throwing.
     */
    public Boolean getMute() {
        return isMute;
    }

    /**
     * Accepts null, which puts the flag back in the unset state.
     */
    public void setMute(Boolean mute) {
        this.isMute = mute;
    }

    public Boolean getVisible() {
        return isVisible;
    }

    public void setVisible(Boolean visible) {
        this.isVisible = visible;
    }

    public Boolean getVideo() {
        return isVideo;
    }

    public void setVideo(Boolean video) {
        this.isVideo = video;
    }

    public Boolean getAudio() {
        return isAudio;
    }

    public void setAudio(Boolean audio) {
        this.isAudio = audio;
    }

    public Boolean getImage() {
        return isImage;
    }

    public void setImage(Boolean image) {
        this.isImage = image;
    }

    public Boolean getRegister() {
        return isRegister;
    }

    public void setRegister(Boolean register) {
        this.isRegister = register;
    }

    public Boolean getProfile() {
        return isProfile;
    }

    public void setProfile(Boolean profile) {
        this.isProfile = profile;
    }

    public Boolean getInterest() {
        return isInterest;
    }

    public void setInterest(Boolean interest) {
        this.isInterest = interest;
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

    /**
     * Stores the string as given; the list it stands for must be serialized by the caller first.
     */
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

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getCallerId() {
        return callerId;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
