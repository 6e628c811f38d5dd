/*
 * STAND-IN for the China Unicom payment SDK (Wo Store), which can't be had here. It charges
 * nothing: every payment answers unpaid (result code RESULT_UNPAID, never 9, which means paid).
 * Only test code may make it answer paid.
 */
package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;

public class Utils {
    /** Any result other than 9 is a payment that did not go through. */
    public static final int RESULT_UNPAID = 2;

    private static Utils instance;

    public interface UnipayPayResultListener {
        void PayResult(String payCode, int resultCode, String transactionId);
    }

    public static synchronized Utils getInstances() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    /**
     * @param mode how the real SDK bills (1 or 0); the stand-in has nothing to start
     */
    public void initSDK(Activity activity, int mode) {
    }

    /**
     * Answers at once that the payment of payCode was not made.
     */
    public void pay(Context context, String payCode, UnipayPayResultListener listener) {
        listener.PayResult(payCode, RESULT_UNPAID, "stand-in: not paid");
    }
}
