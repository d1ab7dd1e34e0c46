/*
 * A single Runnable that carries a type code and two objects, and runs one of many unrelated
 * callback jobs chosen by that code. Futures and executors elsewhere receive these tasks as
 * listeners. Type 0 delivers a finished future's value or failure to a CompletionCallback, and
 * type 1 completes a TaskFuture from its input. Other codes notify listeners under their holder's
 * lock, drive a feature-extraction loop, build and load web page addresses, handle sign-in and
 * connection results, or cancel slow futures. Each branch casts target and payload to the types it
 * expects, so the creator must pair the code with matching objects or run throws
 * ClassCastException.
 */
package app.async;

import app.connection.ResolveResult;
import app.connection.SignInHandler;

import app.privacy.LogWriter;
import app.privacy.OaidRemovalHandler;
import app.privacy.PrivacyUrlUtil;
import app.privacy.UrlInfo;

import app.extractor.ExtractionException;
import app.extractor.FeatureExtractor;
import app.extractor.ReceiverHolder;
import app.extractor.SettingsStore;
import app.extractor.ExtractionTask;
import app.extractor.IntentHandler;
import app.extractor.TextTask;
import app.extractor.ShapeTask;
import app.extractor.ImageTask;
import app.extractor.FieldTask;
import app.extractor.ActionClickListener2;
import app.extractor.LinkTask;
import app.extractor.CacheWriter;
import app.extractor.SyncHandler;
import app.extractor.SyncTask;
import app.extractor.ExtractionService;

import app.storage.ExtractionStore;

import app.broadcast.SettingsAdapter;
import app.broadcast.BroadcastOwner;

import app.activity.ActivityCallbacks;
import app.activity.ActivityRecreator;

import app.changes.ChangeSet;
import app.items.ChangeItem;
import app.receiver.BroadcastListener;
import app.split.SplitStore;
import app.font.FontRequestCallback;
import adspace.AdSpaceListenerHolder;
import app.pending.PendingResult;
import app.pending.PendingValue;
import app.callbacks.SuccessListener;
import app.callbacks.FailureListener;
import app.tabs.TabHolder;
import app.tabs.OnFailListener;
import app.tabs.OnSuccListener;
import app.tabs.TabLayoutMediator;
import app.tasks.TaskCompletion;
import settings.observer.SettingsCallable;
import app.signin.LogTag;
import app.glide.ThreadPolicyHolder;
import app.futures.ListenableFuture;
import app.results.ResultCallback;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiActivity;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.zact;
import com.google.android.gms.common.api.internal.zap;
import com.google.android.gms.common.internal.IAccountAccessor;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.zzv;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.signin.internal.zak;
import com.google.android.play.core.assetpacks.zzbn;
import com.huawei.openalliance.ad.ppskit.lc;
import com.huawei.openalliance.ad.ppskit.o_2;
import com.huawei.openalliance.ad.ppskit.utils.ad;
import com.huawei.openalliance.ad.ppskit.utils.ah;
import com.huawei.openalliance.ad.ppskit.utils.dc;
import com.huawei.openalliance.ad.ppskit.utils.df;
import com.huawei.opendevice.open.AboutOaidActivity;
import com.huawei.opendevice.open.BaseWebActivity;
import com.huawei.opendevice.open.OAIDStatisticPrivacyActivity;
import com.huawei.opendevice.open.PpsAdActivity;
import com.huawei.opendevice.open.WhyThisAdStatementActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import app.listeners.SettingsHelper;

public final class ListenerTask implements Runnable {
    public final Object target;
    public final Object payload;
    /**
     * Selects the branch in run. Codes 0 through 28 each have their own branch, and any value
     * outside that range falls into the typeface-callback branch at the end.
     */
    public final int type;

    /**
     * Stores the first argument in payload and the third in target, the reverse of the parameter
     * names. propagateResult relies on this: it passes the source future first and the forwarder
     * third, so type 0 finds the callback in target and the future in payload.
     */
    public ListenerTask(Object target, int type, Object payload) {
        this.type = type;
        this.payload = target;
        this.target = payload;
    }

