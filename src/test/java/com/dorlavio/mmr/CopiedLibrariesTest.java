/*
 * Robolectric tests of three in-package libraries: the card stack, the spinner date dialog and the
 * download manager. The card stack test sets up a stack of five cards, then sends it synthetic
 * touch drags through drag(). It checks which drags swipe a card away and which are canceled, and
 * that a rewind brings the last card back. The date test turns the year spinner through the
 * NumberPicker's internal setter, so the dialog's own clamping runs. The download test runs the
 * manager against a local HttpServer and uses waitFor(), which keeps draining the main looper
 * while the manager's callbacks are posted to it.
 */
package com.dorlavio.mmr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlavio.mmr.SpinnerDatePicker.DatePicker;
import com.dorlavio.mmr.SpinnerDatePicker.DatePickerDialog;
import com.dorlavio.mmr.SpinnerDatePicker.SpinnerDatePickerDialogBuilder;
import com.dorlavio.mmr.swipe.CardStackLayoutManager;
import com.dorlavio.mmr.swipe.CardStackListener;
import com.dorlavio.mmr.swipe.CardStackView;
import com.dorlavio.mmr.swipe.Direction;
import com.dorlavio.mmr.swipe.Duration;
import com.dorlavio.mmr.swipe.RewindAnimationSetting;
import com.dorlavio.mmr.swipe.StackFrom;
import com.dorlavio.mmr.swipe.SwipeableMethod;
import com.dorlavio.mmr.thindownloadmanager.DownloadRequest;
import com.dorlavio.mmr.thindownloadmanager.DownloadStatusListenerV1;
import com.dorlavio.mmr.thindownloadmanager.ThinDownloadManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The rules of the copied-library packages the jobs rest on: the swipe stack, the date spinner, the download manager. */
@RunWith(RobolectricTestRunner.class)
public class CopiedLibrariesTest {

    /**
     * Polls cond until it holds or 20 seconds of wall time pass. Each pass first drains the main
     * looper so callbacks posted there from background threads run, then sleeps 20 ms so those
     * threads can progress. On timeout it fails and names what it was waiting for.
     */
    private static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A finger drag across the view by dx pixels, as a touch screen reports it. */
    private static void drag(View view, float dx) {
        // The gesture starts at the view's centre and moves only along x; y stays fixed, as a
        // horizontal swipe has it.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart, each a tenth further along. For a 1000-px-wide view and dx =
        // -600, x runs 440, 380, … down to -100.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        // The release comes one frame after the last move, at t + 176, at the full offset. Idling
        // afterwards runs the work the stack posted in answer to the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cardStackSwipesPastTheThresholdCancelsShortDragsAndRewinds() {
        // setup() takes the activity to resumed, so it has a window in which the stack can be laid
        // out and measured.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        CardStackView stack = new CardStackView(activity);
        // Only swipes, rewinds and cancels are recorded, in order, so the whole sequence can be
        // compared as one list string.
        CardStackLayoutManager manager = new CardStackLayoutManager(activity, new CardStackListener() {
            public void onCardDragging(Direction direction, float ratio) {
            }

            public void onCardSwiped(Direction direction) {
                calls.add("swiped " + direction);
            }

            public void onCardRewound() {
                calls.add("rewound");
            }

            public void onCardCanceled() {
                calls.add("canceled");
            }

            public void onCardAppeared(View view, int position) {
            }

            public void onCardDisappeared(View view, int position) {
            }
        });
        // as HomeActivity sets it up
        manager.setStackFrom(StackFrom.None);
        manager.setTranslationInterval(8.0f);
        manager.setScaleInterval(0.95f);
        manager.setVisibleCount(5);
        // With a threshold of 0.25, the test expects drags of 0.6 of the width to swipe a card and
        // a drag of 0.1 to snap back as canceled.
        manager.setSwipeThreshold(0.25f);
        manager.setMaxDegree(90.0f);
        manager.setDirections(Direction.FREEDOM);
        manager.setCanScrollHorizontal(true);
        manager.setCanScrollVertical(false);
        manager.setSwipeableMethod(SwipeableMethod.AutomaticAndManual);
        manager.setOverlayInterpolator(new LinearInterpolator());
        stack.setLayoutManager(manager);
        stack.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("card " + position);
            }

