/*
 * Kotlin coroutine body that asks SimiNLService to handle each notification currently posted.
 * invoke builds a fresh instance through create and runs invokeSuspend at once with Unit. There is
 * no suspension point, so the work finishes within that call. Failures are logged under the
 * service's tag rather than propagated.
 */
package app.listeners;

import android.service.notification.StatusBarNotification;

import app.boommenu.Analytics;

import com.welsaro.screenlock.SimiNLService;

/** Coroutine body that hides the active notifications of a connected listener service. */
public final class NotificationHideTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
  public final SimiNLService service;
  public final int arity;

  public NotificationHideTask(SimiNLService service, kotlin.coroutines.Continuation completion) {
    super(2, completion);
    this.service = service;
    this.arity = 2;
  }

  @Override
  public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation completion) {
    // Each launch gets its own instance bound to the same service.
    return new NotificationHideTask(service, completion);
  }

  @Override
  public final Object invokeSuspend(Object result) {
    SimiNLService nlService = service;
    String tag = nlService.tag;
    // Rethrows if the coroutine was resumed with a failure result, before any notification is
    // read.
    kotlin.ResultKt.throwOnFailure(result);
    try {
      StatusBarNotification[] activeNotifications = nlService.getActiveNotifications();
      // Nothing is done unless the listener is connected and at least one notification is active.
      if (nlService.listenerConnected
          && activeNotifications != null
          && activeNotifications.length != 0) {
        for (StatusBarNotification notification : activeNotifications) {
          // A failure on one notification is logged and the loop moves on, so one bad entry does
          // not stop the rest.
          try {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(notification, "statusBarNotification");
            nlService.handleNotification(notification);
          } catch (Exception e) {
            Analytics.log(
                tag, "onListenerConnected checkAndHideNotification fail " + e.getMessage());
          }
        }
      }
    } catch (SecurityException e) {
      // A SecurityException, for example from getActiveNotifications, is logged and ends this
      // pass.
      Analytics.log(tag, "onListenerConnected checkAndHideNotification fail " + e.getMessage());
    }
    return kotlin.Unit.INSTANCE;
  }

  @Override
  public final Object invoke(Object scope, Object completion) {
    kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) scope;
    NotificationHideTask task = (NotificationHideTask) create(coroutineScope, (kotlin.coroutines.Continuation) completion);
    kotlin.Unit unit = kotlin.Unit.INSTANCE;
    task.invokeSuspend(unit);
    return unit;
  }

  @Override
  public final String toString() {
    // Without a completion, the lambda is rendered through Kotlin reflection; otherwise the
    // default coroutine text is used.
    if (getCompletion() == null) {
      String text = kotlin.jvm.internal.Reflection.renderLambdaToString(this);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "renderLambdaToString(this)");
      return text;
    }
    return super.toString();
  }
}
