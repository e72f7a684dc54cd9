package com.dorlavio.chatui;

import android.widget.RelativeLayout;

/** Told about taps on a message bubble (the bubble and its position) when ChatView's context implements it. */
public interface ChatViewClickListener {
    void onViewClicked(RelativeLayout bubble, int position);
}
