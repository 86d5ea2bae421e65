/*
 * Runs a license check in the background. run first notifies the listener and hands it to Camera,
 * then starts a LicenseCheckTask with the token. That task's result goes to LicenseKeyCallback,
 * which reads this task's licenseKey and listener.
 */
package com.tutk.IOTC;

import com.tutk.utils.LicenseCheckTask;
import com.tutk.utils.TK_Listener;

final class InitTask2 implements Runnable {

    InitTask2(TK_Listener listener, String token, String licenseKey) {
        this.listener = listener;
        this.token = token;
        this.licenseKey = licenseKey;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.doInBackground();
            Camera.access$22400(listener);
        }

        LicenseCheckTask checkTask = new LicenseCheckTask(token, new LicenseKeyCallback(this));
        checkTask.execute(new String[0]);
    }

    final TK_Listener listener;

    final String token;

    final String licenseKey;

}
