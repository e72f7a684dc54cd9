/*
 * Told when a showcase is added to the screen and when it is dismissed.
 */
package com.dorlavio.mmr.utils;

public interface ICustomShowcaseListener {
    void onShowcaseDisplayed(CustomShowcaseView showcaseView);

    void onShowcaseDismissed(CustomShowcaseView showcaseView);
}
