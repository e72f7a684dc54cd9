/*
 * Queues showcase views and shows them one at a time, listening for each view's detachment. A
 * dismissal shows the next queued item, while a skip drops the rest. With singleUse, progress is
 * stored through ShowcasePrefsManager, so start resumes after the items already seen and does
 * nothing once the sequence is marked finished. Items tagged "matches" hand off to HomeActivity's
 * category demo instead of being shown. setConfig affects only items added after it, and singleUse
 * must come before start.
 */
package com.dorlavio.mmr.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.dorlavio.mmr.R;
import com.dorlavio.mmr.activity.HomeActivity;

import java.util.LinkedList;
import java.util.Queue;

public class CustomMaterialShowCaseSequence implements ICustomDetachedListener {

    Queue<CustomShowcaseView> mShowcaseQueue;
    Activity mActivity;
    private CustomShowCaseConfig mConfig;
    private boolean mSingleUse = false;
    /**
     * Index of the item currently shown; with single use it is also the stored count of items
     * already dismissed or skipped.
     */
    private int mSequencePosition = 0;
    ShowcasePrefsManager mPrefsManager;

    private CustomMaterialShowCaseSequence.OnSequenceItemShownListener mOnItemShownListener = null;
    private CustomMaterialShowCaseSequence.OnSequenceItemDismissedListener mOnItemDismissedListener = null;


    public CustomMaterialShowCaseSequence(Activity mActivity) {
        this.mActivity = mActivity;
        mShowcaseQueue = new LinkedList<>();
    }

    public CustomMaterialShowCaseSequence(Activity activity, String usageId) {
        this(activity);
        mActivity = activity;

    }

    public CustomMaterialShowCaseSequence addSequenceItem(View mTarget, String content, String dismissText) {
        addSequenceItem(mTarget, "", content, dismissText);
        return this;
    }

    /**
     * The config is applied only if setConfig was called before this item was added.
     */
    public CustomMaterialShowCaseSequence addSequenceItem(View mTarget, String title, String content, String dismissText) {
        CustomShowcaseView build = new CustomShowcaseView.Builder(mActivity)
                .setTarget(mTarget)
                .setTitleText(title)
                .setDismissText(dismissText)
                .setContentText(content)
                .setSequence(true)
                .build();
        if (mConfig != null) build.setConfig(mConfig);

        // A title matching the my-matches demo text triggers HomeActivity's category demo as soon
        // as the item is added, not when it is shown.
        if (title.equalsIgnoreCase(mActivity.getString(R.string.mymatches_demo))){
            HomeActivity.getInstance().showCategoryDemo();
        }

        mShowcaseQueue.add(build);
        return this;
    }

    public CustomMaterialShowCaseSequence addSequenceItem(CustomShowcaseView sequenceItem) {
        if (mConfig != null) sequenceItem.setConfig(mConfig);
        mShowcaseQueue.add(sequenceItem);
        return this;
    }

    public CustomMaterialShowCaseSequence singleUse(String usageId) {
        mSingleUse = true;
        mPrefsManager = new ShowcasePrefsManager(mActivity, usageId);
        return this;
    }

    public void setOnItemShownListener(CustomMaterialShowCaseSequence.OnSequenceItemShownListener listener) {

        mOnItemShownListener = listener;
    }

    public void setOnItemDismissedListener(CustomMaterialShowCaseSequence.OnSequenceItemDismissedListener listener) {
        mOnItemDismissedListener = listener;
    }

    /**
     * Needs singleUse to have been called first, since it reads the prefs manager.
     */
    public boolean hasFired() {
        return (mPrefsManager.getSequenceStatus() == ShowcasePrefsManager.SEQUENCE_FINISHED);
    }

    public void start() {

        if (mSingleUse) {
            if (hasFired()) return;
            // The stored status doubles as a resume point: with 2 stored, the first two queued
            // items are dropped and the third is shown.
            mSequencePosition = mPrefsManager.getSequenceStatus();

            //if we have already shown some then flush the ones we have shown
            if (mSequencePosition > 0) {
                for (int i = 0; i < mSequencePosition; i++) {
                    mShowcaseQueue.poll();
                }
            }

        }

        if (mShowcaseQueue.size() > 0) showNextItem();

    }

    private void showNextItem() {

        // When the queue is empty or the activity is finishing, the sequence ends and a single-use
        // sequence is marked fired.
        if (mShowcaseQueue.size() > 0 && !mActivity.isFinishing()) {

            CustomShowcaseView next = mShowcaseQueue.remove();
            next.setDetachedListener(this);

            // Only untagged items are shown in the activity; an item tagged "matches" starts the
            // category demo instead, and the shown listener is called either way.
            if (next.getTag()!=null){
                if (next.getTag().toString().equalsIgnoreCase("matches")) {
                    Log.d("addSequenceItem", next.getTag().toString());
                    HomeActivity.getInstance().showCategoryDemo();
                }
            }else {
                next.show(mActivity);
            }


            if (mOnItemShownListener != null)
                mOnItemShownListener.onShow(next, mSequencePosition);
        } else {
            if (mSingleUse) mPrefsManager.setFired();
        }

    }

    private void skipTutorial() {


        // Emptying the queue means nothing more is shown, and a single-use sequence is recorded as
        // fired.
        mShowcaseQueue.clear();

        if (mShowcaseQueue.size() > 0 && !mActivity.isFinishing()) {

            CustomShowcaseView next = mShowcaseQueue.remove();
            next.setDetachedListener(this);

            next.show(mActivity);

            if (mOnItemShownListener != null)
                mOnItemShownListener.onShow(next, mSequencePosition);
        } else {
            if (mSingleUse) mPrefsManager.setFired();
        }

    }


    public void setConfig(CustomShowCaseConfig config) {
        mConfig = config;
    }

    @Override
    public void onShowcaseDetached(CustomShowcaseView showcaseView, boolean wasDismissed, boolean wasSkipped) {
        // The listener is removed first so this view cannot report its detachment again.
        showcaseView.setDetachedListener(null);

        if (wasDismissed) {

            if (mOnItemDismissedListener != null)
                mOnItemDismissedListener.onDismiss(showcaseView, mSequencePosition);

            // The pre-increment stores the count of finished items: dismissing the first item
            // reports position 0 to the listener and stores 1.
            if (mPrefsManager != null) mPrefsManager.setSequenceStatus((++mSequencePosition));
            showNextItem();

        }
        if (wasSkipped)

        {

            if (mOnItemDismissedListener != null)
                mOnItemDismissedListener.onDismiss(showcaseView, mSequencePosition);

            if (mPrefsManager != null) mPrefsManager.setSequenceStatus((++mSequencePosition));
            // A skip records progress like a dismissal, then ends the whole sequence.
            skipTutorial();

        }

    }

    public interface OnSequenceItemShownListener {
        void onShow(CustomShowcaseView itemView, int position);

    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(CustomShowcaseView itemView, int position);
    }
}
