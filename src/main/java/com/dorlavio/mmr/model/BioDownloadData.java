/*
 * Holds a bio URL and a free-text download status.
 */
package com.dorlavio.mmr.model;

public class BioDownloadData {


    private String bioUrl ;

    public String getBioUrl() {
        return bioUrl;
    }

    public void setBioUrl(String bioUrl) {
        this.bioUrl = bioUrl;
    }

    enum bioDowloadStatus {
        success,failure,inprogress,pending
    }

    /**
     * Kept as a String, so the setter accepts any text; the nested enum names success, failure,
     * inprogress and pending.
     */
    private String bioDowloadStatus;

    public String getbioDowloadStatus() {
        return bioDowloadStatus;
    }

    public void setbioDowloadStatus(String bioDowloadStatus) {
        this.bioDowloadStatus = bioDowloadStatus;
    }


}
