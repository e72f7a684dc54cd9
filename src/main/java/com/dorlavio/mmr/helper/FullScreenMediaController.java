/*
 * MediaController that puts a full-screen button into its own layout and, on tap, sets or clears
 * the full-screen flag on the window of the activity it was built with. setAnchorView creates the
 * button once and re-adds it whenever it has no parent. The button is never created when the
 * context is not an Activity, which the cast in toggleFullScreen relies on.
 */
package com.dorlavio.mmr.helper;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.dorlavio.mmr.R;

/*
 * Media controller of the video bio player with a full-screen toggle for the hosting activity's window.
 * */
public class FullScreenMediaController extends MediaController {

    private ImageButton uiBtn_fullScreen;
    /**
     * Starts false, so the first tap enters full screen.
     */
    private boolean isFullScreen = false;

    public FullScreenMediaController(Context context) {
        super(context);
    }

    @Override
    public void setAnchorView(View view) {
        // MediaController rebuilds its children here, so the toggle is added back each time
        super.setAnchorView(view);
        // Without an Activity there is no window to change, so no button is added.
        if (!(getContext() instanceof Activity)) return;
        if (uiBtn_fullScreen == null) {
            uiBtn_fullScreen = new ImageButton(getContext());
            // Colour 0 is fully transparent, dropping the default button background.
            uiBtn_fullScreen.setBackgroundColor(0);
            uiBtn_fullScreen.setImageResource(R.drawable.media_controller_fullscreen);
            uiBtn_fullScreen.setOnClickListener(v -> toggleFullScreen());
        }
        // Added only while detached, so repeated anchor calls do not add it twice.
        if (uiBtn_fullScreen.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END | Gravity.TOP;
            addView(uiBtn_fullScreen, params);
        }
    }

    private void toggleFullScreen() {
        isFullScreen = !isFullScreen;
        Activity activity = (Activity) getContext();
        if (isFullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The icon shows what the next tap does: exit while full screen, enter otherwise.
        uiBtn_fullScreen.setImageResource(isFullScreen ? R.drawable.media_controller_fullscreen_exit
                : R.drawable.media_controller_fullscreen);
    }
}
