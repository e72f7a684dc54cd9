/*
 * Carries one entry's display data, built either from loose fields or by wrapping a
 * ProfileDataModel.
 */
package com.dorlavio.mmr.model;

import com.dorlavio.mmr.model.profile.ImageModel;
import com.dorlavio.mmr.model.profile.ProfileDataModel;

import java.util.ArrayList;
import java.util.List;

public class HomeUserStackModel {
    private String id;
    private String profileName;
    private String profileLocation;
    private String lookingFro;
    private List<String> userImages;
    private ProfileDataModel profileDataModel;

    /**
     * Set only through setImages; neither constructor fills it.
     */
    private ArrayList<ImageModel> images;
    /**
     * Fills id, name, location, lookingFro and the image list; profileDataModel and images stay
     * null.
     */
    public HomeUserStackModel(String id, String profileName, String profileLocation, String lookingFro, List<String> userImages){
        this.id = id;
        this.profileName = profileName;
        this.profileLocation = profileLocation;
        this.lookingFro = lookingFro;
        this.userImages = userImages;
    }

    /**
     * Sets only profileDataModel, so id, profileName, profileLocation, lookingFro and userImages
     * stay null and their getters return null for objects built this way.
     */
    public HomeUserStackModel(ProfileDataModel profileDataModel){
        this.profileDataModel =profileDataModel;
        setProfileDataModel(profileDataModel);
    }

    public String getId() {
        return id;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getProfileLocation() {
        return profileLocation;
    }

    public String getLookingFro() {
        return lookingFro;
    }

    /**
     * Returns the stored list itself, the same reference given to the constructor, so changes
     * through it show up here.
     */
    public List<String> getUserImages() {
        return userImages;
    }

    public ArrayList<ImageModel> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageModel> images) {
        this.images = images;
    }

    public ProfileDataModel getProfileDataModel() {
        return profileDataModel;
    }

    public void setProfileDataModel(ProfileDataModel profileDataModel) {
        this.profileDataModel = profileDataModel;
    }
}
