/*
 * One object serving many callback interfaces, where kind matters only to construct. Most methods
 * are no-ops or return fixed values. The ones with behaviour check dex optimization and build dex
 * path elements through reflection, write GIF data to a file, log a failed settings fetch, and
 * empty a pooled List.
 */
package app.tasks;

import app.async.Schedulers;

import events.EventListener;

import splitcompat.DexOptimizationChecker;
import splitcompat.PathElementFactory;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.V_2;
import androidx.lifecycle.Y_2;

import encoding.EncodeOptions;
import encoding.FileEncoder;

import com.bumptech.glide.manager.f_2;
import com.google.android.gms.internal.cloudmessaging.zzb;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.internal.zzbx;

import extras.ModelExtras;

import resources.ResourceHolder;

import factory.ObjectFactory;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import session.SessionConfig;
import session.SessionEvent;
import session.SessionListener;

import viewmodels.DefaultModel;

public final class DefaultCallbacks implements Y_2, EventListener, DexOptimizationChecker, PathElementFactory, zzb, f_2, ObjectFactory, FileEncoder, Continuation, analytics.EventLogger, pool.Resetter, SessionListener {
    public static DefaultCallbacks sharedInstance;
    /**
     * Read only by construct, and fixed at creation.
     */
    public final int kind;

    public DefaultCallbacks(int i) {
        this.kind = i;
    }

    @Override
    public void onEvent(SessionEvent event) {
    }

    @Override
    public Rect getBounds() {
        return new Rect();
    }

    @Override
    public V_2 c(Class cls) {
        // Any requested class gets a new DefaultModel, since cls is ignored; m delegates here and
        // ignores its extras as well.
        return new DefaultModel();
    }

    /**
     * Finds dalvik.system.DexFile by name, gets the Method from c_2.r, and invokes it statically
     * on the file's path. The result is negated, so true means no optimization is needed. A
     * missing DexFile class is logged and gives false, and a failing invocation is rethrown
     * wrapped in zzbx.
     */
    @Override
    public boolean isDexOptimized(Object obj, File file, File optimizedDirectory) {
        Class<?> cls;
        String path;
        Method method;
        try {
            cls = Class.forName("dalvik.system.DexFile");
            path = file.getPath();
            method = com.bumptech.glide.c_2.r(cls, "isDexOptNeeded", String.class);
        } catch (ClassNotFoundException e2) {
            Log.e("SplitCompat", "Unexpected missing dalvik.system.DexFile.");
            return false;
        }
        Object result;
        try {
            result = Boolean.class.cast(method.invoke(null, path));
        } catch (Exception e) {
            throw new zzbx("Failed to invoke static method isDexOptNeeded on type " + cls, e);
        }
        return !(Boolean) result;
    }

    @Override
    public Object[] makePathElements(Object obj, ArrayList files, File optimizedDirectory, ArrayList suppressedExceptions) {
        // Hands the target, the method name, and each parameter type followed by its argument to
        // c_2.p, then casts what comes back to Object[].
        return (Object[]) com.bumptech.glide.c_2.p(obj, "makePathElements", List.class, files, optimizedDirectory, List.class, suppressedExceptions);
    }

    @Override
    public void onResult(int i, Serializable serializable) {
    }

    @Override
    public void onError(int i) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public scheduling.Scheduler getScheduler(boolean enabled) {
        // Returns the shared default scheduler whatever enabled is.
        return Schedulers.defaultScheduler;
    }

    @Override
    public SessionConfig getConfig() {
        // No config is kept: setConfig drops its argument, so this returns null every time.
        return null;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void setConfig(SessionConfig config) {
    }

    @Override
    public V_2 m(Class cls, ModelExtras modelExtras) {
        return c(cls);
    }

    @Override
    public void reset(Object obj) {
        ((List) obj).clear();
    }

    @Override
    public Object then(Task task) {
        // When task.p() is false, the task's exception is logged; the continuation returns null
        // either way.
        if (!task.p()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
        }
        return null;
    }

    @Override
    public boolean encode(Object obj, File file, EncodeOptions options) {
        gif.GifImage gifImage = (gif.GifImage) ((ResourceHolder) obj).get();
        try {
            buffers.BufferUtils.writeToFile(((gif.FrameLoader) gifImage.state.frameLoader).decoder.data.asReadOnlyBuffer(), file);
            return true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            return false;
        }
    }

    @Override
    public void logEvent(Bundle bundle) {
        // The bundle is not used; at most a debug line is written.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
        }
    }

    @Override
    public int getEncodeStrategy(EncodeOptions options) {
        return 1;
    }

    @Override
    public Object construct() {
        // Each call returns a new empty collection. For example, kind 15 gives a TreeSet, while
        // kind 0 or any other value gives a TreeMap.
        switch (this.kind) {
            case 15:
                return new TreeSet();
            default:
                return new TreeMap();
        }
    }
}
