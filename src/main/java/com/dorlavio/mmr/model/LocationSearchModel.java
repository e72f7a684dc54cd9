package com.dorlavio.mmr.model;

// Only the element type of SearchLocationActivity's (never filled) locationSearchModels list
public class LocationSearchModel {
}
