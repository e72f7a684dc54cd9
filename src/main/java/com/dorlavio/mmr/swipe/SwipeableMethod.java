package com.dorlavio.mmr.swipe;

/** Whether cards can be swiped by dragging them. */
public enum SwipeableMethod {
    AutomaticAndManual, Manual, None;

    boolean canSwipeManually() {
        return this != None;
    }
}
