/*
 * Mutable interest category with id, name, two image URLs and its subcategory list; every field
 * except the list has a setter.
 */
package com.dorlavio.mmr.model.configuration;

import java.util.List;

public class Interest {
    private String id;
    private String name;
    private String imageUrl;
    private String selectedThumbUrl;
    private List<Subcategory> subcategory;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSelectedThumbUrl() {
        return selectedThumbUrl;
    }

    public void setSelectedThumbUrl(String selectedThumbUrl) {
        this.selectedThumbUrl = selectedThumbUrl;
    }

    /**
     * Returns the list itself, so changes a caller makes to its items, such as selecting a
     * subcategory, show up in this interest.
     */
    public List<Subcategory> getSubcategory() {
        return subcategory;
    }

    @Override
    public String toString() {
        // Subcategories are left out of the text.
        return "Interest [id = " + id + ", name = " + name + ", imageUrl = " + imageUrl + ", selectedThumbUrl = " + selectedThumbUrl + "]";
    }
}
