/*
 * Lists a user's interests as text rows. An entry equal to "+ Add more" (matched ignoring case)
 * gets the primary background colour and no side icons, and tapping it opens InterestActivity.
 * Other entries have no tap action.
 */
package com.dorlavio.mmr.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.InterestActivity;

import java.util.ArrayList;

public class UserProfileInterestAdapter extends RecyclerView.Adapter<UserProfileInterestAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list is used directly. The "+ Add more" entry has to be one of its items for
     * the add action to show.
     */
    private ArrayList<String> interestModel;
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView uiTv_interestArea;

        public MyViewHolder(View view) {
            super(view);
            uiTv_interestArea = view.findViewById(R.id.recycler_userProfileInterestTv_interestName);
        }
    }

    public UserProfileInterestAdapter(Context ctx, ArrayList<String> data){
        context = ctx;
        interestModel = data;
    }

    @Override
    public UserProfileInterestAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_user_profile_interests, parent, false);

        return new UserProfileInterestAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(UserProfileInterestAdapter.MyViewHolder holder, final int position) {

        holder.uiTv_interestArea.setText(interestModel.get(position));

        // The special look is applied only to the matching row and nothing resets it on rebind. A
        // recycled holder showing an ordinary interest can therefore keep the primary background
        // and missing icons.
        if(interestModel.get(position).equalsIgnoreCase("+ Add more")){
            holder.uiTv_interestArea.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            holder.uiTv_interestArea.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is looked up again at tap time using the position captured at bind. If
                // the list changes without a rebind, the tap can check a different entry.
                if(interestModel.get(position).equalsIgnoreCase("+ Add more")){
                    context.startActivity(new Intent(context, InterestActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return interestModel.size();
    }
}
