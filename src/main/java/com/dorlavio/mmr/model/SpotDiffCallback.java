/*
 * DiffUtil callback that compares an old and a new list of profiles, so an adapter can be updated
 * by moves, inserts and removes instead of a full reload. Items are matched by uniqueId, and their
 * contents by object identity.
 */
package com.dorlavio.mmr.model;

import androidx.recyclerview.widget.DiffUtil;

import com.dorlavio.mmr.model.profile.ProfileDataModel;

import java.util.List;

// Diff of the home profile stack: one item per uniqueId
public class SpotDiffCallback extends DiffUtil.Callback {
    private final List<ProfileDataModel> oldList;
    private final List<ProfileDataModel> newList;

    public SpotDiffCallback(List<ProfileDataModel> oldList, List<ProfileDataModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        String oldId = oldList.get(oldItemPosition).getUniqueId();
        // A null uniqueId never matches, so such an item counts as removed and inserted rather
        // than kept.
        return oldId != null && oldId.equals(newList.get(newItemPosition).getUniqueId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Contents match only for the very same instance; an equal copy with fresh fields still
        // counts as changed and gets rebound.
        return oldList.get(oldItemPosition) == newList.get(newItemPosition);
    }
}
