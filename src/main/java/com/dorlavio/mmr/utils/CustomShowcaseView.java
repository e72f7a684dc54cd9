/*
 * Provides a full-screen FrameLayout that paints a mask colour over the activity and clears a
 * shape around a target view, with a box of texts placed above or below that hole. Builder creates
 * one view up front and writes the target, texts, shape and listeners straight into it; setConfig
 * copies delay and colours, and must run before show(), which reads the delay when it posts.
 * show() adds the view to the decor view after that delay. onLayout then finds the target's bounds
 * relative to this view, onDraw clears the hole in a reused offscreen bitmap, and onTouchEvent
 * takes every touch. The dismiss text, the skip text or a touch on the target call hide(), which
 * detaches the view and informs the listeners; detaching frees the bitmap.
 */
package com.dorlavio.mmr.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorlavio.mmr.R;

import uk.co.deanwild.materialshowcaseview.shape.CircleShape;
import uk.co.deanwild.materialshowcaseview.shape.Shape;

/*
 * Tutorial overlay: dims the activity, cuts the shape out around the target and shows
 * title, content, dismiss and skip texts. Added to the activity's decor view by show().
 * */
public class CustomShowcaseView extends FrameLayout {

    /**
     * This is also the initial mask of CustomShowCaseConfig, so the mask looks the same with or
     * without setConfig.
     */
    static final int DEFAULT_MASK_COLOR = 0xDD335075;

    private View target;
    private Shape shape;
    private boolean dismissOnTargetTouch = false;
    private long delay = 0;
    private int maskColor = DEFAULT_MASK_COLOR;
    private ICustomShowcaseListener listener;
    private ICustomDetachedListener detachedListener;

    /**
     * The target's rectangle in this view's coordinates, set on each layout. onDraw centres the
     * hole on it and onTouchEvent hit-tests against it, so both use the position from the last
     * layout.
     */
    private final Rect targetBounds = new Rect();
    /**
     * With the CLEAR transfer mode, whatever the shape draws with this paint becomes fully
     * transparent in the mask bitmap, which is what opens the hole.
     */
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The offscreen mask, the size of this view. It is reallocated only when that size changes and
     * is recycled on detach; maskCanvas draws into it.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private final View uiContentBox;
    private final TextView uiTvTitle, uiTvContent, uiTvDismiss, uiTvSkip;

