/*
 * Installs a process-wide uncaught-exception handler that records crashes and then passes control
 * to the handler that was installed before it. initialize() must run first: it captures the
 * context, the module name and the previous handler, loads the stored crash count from private
 * preferences, registers this instance and schedules an upload of stored records. On each crash,
 * uncaughtException() builds a one-line header and formats the stack trace. It then applies the
 * optional keyword filter, increments the stored counter and hands the text to CrashRecorder
 * before chaining to the previous handler or killing the process.
 */
package com.miui.zeus.crash;

import text.StringUtils;
import com.miui.zeus.debug.Logger2;
import com.miui.zeus.utils.ArrayUtils;
import com.miui.zeus.utils.android.AndroidUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CrashMonitor implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashMonitor";

    private static final String PREFS_NAME = "crash_settings";

    private static final String CRASH_COUNT_KEY = "KEY_CRASH_COUNT";

    /**
     * Keywords are matched as plain substrings of the header plus stack trace; while the set is
     * empty, every crash is recorded.
     */
    private Set<String> filterKeywords = Collections.synchronizedSet(new HashSet<>());

    /**
     * 单例崩溃监控实例
     */
    private static CrashMonitor INSTANCE = new CrashMonitor();

    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Set once by initialize(); later calls return early, so the first context and module name are
     * kept.
     */
    private boolean initialized;

    private Context context;
    private String moduleName;
    /**
     * Mirrors the value stored under CRASH_COUNT_KEY and stays 0 until initialize() loads it.
     */
    private int crashCount;
    private SharedPreferences prefs;

    private CrashMonitor() { }

    /**
     * 获取uncaughtExceptionHandler实例
     *
     * @return 获取的uncaughtExceptionHandler实例
     */
    public static CrashMonitor getInstance() {
        return INSTANCE;
    }

    public int getCrashCount() {
        return crashCount;
    }

    /**
     * 设置调试模式
     *
     * @param turnOn 是否开启
     * @return CrashMonitor
     */
    public CrashMonitor setDebugMode(boolean turnOn) {
        // Debug mode only changes the flag attached to uploaded records, and CrashRecorder also
        // turns it on when AndroidUtils.isDebug() is true.
        CrashRecorder.getInstance().setDebugMode(turnOn);
        return this;
    }

    /**
     * 添加关键词
     *
     * @param k 关键词
     * @return CrashMonitor
     */
    public CrashMonitor addKeyword(String k) {
        // An empty keyword would be contained in every message and so would disable the filter,
        // which is why it is dropped.
        if (!TextUtils.isEmpty(k)) {
            filterKeywords.add(k);
        }
        return this;
    }

    public CrashMonitor addKeyword2(String k) {
        return addKeyword(k);
    }

    /**
     * 添加关键词集合
     *
     * @param keywords 关键词集合
     * @return CrashMonitor
     */
    public CrashMonitor addKeywords(List<String> keywords) {
        if (!ArrayUtils.isEmpty(keywords)) {
            // Unlike addKeyword, the entries here are not checked for emptiness.
            filterKeywords.addAll(keywords);
        }
        return this;
    }

    /**
     * 初始化uncaughtExceptionHandler，并设置为程序的默认uncaughtExceptionHandler
     *
     * @param context 上下文
     */
    public void initialize(Context context, String moduleName) {
        // Returning early also prevents a second call from capturing this instance as its own
        // previous handler.
        if (initialized) {
            return;
        }
        if (context == null) {
            throw new IllegalArgumentException("context can not null");
        }
        if (TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("moduleName can not null");
        }

        this.context = context;
        this.initialized = true;
        this.moduleName = moduleName;
        // The previous handler is captured before this one replaces it, so crashes can still be
        // forwarded to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        crashCount = prefs.getInt(CRASH_COUNT_KEY, 0);
        Thread.setDefaultUncaughtExceptionHandler(this);

        scheduleReport();
    }

    private String buildHeader(Thread t) {

        String threadName = t.getName();
        if (!TextUtils.isEmpty(threadName)) {
            // Digit runs are collapsed, e.g. "pool-3-thread-12" becomes "pool-X-thread-X", so
            // crashes on numbered worker threads produce identical headers.
            threadName = t.getName().replaceAll("[0-9]+", "X");
        }
        StringBuilder exceptionInfo = new StringBuilder();
        exceptionInfo
                .append("ZEUS-FATAL-EXCEPTION: ")
                .append("Module[").append(moduleName).append("]")
                .append(" ")
                .append("Process[").append(AndroidUtils.getProcessName(context)).append("]")
                .append(" ")
                .append("Thread[").append(threadName).append("]").append(" ")
                .append("Debug[").append(AndroidUtils.isDebug()).append("]");

        return exceptionInfo.toString();
    }

    @Override
    public void uncaughtException(Thread t, Throwable th) {
        String header = buildHeader(t);
        Logger2.error(TAG, header, th);
        int pid = Process.myPid();
        // The crash is recorded before chaining because the platform's default handler normally
        // ends the process.
        handleCrash(header, th);
        if (defaultHandler != null) {
            Logger2.error(TAG, header + ", HANDLE WITH DEFAULT HANDLER: " + defaultHandler + "!!!");
            defaultHandler.uncaughtException(t, th);
        } else {
            Logger2.error(TAG, header + ", ERROR STATE: NO DEFAULT HANDLER, KILL SELF!!!");
            // With no previous handler, the process is killed directly instead of continuing after
            // an uncaught exception.
            Process.killProcess(pid);
            System.exit(0);
        }
    }

    private boolean handleCrash(String header, Throwable tr) {
        // Returns false without recording when initialize() has not yet set the context.
        if (tr == null || context == null) {
            Logger2.error(TAG, "tr or context is null");
            return false;
        }

        String exMsg = stackTraceToString(tr);
        if (TextUtils.isEmpty(exMsg)) {
            return false;
        }
        exMsg = StringUtils.concat(header, "\n", exMsg);
        // 设置了关键词时，只记录包含关键词的崩溃
        if (!ArrayUtils.isEmpty(filterKeywords)) {
            boolean filter = false;
            // The first matching keyword is enough. For example, with keywords {"Foo"}, a trace
            // that mentions "FooView" is recorded and one with no such text is dropped.
            for (String keyword : filterKeywords) {
                if (exMsg.contains(keyword)) {
                    filter = true;
                    break;
                }
            }

            if (!filter) {
                return false;
            }
        }

        // Only crashes that pass the filter are counted and saved.
        saveCrashCount(crashCount + 1);
        CrashRecorder.getInstance().saveCrash(exMsg, context);
        return true;
    }

    private String stackTraceToString(Throwable tr) {
        Log.getStackTraceString(tr);

        // printStackTrace also writes causes and suppressed exceptions, and the flush moves the
        // PrintWriter's buffer into the StringWriter before it is read.
        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        tr.printStackTrace(printWriter);
        printWriter.flush();
        return info.toString();
    }

    private void scheduleReport() {
        // The upload is posted to the main looper with a 5000 ms delay, so initialize() returns at
        // once; the upload itself then runs on CrashRecorder's executor.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CrashRecorder.getInstance().reportCrash(moduleName, context);
            }
        }, 5 * 1000L);
    }

    private void saveCrashCount(int count) {
        crashCount = count;
        // commit() writes synchronously, so the new count is stored before the handler chains on
        // and the process may end.
        prefs.edit().putInt(CRASH_COUNT_KEY, crashCount).commit();
    }

    public void resetCrashCount() {
        // Resets both the field and the stored value.
        saveCrashCount(0);
    }
}
