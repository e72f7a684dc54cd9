/*
 * Read-only pair of a type and its display name.
 */
package com.dorlavio.mmr.model;

public class DisplayOptions {
    private String type;
    private String displayName;

    public String getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }
}