            @Override
            public int getItemCount() {
                // Five cards, positions 0 to 4; after two swipes the top position is 2.
                return 5;
            }
        });
        activity.setContentView(stack);
        // The layout pass has to run before the width check, because every drag offset below is a
        // fraction of that width.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stack.getWidth() > 0);

        // Dragging left 60% of the width swipes card 0 away, so card 1 is on top.
        drag(stack, -0.6f * stack.getWidth());
        assertEquals(1, manager.getTopPosition());
        drag(stack, 0.6f * stack.getWidth());
        assertEquals(2, manager.getTopPosition());
        // At 10% the drag stays under the threshold, so the top card stays and only onCardCanceled
        // is reported.
        drag(stack, 0.1f * stack.getWidth());
        assertEquals(2, manager.getTopPosition());
        assertEquals("[swiped Left, swiped Right, canceled]", calls.toString());

        // A slow, decelerating rewind entering from the right is configured before rewind() starts
        // it.
        manager.setRewindAnimationSetting(new RewindAnimationSetting.Builder().setDirection(Direction.Right)
                .setDuration(Duration.Slow.duration).setInterpolator(new DecelerateInterpolator()).build());
        stack.rewind();
        // Advancing the clock by two seconds lets the slow rewind animation run to its end before
        // its result is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1, manager.getTopPosition());
        assertEquals("rewound", calls.get(calls.size() - 1));
        // The last child is the one drawn on top. After the rewind it must be card 1 again, back
        // at rest within half a pixel of translationX 0.
        TextView top = (TextView) stack.getChildAt(stack.getChildCount() - 1);
        assertEquals("card 1", top.getText().toString());
        assertEquals(0f, top.getTranslationX(), 0.5f);
    }

    @Test
    public void datePickerClampsToTheMaxDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback is a lambda, so it stores the chosen date in an AtomicReference, which it
        // can set even though it may only capture effectively final variables.
        AtomicReference<int[]> picked = new AtomicReference<>();
        DatePickerDialog dialog = new SpinnerDatePickerDialogBuilder()
                .context(activity)
                .callback((DatePicker view, int year, int monthOfYear, int dayOfMonth) ->
                        picked.set(new int[]{year, monthOfYear, dayOfMonth}))
                .defaultDate(2004, Calendar.NOVEMBER, 20)
                .maxDate(2005, Calendar.JUNE, 15)
                .build();
        dialog.show();
        // The dialog's pickers are found in view order, which the test expects to be day, month,
        // year.
        List<NumberPicker> pickers = AppTest.all(dialog.getWindow().getDecorView(), NumberPicker.class);
        NumberPicker day = pickers.get(0), month = pickers.get(1), year = pickers.get(2);
        assertEquals(2005, year.getMaxValue());

        // the user turns the year spinner to 2005: November 20th 2005 is after the max date
        ReflectionHelpers.callInstanceMethod(year, "setValueInternal",
                ClassParameter.from(int.class, 2005), ClassParameter.from(boolean.class, true));
        // setValueInternal with notify true runs the value-change listener as a user's scroll
        // does; plain setValue would not. The dialog then clamps November 20th 2005 to the max
        // date, June 15th, and limits the month spinner to June.
        assertArrayEquals(new int[]{2005, Calendar.JUNE, 15}, new int[]{year.getValue(), month.getValue(), day.getValue()});
        assertEquals(Calendar.JUNE, month.getMaxValue());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The callback receives the month as 6, one more than the spinner's value Calendar.JUNE
        // (5).
        assertArrayEquals(new int[]{2005, 6, 15}, picked.get());
    }

    @Test
    public void downloadManagerSavesFilesWithTheirHeadersAndReportsFailures() throws Exception {
        // Any bytes will do; only the exact copy on disk is checked.
        byte[] video = "not really an mp4, but bytes all the same".getBytes(StandardCharsets.UTF_8);
        AtomicReference<String> authorization = new AtomicReference<>();
        // Port 0 asks the system for a free port, read back below from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request overwrites the recorded Authorization header. Only /media/v1.mp4 exists;
        // anything else gets a 404, and a length of -1 sends it with no body.
        server.createContext("/", ex -> {
            authorization.set(ex.getRequestHeaders().getFirst("Authorization"));
            boolean found = ex.getRequestURI().getPath().equals("/media/v1.mp4");
            ex.sendResponseHeaders(found ? 200 : 404, found ? video.length : -1);
            try (OutputStream out = ex.getResponseBody()) {
                if (found) out.write(video);
            }
        });
        server.start();
        try {
            // The URL is built from the port the server actually got, so parallel runs don't
            // collide.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/media/";
            File dir = RuntimeEnvironment.getApplication().getFilesDir();
            List<String> calls = new ArrayList<>();
            DownloadStatusListenerV1 listener = new DownloadStatusListenerV1() {
                public void onDownloadComplete(DownloadRequest request) {
                    // The listener records whether it was called on the main looper; the test
                    // expects both callbacks there.
                    calls.add("complete " + (Looper.myLooper() == Looper.getMainLooper()));
                }

                public void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage) {
                    calls.add("failed " + errorCode + " " + (Looper.myLooper() == Looper.getMainLooper()));
                }

                public void onProgress(DownloadRequest request, long total, long downloaded, int progress) {
                }
            };
            ThinDownloadManager manager = new ThinDownloadManager();
            File destination = new File(dir, "videos/v1.mp4");
            DownloadRequest request = new DownloadRequest(Uri.parse(base + "v1.mp4"))
                    .setDestinationURI(Uri.fromFile(destination)).setStatusListener(listener);
            manager.add(request);
            request.addCustomHeader("Authorization", "Bearer media-token");   // as VideoDownloadHandler does, after add
            waitFor("the download", () -> !calls.isEmpty());
            assertEquals("[complete true]", calls.toString());
            assertArrayEquals(video, Files.readAllBytes(destination.toPath()));
            // The header was added after add(), yet it reached the server, so the test requires
            // the request's headers to be read when the download runs rather than when it is
            // queued.
            assertEquals("Bearer media-token", authorization.get());
            // The manager still answers a status query for the finished download by its id.
            assertEquals(ThinDownloadManager.STATUS_SUCCESSFUL, manager.query(request.getDownloadId()));

            // Cleared, so the second download's single callback can be compared on its own.
            calls.clear();
            File missing = new File(dir, "videos/gone.mp4");
            manager.add(new DownloadRequest(Uri.parse(base + "gone.mp4"))
                    .setDestinationURI(Uri.fromFile(missing)).setStatusListener(listener));
            waitFor("the failed download", () -> !calls.isEmpty());
            // The HTTP status 404 comes through as the error code.
            assertEquals("[failed 404 true]", calls.toString());
            // A failed download leaves no file at its destination.
            assertFalse(missing.exists());
        } finally {
            // stop(0) closes the server without waiting for exchanges, even if an assertion
            // failed.
            server.stop(0);
        }
    }
}
