package com.welsaro.screenlock;

import android.view.KeyEvent;
import android.view.View;

import app.boommenu.BoomMenuWrapper;

/**
 * Back key on the floating button's native boom menu window: closes the menu on top (the one
 * below resumes); with none left the window goes.
 */
public final class BoomMenuKeyListener implements View.OnKeyListener {
    public final FloatingShortcutService service;

    public BoomMenuKeyListener(FloatingShortcutService service) {
        this.service = service;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            int size = service.boomMenus.size();
            if (size > 0) {
                service.removeBoomMenu((BoomMenuWrapper) service.boomMenus.get(size - 1));
            } else {
                service.removeBoomMenus();
            }
        }
        return true;
    }
}
