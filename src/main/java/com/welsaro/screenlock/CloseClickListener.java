package com.welsaro.screenlock;

import android.content.Intent;
import android.view.View;

/**
 * Click on a screen's "upgrade to ad-free" button. Kind 0: opens the subscription screen, where
 * ads can be removed.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final int kind;

    public CloseClickListener(final int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(final View view) {
        if (kind == 0) {
            final Intent intent = new Intent(view.getContext(), SubscribeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        }
    }
}
