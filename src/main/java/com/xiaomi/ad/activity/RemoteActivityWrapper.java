/*
 * Forwards activity lifecycle, input and window callbacks to the wrapped Activity by reflection.
 * Each method loads the class that the given ClassLoader returns for the activity's canonical
 * name, then looks up a public method by name and parameter types. It then invokes that method on
 * the activity. Nothing is cached between calls, so every forward repeats the lookup. Lookup
 * failures propagate to the caller, and exceptions thrown by the target arrive wrapped in
 * InvocationTargetException.
 */
package com.xiaomi.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class RemoteActivityWrapper implements ActivityProxy {
    private static final String TAG = "RemoteActivityWrapper";
    /**
     * Receiver of every reflective call; it is never null after construction.
     */
    private Activity activity;
    /**
     * The class it resolves must be the activity's own class or a supertype, or invoke throws
     * IllegalArgumentException.
     */
    private ClassLoader classLoader;

    /**
     * Null arguments are rejected here, so the later reflective calls never dereference a null
     * field.
     */
    public RemoteActivityWrapper(Activity activity, ClassLoader classLoader) throws IllegalArgumentException {
        if (null == activity || null == classLoader) {
            throw new IllegalArgumentException("Find argument is null");
        } else {
            this.activity = activity;
            this.classLoader = classLoader;
        }
    }

    @Override
    public void start() throws Exception {
        // getMethod sees only public methods, including inherited ones. The resolved class must
        // expose onStart publicly, or NoSuchMethodException is thrown, and the same holds for
        // every forward below.
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onStart");
        method.invoke(this.activity);
    }

    @Override
    public void restart() throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onRestart");
        method.invoke(this.activity);
    }

    @Override
    public void resume() throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onResume");
        method.invoke(this.activity);
    }

    @Override
    public void pause() throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onPause");
        method.invoke(this.activity);
    }

    @Override
    public void stop() throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onStop");
        method.invoke(this.activity);
    }

    @Override
    public void destroy() throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onDestroy");
        method.invoke(this.activity);
    }

    @Override
    public void backPressed() throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onBackPressed");
        method.invoke(this.activity);
    }

    @Override
    public void finish() throws Exception {
        // call sub activity's finish method
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("finish");
        method.invoke(this.activity);
    }

    @Override
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        // The primitive int.class types must match the target's declaration exactly; invoke
        // unboxes the boxed int arguments.
        Method method = clz.getMethod("onActivityResult", int.class, int.class, Intent.class);
        method.invoke(this.activity, requestCode, resultCode, data);
    }

    @Override
    public void saveInstanceState(Bundle outState) throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onSaveInstanceState", Bundle.class);
        method.invoke(this.activity, outState);
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onRestoreInstanceState", Bundle.class);
        method.invoke(this.activity, savedInstanceState);
    }

    @Override
    public void create(Bundle save) throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onCreate", Bundle.class);
        method.invoke(this.activity, save);
    }

    @Override
    public void setProxy(Activity proxyActivity) throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("setProxy", Activity.class);
        // Passes the proxy Activity to the target's own public setProxy method.
        method.invoke(this.activity, proxyActivity);
    }

    @Override
    public void newIntent(Intent intent) throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onNewIntent", Intent.class);
        method.invoke(this.activity, intent);
    }

    @Override
    public boolean touchEvent(MotionEvent event) throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onTouchEvent", MotionEvent.class);
        // invoke returns a boxed Boolean that is unboxed here. A null result would throw
        // NullPointerException.
        return (boolean)method.invoke(this.activity, event);
    }

    @Override
    public boolean keyUp(int keyCode, android.view.KeyEvent event) throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onKeyUp", int.class, android.view.KeyEvent.class);
        return (boolean)method.invoke(this.activity, keyCode, event);
    }

    @Override
    public void windowAttributesChanged(WindowManager.LayoutParams layoutParams) throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onWindowAttributesChanged", WindowManager.LayoutParams.class);
        method.invoke(this.activity, layoutParams);
    }

    @Override
    public void windowFocusChanged(boolean hasFocus) throws Exception {
        Class clz = this.classLoader.loadClass(this.activity.getClass().getCanonicalName());
        Method method = clz.getMethod("onWindowFocusChanged", boolean.class);
        // boolean.class, not Boolean.class, is needed to match onWindowFocusChanged(boolean).
        method.invoke(this.activity, hasFocus);
    }
}
