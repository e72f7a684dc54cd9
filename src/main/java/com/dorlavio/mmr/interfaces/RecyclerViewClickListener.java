/*
 * Row callbacks: a whole-row tap by position, or a tap that passes the row's text and layout
 * views.
 */
package com.dorlavio.mmr.interfaces;

import android.widget.RelativeLayout;
import android.widget.TextView;

public interface RecyclerViewClickListener {
    void onViewClicked(TextView txtInfo,RelativeLayout layVerification,int position);
    void onRowClicked(int position);
}
