// Stand-in for the MiniPay payment SDK's PayConfig (the SDK is not served here): what a payment
// page would show (pay code, two icons, optional title and subtitle).
package com.evvolor.minipay;

import java.io.Serializable;

public class PayConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String payCode;
    private final int iconResId;
    private final int altIconResId;
    private final String title;
    private final String subtitle;

    private PayConfig(PayConfigBuilder builder) {
        this.payCode = builder.payCode;
        this.iconResId = builder.iconResId;
        this.altIconResId = builder.altIconResId;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
    }

    public String getPayCode() {
        return payCode;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getAltIconResId() {
        return altIconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public static class PayConfigBuilder {
        private final String payCode;
        private final int iconResId;
        private final int altIconResId;
        private String title;
        private String subtitle;

        public PayConfigBuilder(String payCode, int iconResId, int altIconResId) {
            this.payCode = payCode;
            this.iconResId = iconResId;
            this.altIconResId = altIconResId;
        }

        public PayConfig build() {
            return new PayConfig(this);
        }
    }
}