    public CustomShowcaseView(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default; without this call the mask would never be
        // painted.
        setWillNotDraw(false);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Attaching to this view makes the inflated views its children, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.custom_showcase_view, this, true);
        uiContentBox = findViewById(R.id.showcase_contentBox);
        uiTvTitle = findViewById(R.id.showcase_tvTitle);
        uiTvContent = findViewById(R.id.showcase_tvContent);
        uiTvDismiss = findViewById(R.id.showcase_tvDismiss);
        uiTvSkip = findViewById(R.id.showcase_tvSkip);
        // The dismiss text reports a dismissal, so onShowcaseDismissed fires. The skip text
        // reaches only the detached listener, with wasSkipped true.
        uiTvDismiss.setOnClickListener(v -> hide(true, false));
        uiTvSkip.setOnClickListener(v -> hide(false, true));
        // Every showcase starts with a circle; the builder can replace it or remove it.
        setShape(new CircleShape());
    }

    private void setShape(Shape shape) {
        this.shape = shape;
        if (shape != null) {
            // 10 dp converted to pixels; for example, a density of 2.5 gives 25 px.
            shape.setPadding((int) (10 * getResources().getDisplayMetrics().density));
        }
    }

    private static void setText(TextView textView, String text) {
        textView.setText(text);
        // Null or empty text makes the view GONE, so it takes no space in the box; any other text
        // shows it.
        textView.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setConfig(CustomShowCaseConfig config) {
        // show() reads the delay when it posts, so a config set after show() does not change the
        // delay already scheduled.
        delay = config.getDelay();
        maskColor = config.getMaskColor();
        uiTvTitle.setTextColor(config.getContentTextColor());
        uiTvContent.setTextColor(config.getContentTextColor());
        uiTvDismiss.setTextColor(config.getDismissTextColor());
        uiTvSkip.setTextColor(config.getDismissTextColor());
    }

    public void setDetachedListener(ICustomDetachedListener detachedListener) {
        this.detachedListener = detachedListener;
    }

    public void show(final Activity activity) {
        // Posting to the main looper keeps addView on the UI thread. A delay of 0 still runs after
        // the current message.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // These checks run when the post fires, not when show() is called. A finishing
            // activity gets nothing, and a second show() made while the first is attached adds no
            // second copy.
            if (activity.isFinishing() || getParent() != null) return;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (listener != null) listener.onShowcaseDisplayed(this);
        }, delay);
    }

    /**
     * This returns at once when the view is not attached, so a second tap or a late touch fires no
     * callbacks again.
     */
    private void hide(boolean wasDismissed, boolean wasSkipped) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        parent.removeView(this);
        // The order is removal first, then the showcase listener (only on dismiss), then the
        // detached listener. For example, skip gives onShowcaseDetached(this, false, true) alone.
        if (wasDismissed && listener != null) listener.onShowcaseDismissed(this);
        if (detachedListener != null) detachedListener.onShowcaseDetached(this, wasDismissed, wasSkipped);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout runs first so the content box already has its height for this pass when
        // the translation below is computed.
        super.onLayout(changed, left, top, right, bottom);
        // Without a target, no bounds are set and the box keeps its previous translation.
        if (target == null) return;
        // Both positions are window coordinates, so their difference puts the target in this
        // view's space. This view at (0, 0) and a 200x80 target at (100, 400) give bounds (100,
        // 400, 300, 480).
        int[] mine = new int[2];
        int[] its = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(its);
        int x = its[0] - mine[0];
        int y = its[1] - mine[1];
        targetBounds.set(x, y, x + target.getWidth(), y + target.getHeight());
        int holeTop = targetBounds.top;
        int holeBottom = targetBounds.bottom;
        // updateTarget receives the bounds before getHeight is read; the hole then spans the
        // shape's height around the target's centre. Without a shape, the target's own top and
        // bottom are used.
        if (shape != null) {
            shape.updateTarget(targetBounds);
            holeTop = targetBounds.centerY() - shape.getHeight() / 2;
            holeBottom = targetBounds.centerY() + shape.getHeight() / 2;
        }
        // texts below a target in the upper half of the screen, above one in the lower half
        float boxY = targetBounds.centerY() < getHeight() / 2 ? holeBottom : holeTop - uiContentBox.getHeight();
        // The box is clamped to stay on screen. With a view height of 1000 and a box height of
        // 300, a target centred at 800 with a hole top of 700 gives 400; a raw value of -100 would
        // become 0, and anything above 700 becomes 700.
        uiContentBox.setTranslationY(Math.max(0, Math.min(boxY, getHeight() - uiContentBox.getHeight())));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first layout the size is 0, and createBitmap throws on a zero width or
        // height.
        if (getWidth() == 0 || getHeight() == 0) return;
        if (maskBitmap == null || maskBitmap.getWidth() != getWidth() || maskBitmap.getHeight() != getHeight()) {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        }
        // The whole mask is refilled each frame, because the cleared pixels of the previous hole
        // stay in the reused bitmap.
        maskBitmap.eraseColor(maskColor);
        // With no shape or no target, the whole screen stays masked.
        if (shape != null && target != null) {
            shape.draw(maskCanvas, erasePaint, targetBounds.centerX(), targetBounds.centerY());
        }
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch counts, tested against the target's rectangle rather than
        // the shape, and only when the builder enabled it.
        if (dismissOnTargetTouch && event.getAction() == MotionEvent.ACTION_UP
                && targetBounds.contains((int) event.getX(), (int) event.getY())) {
            hide(true, false);
        }
        // the showcase holds the screen until it is dismissed or skipped
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixels at once. Setting the field to null makes onDraw allocate a
        // new bitmap if the view is attached again.
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    /**
     * build() returns the very instance made here, so calls made on the builder after build()
     * still change the returned showcase.
     */
    public static class Builder {

        private final CustomShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new CustomShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setTitleText(String text) {
            setText(showcaseView.uiTvTitle, text);
            return this;
        }

        public Builder setContentText(String text) {
            setText(showcaseView.uiTvContent, text);
            return this;
        }

        public Builder setDismissText(String text) {
            setText(showcaseView.uiTvDismiss, text);
            return this;
        }

        public Builder setSkipText(String text) {
            setText(showcaseView.uiTvSkip, text);
            return this;
        }

        public Builder setDismissStyle(Typeface typeface) {
            showcaseView.uiTvDismiss.setTypeface(typeface);
            return this;
        }

        public Builder setDismissOnTargetTouch(boolean dismissOnTargetTouch) {
            showcaseView.dismissOnTargetTouch = dismissOnTargetTouch;
            return this;
        }

        public Builder setListener(ICustomShowcaseListener listener) {
            showcaseView.listener = listener;
            return this;
        }

        // accepted for the callers; a step of a sequence is shown like any other showcase
        public Builder setSequence(boolean isSequence) {
            return this;
        }

        public Builder setShape(Shape shape) {
            showcaseView.setShape(shape);
            return this;
        }

        public Builder withCircleShape() {
            showcaseView.setShape(new CircleShape());
            return this;
        }

        public Builder withoutShape() {
            // With no shape, onDraw cuts no hole and onLayout places the box from the target's own
            // bounds.
            showcaseView.setShape(null);
            return this;
        }

        public CustomShowcaseView build() {
            return showcaseView;
        }
    }
}
