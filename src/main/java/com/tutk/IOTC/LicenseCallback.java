/*
 * Receives the outcome of the license check started by InitTask. A grant, permanent (10001) or
 * limited (10002), is applied through Camera.applyLicense; if that succeeds, the token and type
 * are saved with SPUtil before the task's listener hears success. Negative codes clear the saved
 * values and report failure.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;
import com.tutk.utils.OnCheckListener;
import com.tutk.utils.SPUtil;

class LicenseCallback implements OnCheckListener {
    LicenseCallback(InitTask task) {
        this.task = task;
    }

    @Override
    public void result(int code, long initString, String message) {
        LogUtils.I("IOTCamera", "code = " + code);
        // Runs for every code, before the branches below.
        Camera.prepareLicense();
        if (code == 10001) { //永久合法授权
            int returnCode = Camera.applyLicense();
            // A negative return from applyLicense is passed to failure, and nothing is saved.
            if (returnCode >= 0) {
                SPUtil.put(Camera.SP_LICENSE_TOKEN, Camera.licenseToken);
                SPUtil.put(Camera.SP_LICENSE_TYPE, 10001);
                if (this.task.listener != null)
                    this.task.listener.success();
            } else {
                if (this.task.listener != null)
                    this.task.listener.failure(returnCode);
            }
        } else if (code == 10002) { //有限天数授权
            int returnCode = Camera.applyLicense();
            if (returnCode >= 0) {
                SPUtil.put(Camera.SP_LICENSE_TOKEN, Camera.licenseToken);
                SPUtil.put(Camera.SP_LICENSE_TYPE, 10002);
                // initString is stored multiplied by 1000; for example 3600 becomes 3600000.
                SPUtil.put(Camera.SP_LICENSE_EXPIRE, initString * 1000L);
                if (this.task.listener != null)
                    this.task.listener.success();
            } else {
                if (this.task.listener != null)
                    this.task.listener.failure(returnCode);
            }
        } else { //授权错误
            // All three negative branches store the same zeroed values and report the code; they
            // differ only in the logged message.
            if (code == -10000) { //授权密钥无效
                SPUtil.put(Camera.SP_LICENSE_TOKEN, 0L);
                SPUtil.put(Camera.SP_LICENSE_TYPE, 0);
                SPUtil.put(Camera.SP_LICENSE_EXPIRE, 0L);
                if (this.task.listener != null)
                    this.task.listener.failure(code);
                LogUtils.E("IOTCamera", "LICENSE KEY INVALIDITY");
                return;
            } else if (code == -10003) { //授权过期
                SPUtil.put(Camera.SP_LICENSE_TOKEN, 0L);
                SPUtil.put(Camera.SP_LICENSE_TYPE, 0);
                SPUtil.put(Camera.SP_LICENSE_EXPIRE, 0L);
                if (this.task.listener != null)
                    this.task.listener.failure(code);
                LogUtils.E("IOTCamera", "LICENSE KEY EXPIRED");
                return;
            } else if (code < 0) {
                SPUtil.put(Camera.SP_LICENSE_TOKEN, 0L);
                SPUtil.put(Camera.SP_LICENSE_TYPE, 0);
                SPUtil.put(Camera.SP_LICENSE_EXPIRE, 0L);
                if (this.task.listener != null)
                    this.task.listener.failure(code);
                LogUtils.E("IOTCamera", "INIT IOTC FAILED");
            }
        }
    }

    final InitTask task;
}
