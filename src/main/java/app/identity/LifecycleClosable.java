/*
 * Lets a lifecycle close the object: once registered as an observer, close runs on ON_DESTROY and
 * declares no checked exception.
 */
package app.identity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.common.api.OptionalModuleApi;

import java.io.Closeable;

public interface LifecycleClosable extends Closeable, LifecycleObserver, OptionalModuleApi {
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void close();
}
