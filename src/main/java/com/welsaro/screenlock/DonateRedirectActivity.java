/*
 * Closes itself as soon as it is created, with no transition animation.
 */
package com.welsaro.screenlock;

import android.os.Bundle;

public class DonateRedirectActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finish();
        overridePendingTransition(0, 0);
    }
}
