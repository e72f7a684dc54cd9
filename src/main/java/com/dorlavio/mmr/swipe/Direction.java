package com.dorlavio.mmr.swipe;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Direction a card is dragged or swiped to. */
public enum Direction {
    Left, Right, Top, Bottom;

    public static final List<Direction> FREEDOM = Collections.unmodifiableList(Arrays.asList(values()));
}
