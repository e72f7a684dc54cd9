/*
 * Shows subscription packs in a RecyclerView as cards with a name, a description and a status
 * button, and starts a purchase when a row is tapped. The screen calls setStatus with an order
 * status and a pack id; both are stored and every row is redrawn, and onBindViewHolder then
 * compares each row's pack id with the stored one to mark the row active, pending or buyable, or
 * to disable it. Taps reach SubscriptionActivity's shared instance, both to buy and to report the
 * selection to its two analytics objects.
 */
package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.SubscriptionActivity;
import com.dorlavio.mmr.interfaces.RecyclerViewClickListener;
import com.dorlavio.mmr.model.SubsPackModel;
import com.dorlavio.mmr.utils.AppSettingsUsingSharedPrefs;
import com.dorlavio.mmr.utils.DebugLogManager;
import com.dorlavio.mmr.utils.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class SubsPackListAdapter extends RecyclerView.Adapter<SubsPackListAdapter.MyViewHolder> {

    private List<SubsPackModel> subsPackItemList;
    private Context context;
    private RecyclerViewClickListener recyclerViewClickListener;
    /**
     * Pack id from setStatus. While it is empty, binding leaves each row's button look and enabled
     * state as they were, and a tap starts a purchase.
     */
    private String subscribePackId = "";
    private long mLastClickTime = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView name, description,okButton;
        public CardView cardView;

        public MyViewHolder(View view)
        {
            super(view);
            name =  view.findViewById(R.id.activity_subs_tv_name);
            description =  view.findViewById(R.id.activity_subs_tv_description);
            okButton = view.findViewById(R.id.activity_subs_bt_ok);
            cardView = view.findViewById(R.id.activity_account_subscribecardview);
        }

        /**
         * Forwards card taps with the current adapter position. The status branches pass null, so
         * taps on those cards do nothing.
         */
        public void bind(final RecyclerViewClickListener listener) {
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRowClicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    public SubsPackListAdapter(Context ctx, List<SubsPackModel> subsPackModelList, RecyclerViewClickListener recyclerViewClickListener){
        context = ctx;
        List<SubsPackModel> arrayList = new ArrayList<>();
        arrayList.addAll(subsPackModelList);
        arrayList.addAll(subsPackModelList);
        // Rows are read from the caller's list itself, so later changes to it show only after a
        // notify call.
        subsPackItemList = subsPackModelList;
        this.recyclerViewClickListener = recyclerViewClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.subs_pack_item, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        SubsPackModel item = subsPackItemList.get(position);
        holder.name.setText(item.getPackName());
        holder.description.setText(item.getDescription());

        // Worked case: after setStatus("active", "p1"), the row whose pack id is "p1" shows the
        // active label and is disabled, and every other row is disabled with the primary colour.
        if(!subscribePackId.isEmpty())
        {
            DebugLogManager.getInstance().logsForDebugging("SubsPackListAdapter ","!subscribePackStatus.isEmpty() "+subscribePackId);
            if(subscribePackId.equalsIgnoreCase(item.getPackId()))
            {
                DebugLogManager.getInstance().logsForDebugging("SubsPackListAdapter ","!subscribePackStatus.isEmpty() subscribePackStatus.equalsIgnoreCase(item.getPackId()");
                DebugLogManager.getInstance().logsForDebugging("SubsPackListAdapter ","!subscribePackStatus.isEmpty() "+holder.itemView.isEnabled());
                // Status matching ignores case and compares against the enum constant's name.
                if(subscribePackStatus.equalsIgnoreCase(SubscriptionManager.orderStatusEnum.active.toString())) {
                    holder.bind(null);
                    holder.okButton.setTextColor(context.getResources().getColor(R.color.colorGreen));
                    holder.okButton.setText(context.getString(R.string.active));
                    holder.itemView.setEnabled(false);
                    holder.okButton.setBackgroundColor(context.getResources().getColor(R.color.colorWhitetrans));
                }
                else if(subscribePackStatus.equalsIgnoreCase(SubscriptionManager.orderStatusEnum.pending.toString()) && item.getPackType().equalsIgnoreCase("NONOPERATOR")) {
                    holder.bind(null);
                    holder.okButton.setTextColor(context.getResources().getColor(R.color.colorOrange));
                    holder.okButton.setText(context.getString(R.string.pending));
                    holder.itemView.setEnabled(false);
                    holder.okButton.setBackgroundColor(context.getResources().getColor(R.color.colorWhitetrans));
                }
                else if(subscribePackStatus.equalsIgnoreCase(SubscriptionManager.orderStatusEnum.failed.toString()))
                {
                    holder.okButton.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    holder.okButton.setText(context.getString(R.string.buy_now));
                    holder.itemView.setEnabled(true);
                    subscribePackId = "";
                    holder.okButton.setBackground(context.getResources().getDrawable(R.drawable.app_blue_gradient));
                }
            }else {
                //Other subscription Plan not allowed with the current one.
                holder.itemView.setEnabled(false);
                holder.okButton.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                DebugLogManager.getInstance().logsForDebugging("SubsPackListAdapter ","!subscribePackStatus.isEmpty() !subscribePackStatus.equalsIgnoreCase(item.getPackId()");
            }


        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is disabled while the tap is handled. It is enabled again only when a
                // purchase was started.
                holder.itemView.setEnabled(false);
                mLastClickTime = SystemClock.elapsedRealtime();
                //handle multiple clicks
                if(subscribePackId.isEmpty())
                {
                    // The position is the one captured at bind time, not re-read when the tap
                    // happens.
                    SubscriptionActivity.getInstance().purchaseSubscriptions(item,position);
                    subscribePackId = "";
                    holder.itemView.setEnabled(true);
                }
                // Selection analytics are sent on every tap, whether or not a purchase was
                // started.
                SubscriptionActivity.getInstance().appEventAnalytics.subPackSelection(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(),item.getPackId());
                SubscriptionActivity.getInstance().tPartyAnalytics.subPackSelection(AppSettingsUsingSharedPrefs.getInstance().getUserUniqueId(),item.getPackId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return subsPackItemList.size();
    }

    /**
     * Both values must be set before the redraw, because every row compares itself against them.
     * Passing an empty id turns the status logic off for the following binds.
     */
    public void setStatus(String orderStatus,String packId){
        DebugLogManager.getInstance().logsForDebugging("SubsPackListAdapter ","setStatus() packId "+packId);
        subscribePackId = packId;
        subscribePackStatus = orderStatus;
        notifyDataSetChanged();
    }

    /**
     * Order status from setStatus. It is read only when subscribePackId is not empty.
     */
    private String subscribePackStatus = "";
}
