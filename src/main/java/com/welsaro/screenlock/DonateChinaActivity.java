/*
 * Starts the donation payment flow from a transparent screen: it marks itself finished, builds a
 * PayConfig from a pay code and two drawable ids, and hands it to PayHelper.start.
 */
package com.welsaro.screenlock;

import android.os.Bundle;

import com.evvolor.minipay.PayConfig;
import com.evvolor.minipay.PayHelper;

public class DonateChinaActivity extends BaseActivity {

    @Override
    public String getScreenName() {
        return "DonateChina";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);

        // finish() only schedules closing, so the code below still runs with this activity as
        // context.
        finish();
        PayConfig config = new PayConfig.PayConfigBuilder("YOUR_PAY_CODE",
                R.drawable.donate_pay_image_1, R.drawable.donate_pay_image_2)
                .build();
        PayHelper.start(this, config);
    }
}
