/*
 * Stateless adapter methods that meet several callback interfaces and hand each call to a platform
 * or library routine. They cover the clock, dex installation, a view parallax shift, a preference
 * summary, an advertising-ID query, stack-trace collapsing, empty container creation and in-memory
 * media sources. No state is shared between the methods, so they can be called in any order.
 */
package app.compat;

import app.archive.ArchiveCallback;

import app.classloader.ClassLoaderPreparer;

import app.dex.DexInstaller;

import app.loader.Loader;
import app.loader.LoaderRegistry;
import app.loader.RemoteUrl;
import app.loader.SettingsAdapter;
import app.loader.StreamLoader;

import app.media.ByteBufferSource;
import app.media.MediaInitializer;

import app.menu.MenuOverlay;

import app.multidex.DexLoader;

import app.oaid.OaidReader;

import app.pager.SwitchHolder;

import app.pool.ObjectFactory;

import app.prefs.ActionChooserHolder;
import app.prefs.MapFactory;

import app.time.TimeSource;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.bumptech.glide.c_2;
import com.google.android.gms.internal.base.zaq;
import com.huawei.openalliance.ad.ppskit.lc;
import com.huawei.openalliance.ad.ppskit.utils.bd;
import com.huawei.opendevice.open.m_2;

import debug.stacktrace.StackTraceFilter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class CompatBridge implements SwitchHolder, StackTraceFilter, TimeSource, ClassLoaderPreparer, bd, ActionChooserHolder, MapFactory, zaq, SettingsAdapter, DexInstaller, MediaInitializer, ObjectFactory {
    public static CompatBridge instance;

    @Override
    public final long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public final boolean installDexes(ClassLoader classLoader, File file, File file2, boolean z) {
        // Hands the call to DexLoader.install, adding fixed arguments: MenuOverlay and
        // ArchiveCallback built with 7, and the string "zip". The boolean result is DexLoader's
        // own.
        return DexLoader.install(classLoader, file, file2, z, new MenuOverlay(7), "zip", new ArchiveCallback(7));
    }

    @Override
    public final void applyParallax(View view, float offset) {
        // X moves against the offset and Y moves with it, each scaled by the view's size. For
        // example, offset 0.5 on a 200x100 view gives translationX -100 and translationY 50, and
        // offset 0 resets both to 0.
        view.setTranslationX(view.getWidth() * (-offset));
        view.setTranslationY(offset * view.getHeight());
    }

    @Override
    public final CharSequence getSummary(Preference preference) {
        // Any preference that is not a ListPreference fails this cast. The string resource is
        // returned when no entry is selected; otherwise the selected entry is returned.
        ListPreference listPreference = (ListPreference) preference;
        listPreference.getClass();
        CharSequence entry = listPreference.getEntry();
        if (TextUtils.isEmpty(entry)) {
            return listPreference.a.getString(2131952395);
        }
        return entry;
    }

    @Override
    public final Pair a(Context context, String str) {
        try {
            if (lc.a()) {
                lc.a("HmsOaidAccessor", "query oaid");
            }
            // The pair comes straight from OaidReader. If the query throws m_2, the exception's
            // simple class name goes to lc.c and null is returned, so callers must handle null.
            return OaidReader.query(context, str);
        } catch (m_2 e) {
            lc.c("HmsOaidAccessor", "getOaidAndTrackLimit " + e.getClass().getSimpleName());
            return null;
        }
    }

    // Collapses repeated frame sequences (e.g. from recursion), keeping only a limited number of repetitions.
    @Override
    public final StackTraceElement[] filter(StackTraceElement[] stackTrace) {
        // hashMap keeps the index where each frame last began a block. Meeting that frame again
        // proposes a repeated block running from that index up to the current one.
        HashMap hashMap = new HashMap();
        StackTraceElement[] stackTraceFiltered = new StackTraceElement[stackTrace.length];
        int y = 0;
        int nextCount = 1;
        int i = 0;
        while (i < stackTrace.length) {
            StackTraceElement key = stackTrace[i];
            Integer last = (Integer) hashMap.get(key);
            int next = i;
            boolean match = false;
            if (last != null) {
                int endRecurrence = i;
                int startRecurrence = last;
                int numRecurrences = endRecurrence - startRecurrence;
                // The proposed block must fit in the frames that remain and match, frame by frame,
                // the block just before it. Otherwise the current frame is copied on its own.
                if (i + numRecurrences <= stackTrace.length) {
                    match = true;
                    int n = 0;
                    while (true) {
                        if (n >= numRecurrences) {
                            break;
                        }
                        if (!stackTrace[startRecurrence + n].equals(stackTrace[i + n])) {
                            match = false;
                            break;
                        }
                        n++;
                    }
                    if (match) {
                        // nextCount counts copies in the current run, so at most 10 copies in a
                        // row survive. For example, frame X repeated 15 times: index 0 is copied
                        // singly, matches at 1 to 9 are copied (nextCount 2 to 10), and matches at
                        // 10 to 14 are dropped, leaving 10 frames.
                        if (nextCount < 10) {
                            System.arraycopy(stackTrace, endRecurrence, stackTraceFiltered, y, numRecurrences);
                            y += numRecurrences;
                            nextCount++;
                        }
                        // Skips the whole matched block whether or not it was copied. Only the
                        // block's first frame gets its index updated in hashMap.
                        next = endRecurrence + numRecurrences - 1;
                    }
                }
            }
            if (!match) {
                stackTraceFiltered[y] = stackTrace[i];
                y++;
                // A frame that does not continue a repeat resets the count, so a later, separate
                // run keeps its own 10 copies.
                nextCount = 1;
            }
            hashMap.put(key, Integer.valueOf(i));
            i = next + 1;
        }
        StackTraceElement[] stackTraceElementArr = new StackTraceElement[y];
        System.arraycopy(stackTraceFiltered, 0, stackTraceElementArr, 0, y);
        // When nothing was dropped, the caller gets back the very same array. For example,
        // [A,B,A,B,C] keeps its one repeat in full and stays at 5 frames.
        if (y < stackTrace.length) {
            return stackTraceElementArr;
        }
        return stackTrace;
    }

    @Override
    public final Object createList() {
        return new ArrayList();
    }

    @Override
    public final void setRetrieverSource(MediaMetadataRetriever retriever, Object source) {
        // source must be a ByteBuffer or the cast throws. It is wrapped in a ByteBufferSource for
        // the retriever; setExtractorSource does the same for a MediaExtractor and lets
        // IOException propagate.
        retriever.setDataSource(new ByteBufferSource((ByteBuffer) source));
    }

    @Override
    public final void setExtractorSource(MediaExtractor extractor, Object source) throws IOException {
        extractor.setDataSource(new ByteBufferSource((ByteBuffer) source));
    }

    @Override
    public final Object createConcurrentMap() {
        return new ConcurrentHashMap();
    }

    @Override
    public final Object[] a(Object loader, ArrayList optimizedDirectories, ArrayList zipFiles) {
        return (Object[]) c_2.o(loader, "makePathElements", Object[].class, List.class, optimizedDirectories);
    }

    @Override
    public final void prepareClassLoader(ClassLoader classLoader, HashSet files) {
        DexLoader.prepareLoader(classLoader, files);
    }

    @Override
    public final Loader createFactory(LoaderRegistry registry) {
        // Gets the registry's loader from RemoteUrl to InputStream and wraps it in a StreamLoader
        // built with 1.
        return new StreamLoader(registry.build(RemoteUrl.class, InputStream.class), 1);
    }
}
