/*
 * Animates a GIF file as a Drawable by decoding it in the background into per-frame image files,
 * then loading each frame as a bitmap and swapping it in as the current drawable. Building the
 * drawable creates a GifState, whose constructor queues a ParseTask. That task prunes old cache
 * folders, reads the file through GifDecoder and shows frame 0. Each showFrame publishes the new
 * frame, wakes awaitReady callers on the shared lock after the first frame, and posts a timed task
 * on the main handler that loads the next frame on an executor. Drawing and the other overrides
 * delegate to the current frame, or do nothing or report defaults before one exists.
 */
package com.miui.zeus.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.AppUtils;
import com.miui.zeus.utils.ArrayUtils;
import com.miui.zeus.utils.ThreadExecutors;
import com.miui.zeus.utils.TimeUtils;
import com.miui.zeus.utils.android.AndroidUtils;
import com.miui.zeus.utils.android.BitmapUtils;
import com.miui.zeus.utils.task.NamedTask;
import com.miui.zeus.utils.io.CloseUtils;
import com.miui.zeus.utils.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;

public class GifDrawable extends Drawable {
    private static final String TAG = "GifDrawable";
    /**
     * Two seconds, used by awaitReady when the caller passes zero or a negative timeout.
     */
    private static final long DEFAULT_WAIT_TIME = TimeUtils.ONE_SECOND * 2;

    private String path;
    private boolean loop;
    private GifState state;
    /**
     * Monitor shared by awaitReady, which waits on it, and showFrame, which notifies it once the
     * first frame is published.
     */
    private Object lock = new Object();

    /**
     * @param path The file path of the gif.
     */
    public GifDrawable(String path) {
        this(path, true /* loop */);
    }

