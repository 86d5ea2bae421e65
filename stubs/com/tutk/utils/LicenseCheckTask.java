// Stand-in for the TUTK P2P SDK: the licence check; the stand-in's licence server refuses every key.
package com.tutk.utils;

import android.os.Handler;
import android.os.Looper;

public class LicenseCheckTask {
    private final OnCheckListener listener;

    public LicenseCheckTask(String key, OnCheckListener listener) {
        this.listener = listener;
    }

    /** Reports on the main thread, as an AsyncTask would: -10000, the key is not valid. */
    public void execute(String... params) {
        new Handler(Looper.getMainLooper()).post(() -> listener.result(-10000, 0L, "license key refused"));
    }
}
