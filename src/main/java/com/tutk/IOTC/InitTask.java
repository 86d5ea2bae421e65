/*
 * Runnable that lets the listener, if any, run its background work and Camera.onInitBackground,
 * then always starts a LicenseCheckTask for key that reports to LicenseCallback.
 */
package com.tutk.IOTC;

import com.tutk.utils.LicenseCheckTask;
import com.tutk.utils.TK_Listener;

final class InitTask implements Runnable {
    final TK_Listener listener;

    final String key;

    InitTask(TK_Listener listener, String key) {
        this.listener = listener;
        this.key = key;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            listener.doInBackground();
            Camera.onInitBackground(this.listener);
        }
        LicenseCheckTask task = new LicenseCheckTask(this.key, new LicenseCallback(InitTask.this));
        task.execute();
    }
}
