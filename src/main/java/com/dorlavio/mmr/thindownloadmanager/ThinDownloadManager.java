/*
 * Runs each added request on a small fixed pool of worker threads. add() assigns a rising id,
 * marks the request pending and records it as unfinished, then on the next main-loop turn submits
 * a Task, which the priority queue orders ahead of waiting ones. A worker's download() streams the
 * response body into a ".part" file beside the destination, renames it on success, and keeps the
 * statuses map current so query() can answer from any thread. Listener calls are posted back to
 * the main Looper and dropped if the request was cancelled by then. release() sets the flag,
 * cancels the unfinished requests and shuts the pool down.
 */
package com.dorlavio.mmr.thindownloadmanager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads DownloadRequests over HTTP on background threads, higher Priority first, and reports to each
 * request's DownloadStatusListenerV1 on the main thread. onDownloadFailed's errorCode is the HTTP status,
 * or -1 for a connection/file error.
 */
public class ThinDownloadManager {

    // query() results (VideoDownloadHandler tests 16 = finished, 64 = unknown id)
    public static final int STATUS_PENDING = 1;
    /**
     * Only one status is stored per id; the values are distinct powers of two, but this class only
     * ever stores them singly.
     */
    public static final int STATUS_RUNNING = 8;
    public static final int STATUS_SUCCESSFUL = 16;
    public static final int STATUS_FAILED = 32;
    public static final int STATUS_NOT_FOUND = 64;

    /**
     * Core and maximum pool size are both 3, so at most three downloads run at once and the rest
     * wait in the unbounded priority queue.
     */
    private static final int THREADS = 3;
    /**
     * Applied to connecting and to each read; a stalled read throws and ends as an ERROR_IO
     * failure.
     */
    private static final int TIMEOUT_MS = 20000;
    private static final int ERROR_IO = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * PriorityBlockingQueue orders waiting Tasks by Task.compareTo; because the queue is
     * unbounded, the pool never grows past THREADS.
     */
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    /**
     * Entries of cancelled downloads are removed, so query() then reports STATUS_NOT_FOUND for
     * them.
     */
    private final Map<Integer, Integer> statuses = new ConcurrentHashMap<>();
    /**
     * Lets release() reach requests that are queued or running; download()'s finally block removes
     * each one.
     */
    private final Map<Integer, DownloadRequest> unfinished = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();
    /**
     * volatile so worker and main threads see release() without locking.
     */
    private volatile boolean released;

