/*
 * Groups a named section of interests with its list positions.
 */
package com.dorlavio.mmr.model;

import com.dorlavio.mmr.model.configuration.Subcategory;

import java.util.List;

public class InterestSectionModel {

    private CharSequence interestSectionName;

    private List<Subcategory> interestList;

    /**
     * Not set by the constructor; it stays 0 until setSectionedPosition is called.
     */
    private int sectionedPosition;

    /**
     * Fixed at construction, since there is no setter.
     */
    private int firstPosition;

    /**
     * interestList is kept by reference, so later changes to the caller's list show through
     * getInterestList.
     */
    public InterestSectionModel(int firstPosition, CharSequence interestSectionName, List<Subcategory> interestList){
        this.firstPosition = firstPosition;
        this.interestSectionName = interestSectionName;
        this.interestList = interestList;
    }

    public CharSequence getInterestSectionName() {
        return interestSectionName;
    }

    public List<Subcategory> getInterestList() {
        return interestList;
    }

    public int getSectionedPosition() {
        return sectionedPosition;
    }

    public void setSectionedPosition(int sectionedPosition) {
       this.sectionedPosition = sectionedPosition;
    }

    public int getFirstPosition() {
        return firstPosition;
    }
}
