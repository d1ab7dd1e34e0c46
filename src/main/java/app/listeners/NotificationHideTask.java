package app.listeners;

import android.service.notification.StatusBarNotification;

import app.boommenu.Analytics;

import com.welsaro.screenlock.SimiNLService;

/** Coroutine body that hides the active notifications of a connected listener service. */
public final class NotificationHideTask extends P5.c_2 implements V5.p_2, W5.e {
  public final SimiNLService service;
  /**
   * Two arguments: the coroutine scope and the continuation.
   */
  public final int arity;

  public NotificationHideTask(SimiNLService service, N5.d_2 completion) {
    super(completion, completion != null ? completion.getContext() : null);
    this.service = service;
    this.arity = 2;
  }

  @Override
  public final N5.d_2 a(N5.d_2 completion, Object value) {
    return new NotificationHideTask(service, completion);
  }

  @Override
  public final Object c(Object result) {
    SimiNLService nlService = service;
    String tag = nlService.logTag;
    B.k_2.s(result);
    try {
      // Reading active notifications can throw SecurityException while the listener is not bound.
      // The outer catch logs it and the task still completes.
      StatusBarNotification[] activeNotifications = nlService.getActiveNotifications();
      // Nothing is hidden unless the listener is connected and at least one notification is
      // active.
      if (nlService.listenerConnected
          && activeNotifications != null
          && activeNotifications.length != 0) {
        for (StatusBarNotification notification : activeNotifications) {
          // Each notification has its own try, so one failure is logged and the rest are still
          // processed.
          try {
            W5.f_2.d(notification, "statusBarNotification");
            nlService.checkAndHideNotification(notification);
          } catch (Exception e) {
            Analytics.log(
                tag, "onListenerConnected checkAndHideNotification fail " + e.getMessage());
          }
        }
      }
    } catch (SecurityException e) {
      Analytics.log(tag, "onListenerConnected checkAndHideNotification fail " + e.getMessage());
    }
    return K5.h_2.c;
  }

  @Override
  public final Object d(Object scope, Object completion) {
    d6.l_2 coroutineScope = (d6.l_2) scope;
    // Each call makes a fresh instance and runs the body at once, without suspending.
    NotificationHideTask task = (NotificationHideTask) a((N5.d_2) completion, coroutineScope);
    K5.h_2 unit = K5.h_2.c;
    task.c(unit);
    return unit;
  }

  @Override
  public final int getArity() {
    return arity;
  }

  @Override
  public final String toString() {
    if (a == null) {
      W5.i_2.a.getClass();
      String text = W5.j_2.a(this);
      W5.f_2.d(text, "renderLambdaToString(this)");
      return text;
    }
    return super.toString();
  }
}