    public ThinDownloadManager() {
        // Idle core threads end after 30 seconds, so an idle manager keeps no threads alive.
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request; returns its download id, or -1 once released. */
    public int add(DownloadRequest request) {
        if (released) {
            return -1;
        }
        // Ids start at 1 and grow by one per add; Task ordering uses the id to break ties, so
        // equal-priority requests run in add order.
        int id = lastId.incrementAndGet();
        request.setDownloadId(id);
        statuses.put(id, STATUS_PENDING);
        unfinished.put(id, request);
        Task task = new Task(request);
        // handed to the threads on the next main-loop turn, so headers added right after add() are sent
        mainHandler.post(() -> {
            // A release() between add() and this post skips the submit, because the executor is
            // already shut down by then.
            if (!released) {
                executor.execute(task);
            }
        });
        return id;
    }

    public int query(int downloadId) {
        Integer status = statuses.get(downloadId);
        return status == null ? STATUS_NOT_FOUND : status;
    }

    /** Cancels every unfinished download; the manager takes no more requests. */
    public void release() {
        // Set first so add() and pending posts stop submitting while the loop below cancels.
        released = true;
        for (DownloadRequest request : unfinished.values()) {
            request.cancel();
        }
        // Interrupts running workers and drops queued Tasks; their requests were cancelled above,
        // so report() sends no more callbacks for them.
        executor.shutdownNow();
    }

    public boolean isReleased() {
        return released;
    }

    private void download(DownloadRequest request) {
        int id = request.getDownloadId();
        // The destination URI's path is used as a local file; data goes first to a sibling, e.g.
        // /x/v.mp4 is written as /x/v.mp4.part.
        File destination = new File(request.getDestinationURI().getPath());
        File partial = new File(destination.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            // A request cancelled while it waited in the queue is dropped without any callback.
            if (request.isCancelled()) {
                statuses.remove(id);
                return;
            }
            statuses.put(id, STATUS_RUNNING);
            connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Map.Entry<String, String> header : request.getCustomHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // getResponseCode() performs the request; a connection failure throws IOException and
            // is reported as ERROR_IO.
            int code = connection.getResponseCode();
            // Integer division keeps only 200..299 as success; e.g. 304 gives 3 and 404 gives 4,
            // both reported with the HTTP code as errorCode.
            if (code / 100 != 2) {
                fail(request, code, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            // -1 when the server sends no length, which makes progress -1 below.
            long total = connection.getContentLength();
            File dir = destination.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long done = 0;
            int lastProgress = -1;
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                // Cancellation is checked between 16 KiB reads, so a cancel takes effect after at
                // most one more read.
                while (!request.isCancelled() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // done*100 is computed in long, so large files do not overflow; e.g. 4,000,000
                    // of 10,000,000 bytes gives 40.
                    int progress = total > 0 ? (int) (done * 100 / total) : -1;
                    long now = SystemClock.uptimeMillis();
                    // With a known length a report goes out only when the percent changes; with
                    // unknown length progress stays -1 and a report goes out at most every 500 ms.
                    if (progress != lastProgress || (total <= 0 && now - lastReport >= 500)) {
                        lastProgress = progress;
                        lastReport = now;
                        // Copied into an effectively final local because the lambda runs later on
                        // the main thread.
                        long downloaded = done;
                        report(request, l -> l.onProgress(request, total, downloaded, progress));
                    }
                }
            }
            // A cancel that ended the loop leaves a partial file; it is deleted and the status
            // removed, with no callback.
            if (request.isCancelled()) {
                partial.delete();
                statuses.remove(id);
                return;
            }
            // Reached only after try-with-resources has closed the file; a failed rename is
            // handled like any other I/O error.
            if (!partial.renameTo(destination)) {
                throw new IOException("cannot move the download to " + destination);
            }
            statuses.put(id, STATUS_SUCCESSFUL);
            report(request, l -> l.onDownloadComplete(request));
        } catch (IOException | RuntimeException e) {
            partial.delete();
            fail(request, ERROR_IO, e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every exit path, including the cancelled and HTTP-error returns.
            unfinished.remove(id);
        }
    }

    private void fail(DownloadRequest request, int errorCode, String message) {
        statuses.put(request.getDownloadId(), STATUS_FAILED);
        report(request, l -> l.onDownloadFailed(request, errorCode, message));
    }

    private interface Call {
        void on(DownloadStatusListenerV1 listener);
    }

    /** Runs the call on the main thread unless the request was cancelled meanwhile. */
    private void report(DownloadRequest request, Call call) {
        // A request without a listener gets no callbacks, but its status is still tracked.
        DownloadStatusListenerV1 listener = request.getStatusListener();
        if (listener != null) {
            mainHandler.post(() -> {
                // Checked again on the main thread because a cancel can land between posting and
                // running.
                if (!request.isCancelled()) {
                    call.on(listener);
                }
            });
        }
    }

    /**
     * PriorityBlockingQueue uses compareTo to decide which waiting request a free thread takes
     * next.
     */
    private class Task implements Runnable, Comparable<Task> {
        private final DownloadRequest request;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            download(request);
        }

        @Override
        public int compareTo(Task other) {
            // higher priority first, then first added first
            int byPriority = other.request.getPriority().compareTo(request.getPriority());
            // On a tie the lower id goes first; e.g. ids 5 and 7 at equal priority give a negative
            // result, so 5 runs first.
            return byPriority != 0 ? byPriority : Integer.compare(request.getDownloadId(), other.request.getDownloadId());
        }
    }
}
