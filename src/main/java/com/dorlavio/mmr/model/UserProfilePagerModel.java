/*
 * Plain holder for one page of a user profile pager: an image URL, a bio flag and an optional
 * video URL.
 */
package com.dorlavio.mmr.model;

public class UserProfilePagerModel {
    private String imageUrl;
    private boolean isBio;
    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Leaves videoUrl null; the three-argument constructor below sets it.
     */
    public UserProfilePagerModel(String imageUrl, boolean isBio) {

        this.imageUrl = imageUrl;
        this.isBio = isBio;
    }

    public UserProfilePagerModel(String imageUrl, boolean isBio, String videoUrl) {

        this.imageUrl = imageUrl;
        this.isBio = isBio;
        this.videoUrl = videoUrl;
    }

    /**
     * getImagePath and setImagePath read and write the imageUrl field given to the constructors.
     */
    public String getImagePath() {
        return imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imageUrl = imagePath;
    }

    public boolean isBio() {
        return isBio;
    }

    public void setBio(boolean bio) {
        isBio = bio;
    }
}
