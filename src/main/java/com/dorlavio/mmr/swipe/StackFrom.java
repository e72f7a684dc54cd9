package com.dorlavio.mmr.swipe;

/** Side the cards beneath the top card peek out from (None: only scaled, not shifted). */
public enum StackFrom {
    None, Top, Bottom
}
