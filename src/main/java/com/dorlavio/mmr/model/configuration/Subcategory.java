/*
 * Serializable subcategory with id, name, two thumbnail URLs and a selected flag; only the name
 * and the flag can be changed after creation.
 */
package com.dorlavio.mmr.model.configuration;

import java.io.Serializable;

public class Subcategory implements Serializable {
    private String id;
    private String name;
    private String thumburl;
    private String selectedThumbUrl;
    /**
     * The selection state is kept on the item itself.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumburl() {
        return thumburl;
    }

    public String getSelectedThumbUrl() {
        return selectedThumbUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
