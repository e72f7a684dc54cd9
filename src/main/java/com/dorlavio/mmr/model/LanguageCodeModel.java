/*
 * One language's name, code and icon code, all set once through the constructor and exposed by
 * getters, with no setters to change them later.
 */
package com.dorlavio.mmr.model;

public class LanguageCodeModel {
    private String languageName;
    private String languageCode;
    private String languageIconCode;

    public LanguageCodeModel(String languageName, String languageCode, String languageIconCode) {
        this.languageName = languageName;
        this.languageCode = languageCode;
        this.languageIconCode = languageIconCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageIconCode() {
        return languageIconCode;
    }
}
