/*
 * Serializable description of one video: name, URL, thumbnail URL and size, all freely settable.
 * The size is kept as a string, so any units or formatting stay as given.
 */
package com.dorlavio.mmr.model.profile;

import java.io.Serializable;

public class VideoModel implements Serializable {
    private String name;
    private String url;
    private String thumbUrl;
    private String size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
