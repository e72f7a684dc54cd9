/*
 * Holds the four values that CustomShowcaseView.setConfig copies into a showcase: the delay before
 * showing, in milliseconds, and the mask and text colours as ARGB ints, where 0xFFFFFFFF is opaque
 * white.
 */
package com.dorlavio.mmr.utils;

/*
 * Look shared by the showcases of a sequence (CustomShowcaseView.setConfig).
 * */
public class CustomShowCaseConfig {

    private long delay = 0;
    private int maskColor = CustomShowcaseView.DEFAULT_MASK_COLOR;
    private int contentTextColor = 0xFFFFFFFF;
    private int dismissTextColor = 0xFFFFFFFF;

    public long getDelay() {
        return delay;
    }

    public int getMaskColor() {
        return maskColor;
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public int getDismissTextColor() {
        return dismissTextColor;
    }
}
