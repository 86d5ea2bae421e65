/*
 * Handles the result code of a license check. On a success code it registers the license key with
 * the SDK, initializes IOTC through Camera, and stores the license state in SPUtil. On a failure
 * it resets that stored state to zero. It keeps the InitTask2 that created it and reads that
 * task's licenseKey and listener, so the listener gets success or failure for each result.
 * Camera.onLicenseChecked runs first for every code.
 */
package com.tutk.IOTC;

import com.tutk.utils.LogUtils;
import com.tutk.utils.OnCheckListener;
import com.tutk.utils.SPUtil;
import com.tutk.utils.TK_Listener;

class LicenseKeyCallback implements OnCheckListener {

    final InitTask2 task;

    LicenseKeyCallback(InitTask2 task) {
        this.task = task;
    }

    /**
     * Codes 10001 and 10002 take the same path: set the key, then call Camera.initIOTC. A negative
     * return from either step goes to failure. Only a failed key set also clears the stored
     * values; a failed initIOTC leaves them as they were.
     */
    @Override
    public void result(int i, long l, String s) {
        LogUtils.I("IOTCamera", "code = " + i);
        Camera.onLicenseChecked();
        if (i == 10001) {
            int ret = TUTKGlobalAPIs.TUTK_SDK_Set_License_Key(task.licenseKey);
            LogUtils.I("IOTCamera", "TK_initIOTCWithLicenseKey, result = " + ret);
            if (ret >= 0) {
                ret = Camera.initIOTC();// 初始化IOTC
                if (ret >= 0) {
                    // The code itself is stored so a later read can tell which success branch ran.
                    // This branch does not write an expiry, so any expiry already stored stays in
                    // place.
                    SPUtil.put(Camera.KEY_LICENSE_TIME, Camera.licenseTime);
                    SPUtil.put(Camera.KEY_LICENSE_CODE, 10001);
                    if (task.listener != null) {
                        task.listener.success();
                    }
                } else {
                    if (task.listener != null) {
                        task.listener.failure(ret);
                    }
                }
            } else {
                // Zeroing all three keys leaves the stored state showing no license once the key
                // is rejected.
                SPUtil.put(Camera.KEY_LICENSE_TIME, 0L);
                SPUtil.put(Camera.KEY_LICENSE_CODE, 0);
                SPUtil.put(Camera.KEY_LICENSE_EXPIRE_TIME, 0L);
                if (task.listener != null) {
                    task.listener.failure(ret);
                }
            }
        } else if (i == 10002) {
            int ret = TUTKGlobalAPIs.TUTK_SDK_Set_License_Key(task.licenseKey);
            LogUtils.I("IOTCamera", "TK_initIOTCWithLicenseKey, result = " + ret);
            if (ret >= 0) {
                ret = Camera.initIOTC();// 初始化IOTC
                if (ret >= 0) {
                    SPUtil.put(Camera.KEY_LICENSE_TIME, Camera.licenseTime);
                    SPUtil.put(Camera.KEY_LICENSE_CODE, 10002);
                    // Only the 10002 branch stores an expiry, taken as l times 1000, so an l of
                    // 3600 is saved as 3600000.
                    SPUtil.put(Camera.KEY_LICENSE_EXPIRE_TIME, l * 1000);
                    if (task.listener != null) {
                        task.listener.success();
                    }
                } else {
                    if (task.listener != null) {
                        task.listener.failure(ret);
                    }
                }
            } else {
                SPUtil.put(Camera.KEY_LICENSE_TIME, 0L);
                SPUtil.put(Camera.KEY_LICENSE_CODE, 0);
                SPUtil.put(Camera.KEY_LICENSE_EXPIRE_TIME, 0L);
                if (task.listener != null) {
                    task.listener.failure(ret);
                }
            }
        } else if (i == -10000) {
            SPUtil.put(Camera.KEY_LICENSE_TIME, 0L);
            SPUtil.put(Camera.KEY_LICENSE_CODE, 0);
            SPUtil.put(Camera.KEY_LICENSE_EXPIRE_TIME, 0L);
            if (task.listener != null) {
                task.listener.failure(i);
            }
            LogUtils.E("IOTCamera", "LICENSE KEY INVALIDITY");
        } else if (i == -10003) {
            SPUtil.put(Camera.KEY_LICENSE_TIME, 0L);
            SPUtil.put(Camera.KEY_LICENSE_CODE, 0);
            SPUtil.put(Camera.KEY_LICENSE_EXPIRE_TIME, 0L);
            if (task.listener != null) {
                task.listener.failure(i);
            }
            LogUtils.E("IOTCamera", "LICENSE KEY EXPIRED");
        } else if (i < 0) {
            SPUtil.put(Camera.KEY_LICENSE_TIME, 0L);
            SPUtil.put(Camera.KEY_LICENSE_CODE, 0);
            SPUtil.put(Camera.KEY_LICENSE_EXPIRE_TIME, 0L);
            if (task.listener != null) {
                task.listener.failure(i);
            }
            LogUtils.E("IOTCamera", "INIT IOTC FAILED");
        }
    }
}