    /**
     * @param path The file path of the gif.
     * @param loop true The animation will run again and again.
     */
    public GifDrawable(String path, boolean loop) {
        // Must be assigned before GifState is created below, because GifState's decoder
        // initializer and ParseTask both read path.
        this.path = path;
        this.state = new GifState();
        this.loop = loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Blocks the calling thread until the first frame is shown or the timeout expires.
     */
    public void awaitReady(long sleepTime) {
        AndroidUtils.assertNotMainThread();
        if (Looper.myLooper() == AppUtils.getMainHandler().getLooper()) {
            return;
        }
        synchronized (lock) {
            try {
                // The check runs while holding the lock that showFrame must take to notify, so a
                // first frame published after the check still wakes this wait.
                if (null == state.currentDrawable) {
                    if (sleepTime <= 0) {
                        sleepTime = DEFAULT_WAIT_TIME;
                    }
                    // Returns on notification or after the timeout, e.g. a sleepTime of 0 waits at
                    // most 2000 ms; the caller is not told which happened.
                    lock.wait(sleepTime);
                }
            } catch (Exception e) {
                Logger2.error(TAG, "Checking the gif is ready failed.", e);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Reads the field once, so a frame switch on another thread cannot change which drawable
        // this call draws.
        Drawable drawable = state.currentDrawable;
        if (null == drawable) {
            return;
        }

        Rect currBounds = drawable.getBounds();
        Logger2.debug(TAG, "the currentDrawable bound is " + currBounds);

        // showFrame gives each new frame its intrinsic bounds, so the first draw of a frame
        // stretches it to this drawable's bounds, and later draws skip setBounds while they match.
        if (state.boundsChanged(currBounds)) {
            Logger2.debug(TAG, "the gifdrawable bound is " + getBounds());
            drawable.setBounds(getBounds());
        }

        drawable.draw(canvas);
    }

    @Override
    public int getIntrinsicHeight() {
        Drawable drawable = state.currentDrawable;
        // -1 means no intrinsic size, which is reported until the first frame loads.
        return null == drawable ? -1 : drawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        Drawable drawable = state.currentDrawable;
        return null == drawable ? -1 : drawable.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        Drawable drawable = state.currentDrawable;
        return null == drawable ? PixelFormat.TRANSPARENT : drawable.getOpacity();
    }

    @Override
    public void invalidateSelf() {
        ThreadExecutors.execute(new Runnable() {
            @Override
            public void run() {
                GifDrawable.super.invalidateSelf();
            }
        });
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and color filter reach only the current frame; each later frame is a new
        // BitmapDrawable and does not carry them over.
        Drawable drawable = state.currentDrawable;
        if (null == drawable) {
            return;
        }
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        Drawable drawable = state.currentDrawable;
        if (null == drawable) {
            return;
        }
        drawable.setColorFilter(cf);
    }

    public class GifState extends ConstantState {
        private GifDecoder decoder = GifDecoder.create(path);
        /**
         * Delays in milliseconds, one per frame, passed to postDelayed after that frame is shown.
         */
        private int[] frameDelays;
        /**
         * Holds the frame count, not a position; the frame scheduler compares the next index
         * against it to wrap or stop.
         */
        private int frameIndex;
        /**
         * The frame shown before the current one; its bitmap is recycled when the following frame
         * arrives.
         */
        private Drawable previousDrawable;
        private Drawable currentDrawable;

        private GifState() {
            ThreadExecutors.execute(new ParseTask());
        }

        @Override
        public Drawable newDrawable() {
            // Returns this same instance rather than a copy, so every user shares one animation.
            return GifDrawable.this;
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }

        private boolean boundsChanged(Rect currBounds) {
            // A null rect counts as empty, so it is reported as changed unless this drawable's
            // bounds are empty too.
            Rect bounds = null == currBounds ? new Rect() : currBounds;
            if (!bounds.equals(GifDrawable.this.getBounds())) {
                return true;
            }
            return false;
        }

        private void showFrame(final int currentIndex) {
            AndroidUtils.assertNotMainThread();
            // Each frame is read from its own file written by the decoder, so only the frames in
            // use are held as bitmaps.
            String path = decoder.getFrame(currentIndex).getAbsolutePath();
            Bitmap bitmap = BitmapUtils.loadBitmap(path);
            // A frame that fails to load ends the animation, because the next frame is only
            // scheduled further down.
            if (null == bitmap || bitmap.isRecycled()) {
                return;
            }

            // Recycles the bitmap from two frames back; the frame being replaced is left intact.
            if (null != previousDrawable && previousDrawable instanceof BitmapDrawable) {
                Bitmap oldBitmap = ((BitmapDrawable) previousDrawable).getBitmap();
                if (null != oldBitmap && !oldBitmap.isRecycled()) {
                    oldBitmap.recycle();
                }
            }

            // Must be computed before currentDrawable is replaced below.
            boolean firstFrame = null == currentDrawable;

            previousDrawable = currentDrawable;
            currentDrawable = new BitmapDrawable(AppUtils.getAppContext().getResources(), bitmap);
            currentDrawable.setBounds(0, 0, currentDrawable.getIntrinsicWidth(),
                currentDrawable.getIntrinsicHeight());

            if (firstFrame) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
            invalidateSelf();

            int delay = frameDelays[currentIndex];

            // The delay is timed on the main handler, but the next frame is loaded on an executor
            // because showFrame refuses the main thread.
            AppUtils.getMainHandler().postDelayed(
                new NamedTask(TAG, "Calculate the next level") {
                    @Override
                    public void execute() throws Exception {
                        int nextIndex = currentIndex + 1;
                        // With 5 frames, after index 4 the next index is 5: when looping it wraps
                        // to 0, otherwise the chain stops and frame 4 stays shown. loop is read at
                        // every step, so setLoop affects the next transition.
                        if (nextIndex >= frameIndex && loop) {
                            nextIndex = 0;
                        } else if (nextIndex >= frameIndex) {
                            return;
                        }
                        final int next = nextIndex;
                        ThreadExecutors.execute(new Runnable() {
                            @Override
                            public void run() {
                                showFrame(next);
                            }
                        });
                    }
                }, delay);
        }

        private boolean hasValidFrames() {
            if (!decoder.isLoaded()) {
                return false;
            }

            // Requiring one delay per frame keeps frameDelays[currentIndex] in showFrame within
            // range.
            if (null == frameDelays || frameDelays.length <= 0 || frameIndex != frameDelays.length) {
                return false;
            }

            return true;
        }

        public class ParseTask extends NamedTask {
            public ParseTask() {
                super(TAG, "Parse the gif file[" + path + "] failed.");
            }

            // Deletes cached frame directories older than seven days.
            private void clearOldCache() {
                File cacheDir = new File(GifDecoder.CACHE_DIR);
                File[] files = cacheDir.listFiles();
                if (ArrayUtils.isEmpty(files)) {
                    return;
                }

                for (int i = 0; i < files.length; ++i) {
                    File file = files[i];
                    long modifyTime = file.lastModified();
                    Logger2.debug(TAG, "modifyTime = " + modifyTime);
                    // Removes only directories whose modification time is over seven days old;
                    // plain files in the cache folder are kept.
                    if (file.isDirectory()
                        && TimeUtils.isExpired(modifyTime, TimeUtils.ONE_DAY * 7)) {
                        FileUtils.deleteDir(file);
                    }
                }
            }

            @Override
            public void execute() throws Exception {
                // Pruning runs on every parse, before the GIF is decoded.
                clearOldCache();

                FileInputStream fis = null;
                try {
                    // Reading is skipped when the decoder already reports itself loaded, going
                    // straight to the frame metadata.
                    if (!decoder.isLoaded()) {
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                fis = new FileInputStream(file);
                                // Holds the decoder's monitor while reading, so any other code
                                // locking the same decoder waits for the read to finish.
                                synchronized (decoder) {
                                    decoder.read(fis);
                                }
                            } else {
                                // A missing file or empty path ends parsing quietly; no frame is
                                // shown, and awaitReady callers return only after their timeout.
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    frameIndex = decoder.getFrameCount();
                    frameDelays = decoder.getFrameDelays();

                    if (!hasValidFrames()) {
                        return;
                    }

                    // Starts the frame chain; each showFrame schedules the one after it.
                    showFrame(0);
                } catch (Exception e) {
                    Logger2.error(TAG, "Parse the gif file[" + path + "] by GifDecoder failed.", e);
                } finally {
                    // Runs on every exit, including the early returns above, where fis may still
                    // be null.
                    CloseUtils.closeQuietly(fis);
                }
            }
        }
    }
}
