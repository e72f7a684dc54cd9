/*
 * Lists the apps a referral coupon can be shared to, each row showing an app icon and name. It
 * serves two screens. The type of the context, not the constructor used, picks which list is read
 * and which activity's shareReferralCoupon receives the tapped index. A ReferEarnScratchActivity
 * context reads appShareInfo, and any other context reads appInfos. The constructor used must
 * therefore supply the list that matches the context, since the other list field is never
 * assigned.
 */
package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.RedeemCouponsActivity;
import com.dorlavio.mmr.activity.ReferEarnScratchActivity;
import com.dorlavio.mmr.utils.DebugLogManager;

import java.util.ArrayList;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareInfoHolder> {


    private Context mContext;
    private ArrayList<RedeemCouponsActivity.AppInfo> appInfos;
    private ArrayList<ReferEarnScratchActivity.AppInfo> appShareInfo;
    private String LOG_TAG = "ShareAdapter::";
    private DebugLogManager logManager;


    /**
     * Overload for RedeemCouponsActivity.AppInfo lists. It fills appInfos and leaves appShareInfo
     * unset.
     */
    public ShareAdapter(Context context, ArrayList<RedeemCouponsActivity.AppInfo> shareInfoList) {
        this.mContext = context;
        this.appInfos = shareInfoList;
        logManager = DebugLogManager.getInstance();
    }

    /**
     * Overload for ReferEarnScratchActivity.AppInfo lists. It fills appShareInfo and leaves
     * appInfos unset.
     */
    public ShareAdapter(Context context, ArrayList<ReferEarnScratchActivity.AppInfo> shareInfoList, String from) {
        this.mContext = context;
        this.appShareInfo = shareInfoList;
        logManager = DebugLogManager.getInstance();
    }

    @Override
    public ShareInfoHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_shareitemlist, viewGroup, false);
        return new ShareInfoHolder(view);

    }

    @Override
    public void onBindViewHolder(final ShareInfoHolder shareInfoHolder, final int i) {

         // A null or empty list leaves the row's icon and name as inflated.
         if (mContext instanceof ReferEarnScratchActivity) {
            if (appShareInfo != null && appShareInfo.size() > 0) {
                shareInfoHolder.uiiv_shareicon.setImageDrawable(appShareInfo.get(i).getIcon());
                shareInfoHolder.uitv_sharename.setText(appShareInfo.get(i).getAppname());
            }
        } else {
            if (appInfos != null && appInfos.size() > 0) {
                shareInfoHolder.uiiv_shareicon.setImageDrawable(appInfos.get(i).getIcon());
                shareInfoHolder.uitv_sharename.setText(appInfos.get(i).getAppname());
            }
        }

        shareInfoHolder.uill_shareitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap handler tests for RedeemCouponsActivity first, while binding tests for
                // ReferEarnScratchActivity first. Any other context is cast to
                // ReferEarnScratchActivity, so taps need the context to be one of these two
                // activities.
                if (mContext instanceof RedeemCouponsActivity) {
                    ((RedeemCouponsActivity) mContext).shareReferralCoupon(i);
                } else {
                    ((ReferEarnScratchActivity) mContext).shareReferralCoupon(i);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count uses the same context test as binding, so positions line up with the list read
        // there.
        if (mContext instanceof ReferEarnScratchActivity) {
            return appShareInfo.size();
        } else {
            return appInfos.size();
        }
    }

    public class ShareInfoHolder extends RecyclerView.ViewHolder {

        ImageView uiiv_shareicon;
        TextView uitv_sharename;
        LinearLayout uill_shareitem;

        public ShareInfoHolder(View itemView) {
            super(itemView);
            uiiv_shareicon = itemView.findViewById(R.id.app_icon);
            uitv_sharename = itemView.findViewById(R.id.app_name);
            uill_shareitem = itemView.findViewById(R.id.ll_shareitem);
        }
    }
}
