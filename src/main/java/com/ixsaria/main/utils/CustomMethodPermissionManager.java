/*
 * Walks an activity through a fixed chain of checks: location service, fine location, Bluetooth
 * connect permission, Bluetooth on, Bluetooth scan permission. It reports the outcome through one
 * PermissionCheckCallback. Each check either finishes at once or parks a CompletableFuture (or a
 * BluetoothEnableCallback) in a map keyed by request code. The matching result path later removes
 * and completes that entry: onRequestPermissionsResult, or one of the launchers built by
 * registerLaunchers. Continuations are posted to a main-thread Handler, and the full sequence
 * advances through currentStep in executeNextStep. The shared singleton holds the current activity
 * and callback, so registerLaunchers must run first, the host must forward permission results, and
 * clearPendingCallbacks resets everything.
 */
package com.ixsaria.main.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixsaria.framework.R;
import com.ixsaria.main.dialog.ConnectBlueToothTipsDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * 权限管理器
 * 处理所有权限相关的请求和检查
 */
public class CustomMethodPermissionManager {

    // 请求码定义
    private static final int REQUEST_LOCATION_PERMISSION = 1007;
    /**
     * These codes are passed to ActivityCompat.requestPermissions and are also the keys into
     * permissionFutures. Each kind of request has a single slot, so putting a new future under the
     * same code replaces any pending one.
     */
    private static final int REQUEST_BLUETOOTH_SCAN_PERMISSION = 1002;
    private static final int REQUEST_BLUETOOTH_CONNECT_PERMISSION = 1003;
    /**
     * This code and the next two never reach the system. They only key the future or callback that
     * the matching launcher's result handler looks up.
     */
    private static final int REQUEST_BLUETOOTH_ENABLE = 1004;
    private static final int REQUEST_LOCATION_SETTINGS = 1005;
    private static final int REQUEST_APP_SETTINGS = 1006;

    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * unlocked first check of getInstance.
     */
    private static volatile CustomMethodPermissionManager instance;

    // 请求结果回调
    private final Map<Integer, CompletableFuture<Boolean>> permissionFutures = new HashMap<>();
    /**
     * Holds at most one callback, under REQUEST_BLUETOOTH_ENABLE. The bluetoothEnableLauncher
     * result handler removes it before calling it, so one launch result reaches it once.
     */
    private final Map<Integer, BluetoothEnableCallback> bluetoothEnableCallbacks = new HashMap<>();

    // 权限请求启动器
    private ActivityResultLauncher<Intent> bluetoothEnableLauncher;
    /**
     * All three launchers stay null until registerLaunchers runs. Every launch site checks for
     * null and falls back to startActivity or an immediate false result.
     */
    private ActivityResultLauncher<Intent> locationSettingsLauncher;
    private ActivityResultLauncher<Intent> appSettingsLauncher;

    /**
     * Set by checkBasicPermissions, checkFullPermissions and requestFineLocationPermission. The
     * step methods and launcher handlers read it, and clearPendingCallbacks nulls it.
     */
    private Activity currentActivity;

    /**
     * Only getInstance creates the object, so every caller shares the same maps, launchers and
     * current callback.
     */
    private CustomMethodPermissionManager() {}

