package com.dorlavio.mmr.model.profile;

import com.google.gson.Gson;

import java.io.Serializable;

public class City implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    // JSON of the city: stored in the Room column cityString and parsed back by UserProfileTrack
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