    /**
     * Keeps the arguments in declared order. The boolean only tells this overload apart from the
     * other one and is not stored.
     */
    public ListenerTask(int type, Object target, Object payload, boolean p) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        // Checks codes from 28 downward, and every branch ends the call, so exactly one job runs
        // per invocation.
        int i = this.type;
        // Runs the wrapped Runnable, first installing a StrictMode policy with penaltyDeath when
        // the holder asks to prevent network operations, so any network access on this thread ends
        // the process. Anything the runnable throws is caught here so it never leaves run.
        if (i == 28) {
            ThreadPolicyHolder holder = (ThreadPolicyHolder) this.target;
            if (holder.preventNetworkOperations) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build());
            }
            try {
                ((Runnable) this.payload).run();
            } catch (Throwable t) {
                holder.throwableStrategy.getClass();
                // Level 6 is Log.ERROR, so the failure is written only when error logging is
                // enabled for this tag; otherwise it is dropped silently.
                if (Log.isLoggable("GlideExecutor", 6)) {
                    Log.e("GlideExecutor", "Request threw uncaught throwable", t);
                }
            }
            return;
        }
        // Codes 27 and 26 pass the mediator's outcome to the tab holder's success or failure
        // listener; see notifyResult and notifyFailure.
        if (i == 27) {
            notifyResult();
            return;
        }
        if (i == 26) {
            notifyFailure();
            return;
        }
        // Any Exception from removing the split names is logged instead of thrown, so the failure
        // never reaches whoever scheduled this task.
        if (i == 25) {
            try {
                ((SplitStore) this.target).removeSplits((HashSet) this.payload);
            } catch (Exception e) {
                Log.e("SplitCompat", "Failed to remove from splitcompat storage split that is already installed", e);
            }
            return;
        }
        // Delivers a null result to the listener set on the settings adapter reached through the
        // owner's manager. With no listener set, it only logs that fact, and the broadcast
        // listener in target is never called.
        if (i == 24) {
            BroadcastOwner broadcastOwner = (BroadcastOwner) this.payload;
            BroadcastListener broadcastListener = (BroadcastListener) this.target;
            if (((SettingsAdapter) broadcastOwner.manager.c).listener != null) {
                ((SettingsAdapter) broadcastOwner.manager.c).listener.deliver(broadcastListener, null);
                return;
            } else {
                com.google.android.gms.internal.measurement.u_2 manager = broadcastOwner.manager;
                manager.getClass();
                int flags = SettingsAdapter.flags;
                ((SettingsAdapter) manager.c).getClass();
                zzb.f("BillingClient", "No valid listener is set in BroadcastManager");
                return;
            }
        }
        // A future that has already finished or been cancelled is left alone, and the fallback
        // does not run. Otherwise the future is cancelled with interruption, and the optional
        // runnable in target runs afterwards.
        if (i == 23) {
            Future future = (Future) this.payload;
            if (future.isDone() || future.isCancelled()) {
                return;
            }
            future.cancel(true);
            zzb.f("BillingClient", "Async task is taking too long, cancel it!");
            Runnable runnable = (Runnable) this.target;
            if (runnable != null) {
                runnable.run();
                return;
            }
            return;
        }
        // Calls one of two reflected methods on payload, passing target and false. The method in
        // ActivityRecreator.d also takes a reason string and is preferred whenever it is present.
        if (i == 22) {
            Object obj = this.target;
            try {
                Method method = ActivityRecreator.d;
                if (method != null) {
                    method.invoke(this.payload, obj, Boolean.FALSE, "AppCompat recreation");
                } else {
                    ActivityRecreator.e.invoke(this.payload, obj, Boolean.FALSE);
                }
                return;
            } catch (RuntimeException e2) {
                // Only a plain "Unable to stop" failure from the framework is passed on
                if (e2.getClass() == RuntimeException.class && e2.getMessage() != null && e2.getMessage().startsWith("Unable to stop")) {
                    throw e2;
                }
                // Any other RuntimeException, including a subclass carrying the same message, ends
                // the task silently.
                return;
            } catch (Throwable e3) {
                Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e3);
                return;
            }
        }
        // Removes the callbacks object from the application's lifecycle notifications.
        if (i == 21) {
            ((Application) this.payload).unregisterActivityLifecycleCallbacks((ActivityCallbacks) this.target);
            return;
        }
        // Records target in the callbacks object as the activity being recreated.
        if (i == 20) {
            ((ActivityCallbacks) this.payload).recreatingActivity = this.target;
            return;
        }
        // getClass rejects a null sync task before anything is forwarded. The link task's name is
        // cast to String, so a name of another type throws ClassCastException.
        if (i == 19) {
            SyncTask syncTask = (SyncTask) this.payload;
            syncTask.getClass();
            LinkTask linkTask = (LinkTask) this.target;
            syncTask.listener.onUpdate(linkTask.data, (String) linkTask.name, linkTask.length);
            return;
        }
        // Same forwarding as code 19, for a field task and a sync handler.
        if (i == 18) {
            SyncHandler syncHandler = (SyncHandler) this.payload;
            syncHandler.getClass();
            FieldTask fieldTask = (FieldTask) this.target;
            syncHandler.listener.onUpdate(fieldTask.data, (String) fieldTask.name, fieldTask.length);
            return;
        }
        // Passes the Intent in target, together with the handler's stored context, to its
        // receiver.
        if (i == 17) {
            IntentHandler intentHandler = (IntentHandler) this.payload;
            intentHandler.receiver.handleIntent(intentHandler.context, (Intent) this.target);
            return;
        }
        // Passes target to the service's dispatch method unchanged.
        if (i == 16) {
            ((ExtractionService) this.payload).dispatch((zzbn) this.target);
            return;
        }
        // The loop runs only when the settings store, asked through a ReceiverHolder built with
        // the Bundle in target, returns true; otherwise the task does nothing.
        if (i == 15) {
            ExtractionService extractionService = (ExtractionService) this.payload;
            SettingsStore settingsStore = extractionService.settingsStore;
            settingsStore.getClass();
            if (((Boolean) settingsStore.runWithResult(new ReceiverHolder(settingsStore, (Bundle) this.target, 1))).booleanValue()) {
                FeatureExtractor featureExtractor = extractionService.featureExtractor;
                ExtractionStore extractionStore = featureExtractor.store;
                Object[] noArgs = new Object[0];
                LogWriter logWriter = FeatureExtractor.LOG;
                logWriter.info("Run extractor loop", noArgs);
                AtomicBoolean looping = featureExtractor.looping;
                // compareAndSet lets only one caller loop at a time. A caller arriving while
                // another loop is active sees true, logs a warning and returns instead of draining
                // the same queue.
                if (looping.compareAndSet(false, true)) {
                    // Drains the queue until nextTask yields null. An ExtractionException from
                    // nextTask leaves task null, so it also ends the loop, after marking the
                    // session failed and reporting it when the session id is zero or more.
                    while (true) {
                        ExtractionTask task = null;
                        try {
                            task = featureExtractor.taskQueue.nextTask();
                        } catch (ExtractionException extractionException) {
                            logWriter.error("Error while getting next extraction task: %s", extractionException.getMessage());
                            int sessionId = extractionException.sessionId;
                            if (sessionId >= 0) {
                                ((CacheWriter) extractionStore.zza()).markFailed(sessionId);
                                featureExtractor.handleError(sessionId, extractionException);
                            }
                        }
                        if (task == null) {
                            break;
                        }
                        // Each task goes to the handler for its concrete type, and an unknown type
                        // is logged and skipped. A handler Exception marks that task's session
                        // failed and reports it, and the loop then continues with the next task.
                        try {
                            if (task instanceof TextTask) {
                                featureExtractor.textHandler.handle((TextTask) task);
                            } else if (task instanceof ShapeTask) {
                                featureExtractor.shapeHandler.handle((ShapeTask) task);
                            } else if (task instanceof ImageTask) {
                                featureExtractor.imageHandler.handle((ImageTask) task);
                            } else if (task instanceof FieldTask) {
                                featureExtractor.fieldHandler.handle((FieldTask) task);
                            } else if (task instanceof ActionClickListener2) {
                                featureExtractor.actionHandler.handle((ActionClickListener2) task);
                            } else if (task instanceof LinkTask) {
                                featureExtractor.linkHandler.handle((LinkTask) task);
                            } else {
                                logWriter.error("Unknown task type: %s", task.getClass().getName());
                            }
                        } catch (Exception taskException) {
                            logWriter.error("Error during extraction task: %s", taskException.getMessage());
                            ((CacheWriter) extractionStore.zza()).markFailed(task.sessionId);
                            featureExtractor.handleError(task.sessionId, taskException);
                        }
                    }
                    // Cleared only after the queue has yielded no task, so the next call can start
                    // a fresh loop.
                    looping.set(false);
                    return;
                }
                logWriter.warn("runLoop already looping; return");
                return;
            }
            return;
        }
        // Builds the ad statement address and loads it into the web activity in target. The path
        // is the value dc.a returns for the resource key joined with a country parameter. A
        // non-empty server from getGrsServer replaces the default server, and the result goes
        // through buildStatementUrl.
        if (i == 14) {
            WhyThisAdStatementActivity whyThisAdStatementActivity = (WhyThisAdStatementActivity) this.payload;
            boolean isChina = o_2.a(whyThisAdStatementActivity).d();
            lc.b("PrivacyUrlUtil", "config whyThisAdStatement url, isChina: %s", Boolean.valueOf(isChina));
            String countryCode = PrivacyUrlUtil.getCountryCode(whyThisAdStatementActivity, isChina);
            UrlInfo urlInfo = PrivacyUrlUtil.buildUrlInfo(countryCode);
            String thirdAdInfo = dc.a(whyThisAdStatementActivity, "haid_third_ad_info");
            // Example: with isChina false, the path is the resource value joined by concatStrings
            // with country=OVERSEA, then joined to whichever server was chosen.
            String countryParam = isChina ? "country=CN" : "country=OVERSEA";
            String statementPath = SettingsHelper.concatStrings(thirdAdInfo, countryParam);
            String url = SettingsHelper.concatStrings(PrivacyUrlUtil.getDefaultServer(whyThisAdStatementActivity, countryCode), statementPath);
            String grsServer = PrivacyUrlUtil.getGrsServer(whyThisAdStatementActivity, countryCode);
            if (TextUtils.isEmpty(grsServer)) {
                lc.b("PrivacyUrlUtil", "configWhyThisAdStatementUrl grs url return null or empty, use local defalut url.");
            } else {
                url = SettingsHelper.concatStrings(grsServer, statementPath);
            }
            PrivacyUrlUtil.setPrivacyVersion(whyThisAdStatementActivity, urlInfo, "20221229");
            PrivacyUrlUtil.loadUrl(PrivacyUrlUtil.buildStatementUrl(url, urlInfo), (BaseWebActivity) this.target, urlInfo);
            return;
        }
        // Same shape for the statistics page. Here the region CN or OVERSEA is appended directly
        // to the path, and the alternate server comes from getStatisticsGrsServer.
        if (i == 13) {
            OAIDStatisticPrivacyActivity oAIDStatisticPrivacyActivity = (OAIDStatisticPrivacyActivity) this.payload;
            boolean isChina = o_2.a(oAIDStatisticPrivacyActivity).d();
            lc.b("PrivacyUrlUtil", "config oaid statistics url, isChina: %s", Boolean.valueOf(isChina));
            String countryCode = PrivacyUrlUtil.getCountryCode(oAIDStatisticPrivacyActivity, isChina);
            UrlInfo urlInfo = PrivacyUrlUtil.buildUrlInfo(countryCode);
            String region = isChina ? "CN" : "OVERSEA";
            // The China case is only logged; the page still loads, with the CN region.
            if (isChina) {
                lc.c("PrivacyUrlUtil", "should never enter here, oaid statistics not available for china rom.");
            }
            String statisticsPath = dc.a(oAIDStatisticPrivacyActivity, "hiad_statisticsPath") + region;
            // The host is read from resources only while the shared static field is empty, and
            // later calls reuse the cached value.
            if (TextUtils.isEmpty(PrivacyUrlUtil.privacyServerHost)) {
                PrivacyUrlUtil.privacyServerHost = dc.a(oAIDStatisticPrivacyActivity, "hiad_privacyServer_host");
            }
            String url = SettingsHelper.concatStrings(PrivacyUrlUtil.privacyServerHost, statisticsPath);
            String grsServer = PrivacyUrlUtil.getStatisticsGrsServer(oAIDStatisticPrivacyActivity, countryCode);
            if (TextUtils.isEmpty(grsServer)) {
                lc.b("PrivacyUrlUtil", "configOAIDStatisticsUrl grs url return null or empty, use local defalut url.");
            } else {
                url = SettingsHelper.concatStrings(grsServer, statisticsPath);
            }
            PrivacyUrlUtil.setPrivacyVersion(oAIDStatisticPrivacyActivity, urlInfo, "20221229");
            PrivacyUrlUtil.loadUrl(PrivacyUrlUtil.buildStatementUrl(url, urlInfo), (BaseWebActivity) this.target, urlInfo);
            return;
        }
        // The about page always uses a path ending in COMMON, whatever isChina is, and the address
        // goes through buildPageUrl rather than buildStatementUrl.
        if (i == 12) {
            AboutOaidActivity aboutOaidActivity = (AboutOaidActivity) this.payload;
            boolean isChina = o_2.a(aboutOaidActivity).d();
            lc.b("PrivacyUrlUtil", "config aboutOaid url, isChina: %s", Boolean.valueOf(isChina));
            String countryCode = PrivacyUrlUtil.getCountryCode(aboutOaidActivity, isChina);
            UrlInfo urlInfo = PrivacyUrlUtil.buildUrlInfo(countryCode);
            String oaidPath = dc.a(aboutOaidActivity, "hiad_oaidPath") + "COMMON";
            String url = SettingsHelper.concatStrings(PrivacyUrlUtil.getDefaultServer(aboutOaidActivity, countryCode), oaidPath);
            String grsServer = PrivacyUrlUtil.getGrsServer(aboutOaidActivity, countryCode);
            if (TextUtils.isEmpty(grsServer)) {
                lc.b("PrivacyUrlUtil", "configAboutOaidUrl grs url return null or empty, use local defalut url.");
            } else {
                url = SettingsHelper.concatStrings(grsServer, oaidPath);
            }
            PrivacyUrlUtil.setPrivacyVersion(aboutOaidActivity, urlInfo, "20201031");
            PrivacyUrlUtil.loadUrl(PrivacyUrlUtil.buildPageUrl(url, urlInfo), (BaseWebActivity) this.target, urlInfo);
            return;
        }
        // Ad info page. Both the region in the path and the privacy version string depend on
        // isChina.
        if (i == 11) {
            PpsAdActivity ppsAdActivity = (PpsAdActivity) this.payload;
            boolean isChina = o_2.a(ppsAdActivity).d();
            lc.b("PrivacyUrlUtil", "config ad info url, isChina: %s.", Boolean.valueOf(isChina));
            String countryCode = PrivacyUrlUtil.getCountryCode(ppsAdActivity, isChina);
            UrlInfo urlInfo = PrivacyUrlUtil.buildUrlInfo(countryCode);
            String defaultServer = PrivacyUrlUtil.getDefaultServer(ppsAdActivity, countryCode);
            // With isChina, the region is the country code itself. Otherwise it is OVERSEA if any
            // of the three ad checks accepts the code, and NOSERVICE if all three reject it,
            // giving a path that ends in NOSERVICE.
            String region = isChina ? countryCode : (ad.b(countryCode, null) || ad.c(countryCode, null) || ad.d(countryCode, null)) ? "OVERSEA" : "NOSERVICE";
            String adInfoPath = dc.a(ppsAdActivity, "hiad_adInfoPath") + region;
            String url = SettingsHelper.concatStrings(defaultServer, adInfoPath);
            String grsServer = PrivacyUrlUtil.getGrsServer(ppsAdActivity, countryCode);
            if (TextUtils.isEmpty(grsServer)) {
                lc.b("PrivacyUrlUtil", "configAdInfoUrl grs url return null or empty, use local defalut url.");
            } else {
                url = SettingsHelper.concatStrings(grsServer, adInfoPath);
            }
            PrivacyUrlUtil.setPrivacyVersion(ppsAdActivity, urlInfo, isChina ? "20221030" : "20221216");
            PrivacyUrlUtil.loadUrl(PrivacyUrlUtil.buildPageUrl(url, urlInfo), (BaseWebActivity) this.target, urlInfo);
            return;
        }
        // Wraps the single String payload in a one-element, fixed-size list for removeListeners.
        if (i == 10) {
            List names = Arrays.asList((String) this.payload);
            ((OaidRemovalHandler) this.target).removeListeners(names);
            return;
        }
        // When the view is null, the address in payload is dropped without being retried.
        if (i == 9) {
            BaseWebActivity baseWebActivity = (BaseWebActivity) this.target;
            WebView webView = baseWebActivity.Y;
            if (webView != null) {
                webView.loadUrl((String) this.payload);
                return;
            }
            return;
        }
        // A clicked view whose id equals this constant goes to df.s. Any other view reloads N0
        // into Y, but only when ah.e accepts the activity and Y exists.
        if (i == 8) {
            BaseWebActivity webActivity = (BaseWebActivity) this.target;
            if (((View) this.payload).getId() == 2131362773) {
                df.s(webActivity);
                return;
            }
            if (ah.e(webActivity) && webActivity.Y != null) {
                webActivity.Y.loadUrl(webActivity.N0);
            }
            return;
        }
        if (i == 7) {
            if (!((zap) this.target).a) {
                return;
            }
            ConnectionResult connectionResult = ((ResolveResult) this.payload).connectionResult;
            if (!connectionResult.e0()) {
                LifecycleCallback callback = (zap) this.target;
                callback.getClass();
                callback.b();
                throw null;
            }
            LifecycleCallback callback = (zap) this.target;
            callback.getClass();
            Activity activity = callback.b();
            PendingIntent resolution = connectionResult.c;
            Preconditions.h(resolution);
            // The intent extras pair the resolution with the client id taken from the result, and
            // set notify_manager to false.
            int clientId = ((ResolveResult) this.payload).clientId;
            int activityMarker = GoogleApiActivity.b;
            Intent intent = new Intent(activity, GoogleApiActivity.class);
            intent.putExtra("pending_intent", resolution);
            intent.putExtra("failing_client_id", clientId);
            intent.putExtra("notify_manager", false);
            throw null;
        }
        // Handles a sign-in response in two stages: the outer result must pass p0, and then the
        // nested account result must pass too. Each failure is reported to the sign-in handler,
        // and every path calls disconnect on coordinator.f before returning.
        if (i == 6) {
            LogTag logTag = zact.h;
            zak signInResponse = (zak) this.payload;
            ConnectionResult signInResult = signInResponse.b;
            zact coordinator = (zact) this.target;
            if (signInResult.p0()) {
                zav resolveResponse = signInResponse.c;
                Preconditions.h(resolveResponse);
                ConnectionResult accountResult = resolveResponse.c;
                if (accountResult.p0()) {
                    SignInHandler signInHandler = coordinator.g;
                    IBinder binder = resolveResponse.b;
                    IAccountAccessor accountAccessor = null;
                    if (binder != null) {
                        int stubMarker = IAccountAccessor.Stub.a;
                        // queryLocalInterface returns the in-process implementation when the
                        // binder belongs to this process. Otherwise a zzv is built around the
                        // binder with the same descriptor.
                        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        accountAccessor = localInterface instanceof IAccountAccessor ? (IAccountAccessor) localInterface : new zzv(binder, "com.google.android.gms.common.internal.IAccountAccessor");
                    }
                    signInHandler.getClass();
                    Set scopes = coordinator.d;
                    // A missing accessor or scope set is reported as a ConnectionResult with code
                    // 4. Otherwise both are stored, and the remote service is requested at once
                    // only if the handler is already connected.
                    if (accountAccessor == null || scopes == null) {
                        Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                        signInHandler.reportFailure(new ConnectionResult(4));
                    } else {
                        signInHandler.accountAccessor = accountAccessor;
                        signInHandler.scopes = scopes;
                        if (signInHandler.connected) {
                            signInHandler.client.requestRemoteService(accountAccessor, scopes);
                        }
                    }
                } else {
                    String accountResultText = String.valueOf(accountResult);
                    Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(accountResultText), new Exception());
                    coordinator.g.reportFailure(accountResult);
                    coordinator.f.disconnect();
                    return;
                }
            } else {
                coordinator.g.reportFailure(signInResult);
            }
            coordinator.f.disconnect();
            return;
        }
        // Completes the task with null when the callable returns, or with the Exception it throws.
        // The callable's return value is never kept.
        if (i == 5) {
            TaskCompletion taskCompletion = (TaskCompletion) this.payload;
            try {
                ((SettingsCallable) this.target).call();
                taskCompletion.setResult(null);
                return;
            } catch (Exception e7) {
                taskCompletion.setException(e7);
                return;
            }
        }
        if (i == 4) {
            notifySuccess();
            return;
        }
        // Holding the pending result's lock keeps this delivery from overlapping any other code
        // that synchronizes on the same lock.
        if (i == 3) {
            synchronized (((PendingResult) this.target).lock) {
                ((FailureListener) ((PendingResult) this.target).listener).onFailure(((PendingValue) this.payload).getException());
            }
            return;
        }
        // Applies each change item to the change set in list order, then clears the batch list and
        // removes it from the set's pending batches. changeSet is read before the hasNext test, so
        // it is set even for an empty list.
        if (i == 2) {
            ArrayList arrayList = (ArrayList) this.payload;
            Iterator it = arrayList.iterator();
            ChangeSet changeSet;
            while (true) {
                boolean hasNext = it.hasNext();
                changeSet = (ChangeSet) this.target;
                if (!hasNext) {
                    break;
                }
                changeSet.apply((ChangeItem) it.next());
            }
            arrayList.clear();
            changeSet.pendingBatches.remove(arrayList);
            return;
        }
        // A successful read goes to onSuccess. An ExecutionException is unwrapped to its cause, or
        // passed whole when the cause is null. A RuntimeException or Error, such as the
        // CancellationException from a cancelled future, goes to onFailure as it is.
        if (i == 0) {
            CompletionCallback callback = (CompletionCallback) this.target;
            Object value;
            try {
                value = FutureUtils.getDoneValue((ListenableFuture) this.payload);
            } catch (ExecutionException executionException) {
                Throwable cause = executionException.getCause();
                if (cause == null) {
                    callback.onFailure(executionException);
                    return;
                }
                callback.onFailure(cause);
                return;
            } catch (RuntimeException | Error failure) {
                callback.onFailure(failure);
                return;
            }
            callback.onSuccess(value);
            return;
        }
        // Reached by every code outside 0 to 28. The typeface in target goes to the holder's font
        // callback only when one is set.
        if (i != 1) {
            FontRequestCallback fontRequestCallback = (FontRequestCallback) ((AdSpaceListenerHolder) this.payload).callback;
            if (fontRequestCallback != null) {
                fontRequestCallback.onTypefaceRetrieved((Typeface) this.target);
                return;
            }
            return;
        }
        // A value is set on the completer, a cancelled input cancels the task future without
        // interruption, and a failed input passes its cause to setException. A null completer
        // drops the outcome. In every case, including other throwables that escape run, the
        // finally block clears the task future's input reference.
        try {
            BaseTaskFuture taskFuture = (TaskFuture) this.target;
            Object value = FutureUtils.getUninterruptibly((ListenableFuture) this.payload);
            ResultCallback completer = taskFuture.completer;
            if (completer != null) {
                completer.set(value);
            }
        } catch (CancellationException unused) {
            ((TaskFuture) this.target).cancel(false);
        } catch (ExecutionException executionException) {
            BaseTaskFuture taskFuture = (TaskFuture) this.target;
            Throwable cause = executionException.getCause();
            ResultCallback completer = taskFuture.completer;
            if (completer != null) {
                completer.setException(cause);
            }
        } finally {
            ((TaskFuture) this.target).inputFuture = null;
        }
    }

    /**
     * Only type 0 gets a custom form: the simple class name, a comma and the callback's string. It
     * casts target to CompletionCallback, which is what type 0 stores there.
     */
    @Override
    public String toString() {
        return this.type != 0 ? super.toString() : ListenerTask.class.getSimpleName() + "," + (CompletionCallback) this.target;
    }

    /**
     * Calls the tab holder's failure listener with the mediator's b() value while holding the
     * holder's lock.
     */
    private void notifyFailure() {
        synchronized (((TabHolder) this.target).lock) {
            ((OnFailListener) ((TabHolder) this.target).listener).onFailure(((TabLayoutMediator) this.payload).b());
        }
    }

    /**
     * Calls the tab holder's success listener with the mediator's c() value under the same lock.
     */
    private void notifyResult() {
        synchronized (((TabHolder) this.target).lock) {
            ((OnSuccListener) ((TabHolder) this.target).listener).onSuccess(((TabLayoutMediator) this.payload).c());
        }
    }

    /**
     * Delivers the pending value's result to the success listener while holding the pending
     * result's lock, mirroring code 3.
     */
    private void notifySuccess() {
        synchronized (((PendingResult) this.target).lock) {
            ((SuccessListener) ((PendingResult) this.target).listener).onSuccess(((PendingValue) this.payload).getResult());
        }
    }
}