    /**
     * 获取单例实例
     */
    public static CustomMethodPermissionManager getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (CustomMethodPermissionManager.class) {
                if (instance == null) {
                    instance = new CustomMethodPermissionManager();
                }
            }
        }
        return instance;
    }

    // 回调接口
    public interface PermissionCheckCallback {
        /**
         * onSuccess is reached only after every step of the chosen sequence passes. onFailure
         * carries a user-facing reason, and no further step runs after it.
         */
        void onSuccess();
        void onFailure(String errorMessage);
    }

    public interface BluetoothEnableCallback {
        /**
         * enabled is true only when the enable screen returns RESULT_OK and the adapter then
         * reports on. It is false when there is no adapter, the connect permission is denied, or
         * no launcher exists.
         */
        void onEnabled(boolean enabled);
    }

    // ==================== 初始化注册 ====================

    /**
     * 注册 Activity 启动器
     */
    public void registerLaunchers(ComponentActivity activity) {
        // 蓝牙开启启动器
        bluetoothEnableLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Removing before invoking means a later result finds nothing and cannot fire
                    // the same callback twice. Both maps are checked, so a callback-style or a
                    // future-style waiter each gets the result.
                    BluetoothEnableCallback callback = bluetoothEnableCallbacks.remove(REQUEST_BLUETOOTH_ENABLE);
                    if (callback != null) {
                        // RESULT_OK alone is not trusted; the adapter state is read again so the
                        // reported value reflects the real radio state.
                        boolean isEnabled = result.getResultCode() == Activity.RESULT_OK && isBluetoothEnabled();
                        callback.onEnabled(isEnabled);
                    }

                    CompletableFuture<Boolean> future = permissionFutures.remove(REQUEST_BLUETOOTH_ENABLE);
                    if (future != null) {
                        boolean isEnabled = result.getResultCode() == Activity.RESULT_OK && isBluetoothEnabled();
                        future.complete(isEnabled);
                    }
                }
        );

        // 位置设置启动器
        locationSettingsLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The result code is ignored. After a 500 ms delay, the outcome is decided by
                    // reading the GPS and network providers through isLocationServiceEnabled with
                    // whatever activity is current at that moment.
                    CompletableFuture<Boolean> future = permissionFutures.remove(REQUEST_LOCATION_SETTINGS);
                    if (future != null && currentActivity != null) {
                        mainHandler.postDelayed(() -> {
                            future.complete(currentActivity != null && isLocationServiceEnabled(currentActivity));
                        }, 500); // 延迟检查定位服务状态
                    }
                }
        );

        // 应用设置启动器
        appSettingsLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // 从设置返回后，检查权限是否已授予
                    CompletableFuture<Boolean> future = permissionFutures.remove(REQUEST_APP_SETTINGS);
                    // Checks BLUETOOTH_CONNECT because that is the only permission this class
                    // routes through the app settings page (see waitForPermissionAfterSettings
                    // callers).
                    if (future != null && currentActivity != null) {
                        boolean hasPermission = ContextCompat.checkSelfPermission(currentActivity,
                                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
                        future.complete(hasPermission);
                    }
                }
        );
    }

    // ==================== 简化的权限检查方法 ====================

    /**
     * 简化的权限检查方法
     * 依次检查并请求：位置服务 -> 精确定位权限 -> 结束
     */
    public void checkBasicPermissions(Activity activity, PermissionCheckCallback callback) {
        // Shares currentActivity and currentCallback with checkFullPermissions but leaves
        // currentStep untouched, since this path chains its two checks directly.
        this.currentActivity = activity;
        this.currentCallback = callback;

        // 第一步：检查位置服务
        checkLocationServiceWithDialog(activity).whenComplete((locationEnabled, throwable) -> {
            // whenComplete runs on whichever thread completes the future, or immediately if it is
            // already done. Posting gives main-thread delivery and, for an already-completed
            // future, defers the continuation until after the current call returns.
            mainHandler.post(() -> {
                if (!locationEnabled) {
                    if (currentCallback != null) {
                        currentCallback.onFailure("定位服务未开启");
                    }
                    return;
                }

                // 第二步：检查精确定位权限
                requestFineLocationPermission(activity).whenComplete((hasLocationPermission, throwable2) -> {
                    mainHandler.post(() -> {
                        if (!hasLocationPermission) {
                            if (currentCallback != null) {
                                currentCallback.onFailure("精确定位权限被拒绝");
                            }
                            return;
                        }

                        // 第三步：结束 - 都成功了
                        if (currentCallback != null) {
                            currentCallback.onSuccess();
                        }
                    });
                });
            });
        });
    }

    // 当前执行的步骤索引
    private int currentStep = 0;
    /**
     * A single field serves both check methods, so starting a new check replaces the callback that
     * earlier pending continuations will report to.
     */
    private PermissionCheckCallback currentCallback;

    /**
     * 检查所有权限和设置
     * 按顺序检查：位置服务 -> 精确定位权限 -> 蓝牙连接权限 -> 蓝牙开启 -> 蓝牙扫描权限
     */
    public void checkFullPermissions(Activity activity, PermissionCheckCallback callback) {
        this.currentActivity = activity;
        this.currentCallback = callback;
        // Resetting to 0 ensures a previous run's progress cannot make this run skip checks.
        this.currentStep = 0;

        // 开始执行第一步
        executeNextStep();
    }

    /**
     * 执行下一步检查
     */
    private void executeNextStep() {
        // After clearPendingCallbacks both fields are null, so a late continuation arriving here
        // stops without reporting anything.
        if (currentActivity == null) {
            if (currentCallback != null) {
                currentCallback.onFailure("Activity 已销毁");
            }
            return;
        }

        // 根据 currentStep 执行相应的步骤
        switch (currentStep) {
            // The step counter is advanced before the check starts, so when that check's
            // continuation calls executeNextStep again it lands on the next case. Example: at 0,
            // currentStep becomes 1 and the location check runs; its success re-enters and runs
            // case 1, the fine location check.
            case 0:
                currentStep++;
                checkLocationServiceStep();
                break;
            case 1:
                currentStep++;
                checkFineLocationStep();
                break;
            case 2:
                currentStep++;
                checkBluetoothConnectPermissionStep();
                break;
            case 3:
                currentStep++;
                checkBluetoothEnableStep();
                break;
            case 4:
                currentStep++;
                checkBluetoothScanPermissionStep();
                break;
            default:
                if (currentCallback != null) {
                    currentCallback.onSuccess();
                }
                break;
        }
    }

    /**
     * 第一步：检查位置服务
     */
    private void checkLocationServiceStep() {
        // Reuses the public dialog-backed check. A failure ends the sequence; success re-enters
        // executeNextStep with currentStep already at 1.
        checkLocationServiceWithDialog(currentActivity).whenComplete((locationEnabled, throwable) -> {
            mainHandler.post(() -> {
                if (!locationEnabled) {
                    if (currentCallback != null) {
                        currentCallback.onFailure("定位服务未开启");
                    }
                    return;
                }

                // 位置服务已开启，继续下一步
                executeNextStep();
            });
        });
    }

    /**
     * 第二步：检查精确定位权限
     */
    private void checkFineLocationStep() {
        requestFineLocationPermission(currentActivity).whenComplete((hasLocationPermission, throwable) -> {
            mainHandler.post(() -> {
                if (!hasLocationPermission) {
                    if (currentCallback != null) {
                        currentCallback.onFailure("精确定位权限被拒绝");
                    }
                    return;
                }

                // 精确定位权限检查通过，继续下一步
                executeNextStep();
            });
        });
    }

    /**
     * 第三步：检查蓝牙连接权限
     */
    private void checkBluetoothConnectPermissionStep() {
        // Below API 31 BLUETOOTH_CONNECT is not a runtime permission, so this step is passed
        // straight through.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Android 12 以下不需要动态申请蓝牙连接权限
            executeNextStep();
            return;
        }

        // 检查是否已授予权限
        boolean hasPermission = ContextCompat.checkSelfPermission(currentActivity,
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;

        if (hasPermission) {
            // 已有权限，继续下一步
            executeNextStep();
            return;
        }

        // 检查是否需要显示解释
        boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                currentActivity, Manifest.permission.BLUETOOTH_CONNECT);

        // True here means the user has denied before but can still be asked, so an explanation
        // dialog is shown before the system prompt.
        if (shouldShowRationale) {
            // 显示解释弹窗
            showPermissionRationaleDialog(currentActivity,
                    "蓝牙连接权限",
                    "应用需要蓝牙连接权限来开启蓝牙并连接设备",
                    () -> {
                        // 申请权限
                        requestBluetoothConnectPermissionInternal(currentActivity, granted -> {
                            // A denial after the rationale goes straight to the settings dialog,
                            // without re-reading the rationale flag as the other branch does.
                            if (granted) {
                                executeNextStep();
                            } else {
                                // 权限被拒绝，跳转到设置页面
                                showGoToSettingsDialog(currentActivity, "蓝牙连接权限", () -> {
                                    // The waiting future is registered right after launch. The
                                    // launcher's result handler runs only when the settings page
                                    // returns, so it finds this future in the map.
                                    openAppSettings(currentActivity);
                                    // 等待从设置返回
                                    waitForPermissionAfterSettings(Manifest.permission.BLUETOOTH_CONNECT, () -> {
                                        executeNextStep();
                                    });
                                });
                            }
                        });
                    }
            );
        } else {
            // 直接申请权限
            requestBluetoothConnectPermissionInternal(currentActivity, granted -> {
                if (granted) {
                    executeNextStep();
                } else {
                    // 检查是否永久拒绝
                    boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(
                            currentActivity, Manifest.permission.BLUETOOTH_CONNECT);

                    if (!shouldShow) {
                        // 永久拒绝，跳转到设置页面
                        showGoToSettingsDialog(currentActivity, "蓝牙连接权限", () -> {
                            openAppSettings(currentActivity);
                            // 等待从设置返回
                            waitForPermissionAfterSettings(Manifest.permission.BLUETOOTH_CONNECT, () -> {
                                executeNextStep();
                            });
                        });
                    } else {
                        // The rationale is still allowed here, so the sequence simply fails and
                        // leaves re-asking to a later run.
                        if (currentCallback != null) {
                            currentCallback.onFailure("蓝牙连接权限被拒绝，无法开启蓝牙");
                        }
                    }
                }
            });
        }
    }

    /**
     * 第四步：检查蓝牙是否开启
     */
    private void checkBluetoothEnableStep() {
        // A null default adapter means the device has no Bluetooth, and the sequence ends here.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            if (currentCallback != null) {
                currentCallback.onFailure("设备不支持蓝牙");
            }
            return;
        }

        if (adapter.isEnabled()) {
            // 蓝牙已开启，继续下一步
            executeNextStep();
        } else {
            // 显示蓝牙开启弹窗
            showBluetoothEnableDialog(currentActivity, () -> {
                // 用户选择开启蓝牙
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The callback is stored before launch so the launcher's result handler can find
                // it under REQUEST_BLUETOOTH_ENABLE. Any earlier pending callback under that key
                // is replaced.
                if (bluetoothEnableLauncher != null) {
                    bluetoothEnableCallbacks.put(REQUEST_BLUETOOTH_ENABLE, new BluetoothEnableCallback() {
                        @Override
                        public void onEnabled(boolean enabled) {
                            // Posted so the next step or the failure report always runs on the
                            // main thread, whatever thread delivered the result.
                            mainHandler.post(() -> {
                                if (!enabled) {
                                    if (currentCallback != null) {
                                        currentCallback.onFailure("蓝牙未开启");
                                    }
                                } else {
                                    // 蓝牙开启成功，继续下一步
                                    executeNextStep();
                                }
                            });
                        }
                    });
                    bluetoothEnableLauncher.launch(enableBtIntent);
                } else {
                    if (currentCallback != null) {
                        currentCallback.onFailure("无法开启蓝牙");
                    }
                }
            }, () -> {
                if (currentCallback != null) {
                    currentCallback.onFailure("用户取消开启蓝牙");
                }
            });
        }
    }

    /**
     * 第五步：检查蓝牙扫描权限
     */
    private void checkBluetoothScanPermissionStep() {
        // Below API 31 there is no BLUETOOTH_SCAN runtime permission, so the whole sequence ends
        // in success here. This is the last step, so it reports success itself instead of calling
        // executeNextStep.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Android 12 以下不需要额外申请蓝牙扫描权限
            if (currentCallback != null) {
                currentCallback.onSuccess();
            }
            return;
        }

        // 检查是否已有权限
        if (ContextCompat.checkSelfPermission(currentActivity,
                Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
            if (currentCallback != null) {
                currentCallback.onSuccess();
            }
            return;
        }

        // 请求权限
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        // Registered before the prompt so onRequestPermissionsResult can complete it when the host
        // forwards the result.
        permissionFutures.put(REQUEST_BLUETOOTH_SCAN_PERMISSION, future);

        if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.BLUETOOTH_SCAN)) {
            showRationaleDialog(currentActivity,
                    "应用需要蓝牙扫描权限来发现附近的设备",
                    () -> {
                        ActivityCompat.requestPermissions(currentActivity,
                                new String[]{Manifest.permission.BLUETOOTH_SCAN},
                                REQUEST_BLUETOOTH_SCAN_PERMISSION);
                    },
                    () -> {
                        // Choosing deny completes the future with false, which drives the
                        // whenComplete below to report failure. The entry is then removed so no
                        // later result can match it.
                        future.complete(false);
                        permissionFutures.remove(REQUEST_BLUETOOTH_SCAN_PERMISSION);
                    }
            );
        } else {
            ActivityCompat.requestPermissions(currentActivity,
                    new String[]{Manifest.permission.BLUETOOTH_SCAN},
                    REQUEST_BLUETOOTH_SCAN_PERMISSION);
        }

        // 等待权限请求结果
        future.whenComplete((granted, throwable) -> {
            // This continuation is the only place the final onSuccess or onFailure of the full
            // sequence is reported when a scan prompt was needed.
            mainHandler.post(() -> {
                if (!granted) {
                    if (currentCallback != null) {
                        currentCallback.onFailure("蓝牙扫描权限被拒绝");
                    }
                    return;
                }

                if (currentCallback != null) {
                    currentCallback.onSuccess();
                }
            });
        });
    }

    /**
     * 申请蓝牙连接权限（动态申请）
     */
    private void requestBluetoothConnectPermissionInternal(Activity activity, PermissionRequestCallback callback) {
        // Below API 31 the permission is treated as granted, so callers continue straight to
        // launching the enable intent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Android 12 以下不需要动态申请蓝牙连接权限
            callback.onResult(true);
            return;
        }

        // The future is stored under REQUEST_BLUETOOTH_CONNECT_PERMISSION before the prompt;
        // onRequestPermissionsResult completes and removes it.
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        permissionFutures.put(REQUEST_BLUETOOTH_CONNECT_PERMISSION, future);

        // 直接申请权限
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                REQUEST_BLUETOOTH_CONNECT_PERMISSION);

        // 等待权限请求结果
        future.whenComplete((granted, throwable) -> {
            // granted is null if the future completed exceptionally, and that case counts as
            // denied. The callback is posted so callers always receive it on the main thread.
            mainHandler.post(() -> callback.onResult(granted != null && granted));
        });
    }

    /**
     * 打开应用详情页面
     */
    private void openAppSettings(Activity activity) {
        // ACTION_APPLICATION_DETAILS_SETTINGS with a package: URI for this app's own package opens
        // this app's detail page in system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        // Only the launcher path leads to appSettingsLauncher's handler completing the
        // REQUEST_APP_SETTINGS future. A plain startActivity produces no result here.
        if (appSettingsLauncher != null) {
            appSettingsLauncher.launch(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * 等待从设置页面返回后的权限检查
     */
    private void waitForPermissionAfterSettings(String permission, Runnable onGranted) {
        // The future is completed with the BLUETOOTH_CONNECT grant state by appSettingsLauncher's
        // handler, or with false by clearPendingCallbacks.
        CompletableFuture<Boolean> future = new CompletableFuture<>();
        permissionFutures.put(REQUEST_APP_SETTINGS, future);

        future.whenComplete((granted, throwable) -> {
            mainHandler.post(() -> {
                // A null result (exceptional completion) is treated the same as a denial and ends
                // the sequence with the connect-permission failure message.
                if (granted != null && granted) {
                    onGranted.run();
                } else {
                    // 用户没有授予权限
                    if (currentCallback != null) {
                        currentCallback.onFailure("蓝牙连接权限被拒绝，无法开启蓝牙");
                    }
                }
            });
        });
    }

    /**
     * 权限请求结果回调接口（内部使用）
     */
    private interface PermissionRequestCallback {
        /**
         * Lets the connect-permission request report a plain boolean instead of exposing the
         * future to callers.
         */
        void onResult(boolean granted);
    }

    // ==================== 弹窗方法 ====================

    /**
     * 显示权限说明对话框
     */
    private void showPermissionRationaleDialog(Activity activity, String permissionName,
                                                String message, Runnable onConfirm) {
        // The dialog is built on the main thread. setCancelable(false) stops back presses and
        // outside taps from dismissing it without a choice.
        mainHandler.post(() -> {
            new AlertDialog.Builder(activity)
                    .setTitle("需要" + permissionName)
                    .setMessage(message)
                    .setPositiveButton("去授权", (dialog, which) -> {
                        onConfirm.run();
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        if (currentCallback != null) {
                            // The message is built from the name passed in. For example, "蓝牙连接权限"
                            // becomes "蓝牙连接权限被拒绝".
                            currentCallback.onFailure(permissionName + "被拒绝");
                        }
                    })
                    .setCancelable(false)
                    .show();
        });
    }

    /**
     * 显示去设置页面的对话框
     */
    private void showGoToSettingsDialog(Activity activity, String permissionName, Runnable onConfirm) {
        // Shown only after a denial judged permanent. Confirming runs onConfirm, which opens app
        // settings and waits for the return.
        mainHandler.post(() -> {
            new AlertDialog.Builder(activity)
                    .setTitle("需要" + permissionName)
                    .setMessage("应用需要" + permissionName + "来开启蓝牙，请在设置中手动开启该权限")
                    .setPositiveButton("去设置", (dialog, which) -> {
                        onConfirm.run();
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        if (currentCallback != null) {
                            currentCallback.onFailure(permissionName + "被永久拒绝");
                        }
                    })
                    .setCancelable(false)
                    .show();
        });
    }

    // ==================== 单个检查方法 ====================

    /**
     * 开启蓝牙
     */
    public void enableBluetooth(Activity activity, BluetoothEnableCallback callback) {
        // A standalone path: it reports only through the given callback and never touches
        // currentCallback or currentStep.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            if (callback != null) {
                callback.onEnabled(false);
            }
            return;
        }

        if (adapter.isEnabled()) {
            if (callback != null) {
                callback.onEnabled(true);
            }
            return;
        }

        // 检查蓝牙连接权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // On API 31 and above, ACTION_REQUEST_ENABLE needs BLUETOOTH_CONNECT, so the
            // permission is obtained before the intent is launched.
            boolean hasConnectPermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;

            if (!hasConnectPermission) {
                // 请求蓝牙连接权限
                requestBluetoothConnectPermissionInternal(activity, granted -> {
                    if (granted) {
                        launchBluetoothEnableIntent(activity, callback);
                    } else {
                        if (callback != null) {
                            callback.onEnabled(false);
                        }
                    }
                });
                return;
            }
        }

        // Reached when the adapter is off and either the API level is below 31 or the connect
        // permission is already held.
        launchBluetoothEnableIntent(activity, callback);
    }

    /**
     * 启动开启蓝牙的 Intent
     */
    private void launchBluetoothEnableIntent(Activity activity, BluetoothEnableCallback callback) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (bluetoothEnableLauncher != null) {
            // Stored before launch so the registered result handler can pass it the final on/off
            // state. This replaces any callback still waiting under the same key.
            bluetoothEnableCallbacks.put(REQUEST_BLUETOOTH_ENABLE, callback);
            bluetoothEnableLauncher.launch(enableBtIntent);
        } else {
            // Without a launcher the result cannot be observed, so false is reported immediately,
            // even if the user then turns Bluetooth on.
            activity.startActivity(enableBtIntent);
            if (callback != null) {
                callback.onEnabled(false);
            }
        }
    }

    /**
     * 检查定位服务是否开启
     */
    public boolean isLocationServiceEnabled(Activity activity) {
        // Location counts as enabled when either the GPS or the network provider is on.
        LocationManager locationManager = (LocationManager)
                activity.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return gps_enabled || network_enabled;
    }

    /**
     * 开启定位服务（弹窗引导）
     */
    public CompletableFuture<Boolean> checkLocationServiceWithDialog(Activity activity) {
        // The returned future is completed immediately, from a dialog button, or later by
        // locationSettingsLauncher's delayed provider check.
        CompletableFuture<Boolean> future = new CompletableFuture<>();

        // When location is already on, the future returns already completed with true and no
        // dialog is shown.
        if (isLocationServiceEnabled(activity)) {
            future.complete(true);
            return future;
        }

        // 显示对话框引导用户开启定位服务
        showLocationServiceDialog(activity, () -> {
            // 用户点击"确定"，打开定位设置
            Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // The future is parked under REQUEST_LOCATION_SETTINGS so the launcher's handler can
            // complete it with a fresh provider check after return.
            if (locationSettingsLauncher != null) {
                locationSettingsLauncher.launch(locationIntent);
                permissionFutures.put(REQUEST_LOCATION_SETTINGS, future);
            } else {
                activity.startActivity(locationIntent);
                // Without a launcher the return from settings cannot be observed, so the future is
                // completed with false right away.
                future.complete(false);
            }
        }, () -> {
            // 用户点击取消
            future.complete(false);
        });

        return future;
    }

    /**
     * 请求精确定位权限
     */
    public CompletableFuture<Boolean> requestFineLocationPermission(Activity activity) {
        // The future is completed with true immediately if already granted. Otherwise it is
        // completed from the rationale dialog or by onRequestPermissionsResult.
        CompletableFuture<Boolean> future = new CompletableFuture<>();

        // 检查是否已有精确定位权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            future.complete(true);
            return future;
        }

        // 请求精确定位权限
        permissionFutures.put(REQUEST_LOCATION_PERMISSION, future);
        // Stored so the launcher handlers and step methods have an activity even when this method
        // is called on its own.
        currentActivity = activity;

        // The explanation dialog is shown only when the system reports the user has denied before
        // without permanently blocking.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 需要说明权限用途
            showRationaleDialog(activity,
                    "应用需要精确位置权限来提供相关功能",
                    () -> {
                        // Fine and coarse location are requested together.
                        // onRequestPermissionsResult looks only at grantResults[0], which is the
                        // fine location entry.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                REQUEST_LOCATION_PERMISSION);
                    },
                    () -> {
                        // Declining the explanation settles the request as denied without showing
                        // any system prompt.
                        future.complete(false);
                        permissionFutures.remove(REQUEST_LOCATION_PERMISSION);
                    }
            );
        } else {
            // 直接请求权限
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_LOCATION_PERMISSION);
        }

        return future;
    }

    /**
     * 检查蓝牙是否开启
     */
    public boolean isBluetoothEnabled() {
        // A device without an adapter counts as disabled rather than failing.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // ==================== 辅助方法 ====================

    /**
     * 显示定位服务对话框
     */
    private void showLocationServiceDialog(Activity activity, Runnable onOpenClick, Runnable onCancel) {
        // Posted to the main thread because this is reached from future continuations and check
        // methods that may not run on it.
        mainHandler.post(() -> {

            // The dialog is non-cancelable, so one of the two runnables decides the outcome of the
            // waiting future.
            ConnectBlueToothTipsDialog builder = new ConnectBlueToothTipsDialog(activity);

            builder.title(activity.getString(R.string.location_service_open_tips))
                    .message(activity.getString(R.string.location_service_open_tips))
                    .cancelText(activity.getString(R.string.not_now))
                    .sureText(activity.getString(R.string.go_settings))
                    .setCancelable(false)
                    .setSureOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOpenClick.run();
                        }
                    }).setCancelOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCancel.run();
                        }
                    })
                    .build()
                    .show();

        });
    }

    /**
     * 显示蓝牙开启对话框
     */
    private void showBluetoothEnableDialog(Activity activity, Runnable onOpenClick, Runnable onCancel) {
        // Same dialog type as the location prompt. "开启" runs onOpenClick and "暂不开启" runs onCancel.
        mainHandler.post(() -> {

            ConnectBlueToothTipsDialog builder = new ConnectBlueToothTipsDialog(activity);

            builder.title("蓝牙未开启")
                    .message("请开启蓝牙以正常使用应用功能")
                    .cancelText("暂不开启")
                    .sureText("开启")
                    .setCancelable(false)
                    .setSureOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onOpenClick.run();
                        }
                    }).setCancelOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCancel.run();
                        }
                    })
                    .build()
                    .show();
        });
    }

    /**
     * 显示权限说明对话框
     */
    private void showRationaleDialog(Activity activity, String message, Runnable onConfirm, Runnable onCancel) {
        // Confirm runs the system permission request. Deny, back or an outside tap runs onCancel,
        // which completes the caller's future with false.
        mainHandler.post(() -> {
            new AlertDialog.Builder(activity)
                    .setTitle("权限说明")
                    .setMessage(message)
                    .setPositiveButton("允许", (dialog, which) -> {
                        onConfirm.run();
                    })
                    .setNegativeButton("拒绝", (dialog, which) -> {
                        onCancel.run();
                    })
                    .setOnCancelListener(dialog -> onCancel.run())
                    .show();
        });
    }

    /**
     * 处理权限请求结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes with no parked future, such as ones used elsewhere in the host activity,
        // are ignored.
        CompletableFuture<Boolean> future = permissionFutures.get(requestCode);
        if (future == null) return;

        // Only the first result counts. For the location request [fine, coarse] with results
        // [DENIED, GRANTED] this gives false. An empty array, as from an interrupted request, also
        // gives false.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        future.complete(granted);
        permissionFutures.remove(requestCode);
    }

    /**
     * 清除所有待处理的回调
     */
    public void clearPendingCallbacks() {
        // Waiters see false. Their continuations are posted to mainHandler and run after this
        // method returns, when currentCallback is already null, so no failure message is reported.
        for (CompletableFuture<Boolean> future : permissionFutures.values()) {
            future.complete(false);
        }
        permissionFutures.clear();
        bluetoothEnableCallbacks.clear();
        currentCallback = null;
        currentActivity = null;
        currentStep = 0;
    }

    /**
     * Field initializers run at construction, so the handler exists before any method can use it,
     * despite being declared last.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
}
