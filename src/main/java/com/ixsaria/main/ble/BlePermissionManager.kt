/*
 * Drives the runtime setup Bluetooth LE needs on one ComponentActivity: runtime permissions, then
 * the system location switch, then the Bluetooth adapter. Permission requests go one at a time
 * through a single-permission launcher, tracked in currentRequest. Each result re-enters
 * processNextPermission until the list is used up. requestBleSetup wraps that loop in a phase
 * state machine held in currentSetupRequest and advanced by proceedToPhase. Location and Bluetooth
 * results come back through two activity-result launchers. Because all launchers are registered
 * while the fields initialize, the manager must be built before the activity is started, and only
 * one realtime request and one setup flow can run at a time.
 */
package com.ixsaria.main.ble

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * 通用 BLE 权限管理器
 *
 * 实时权限申请（requestPermissionsRealtime）：逐个即时回调 granted / denied / permanentlyDenied，
 * 全部处理完后统一回调被拒权限列表。
 *
 * 一键准备流程（requestBleSetup / prepareForBle）：权限 → 定位 → 蓝牙。
 *
 * 使用方式：
 * ```
 * mgr.requestPermissionsRealtime(permissions,
 *     onEachResult = { perm, granted, permanent -> /* 单个结果 */ },
 *     onComplete = { denied -> /* 汇总 */ }
 * )
 * ```
 */
class BlePermissionManager(private val activity: ComponentActivity) {

    /**
     * TAG is used only for the warning logged when a second setup flow is refused.
     */
    companion object {
        private const val TAG = "BlePermissionManager"

        /** 当前平台 BLE 需要的所有运行时权限 */
        @JvmStatic
        fun getRequiredPermissions(): Array<String> {
            // From API 31 the scan and connect permissions replace the legacy
            // BLUETOOTH/BLUETOOTH_ADMIN pair, so the array holds three entries on every version
            // and fine location stays in both.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                )
            } else {
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN
                )
            }
        }

        /** 定位权限 */
        @JvmField
        val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    fun interface OnPermissionComplete {
        /** @param deniedPermissions 被拒绝的权限列表，空 = 全部授权 */
        fun onComplete(deniedPermissions: List<String>)
    }

    /**
     * isPermanentlyDenied can be true only when isGranted is false, because it is derived from the
     * rationale check after a refusal.
     */
    fun interface OnEachPermissionResult {
        fun onResult(permission: String, isGranted: Boolean, isPermanentlyDenied: Boolean)
    }

    // ========== 实时权限请求（逐个启动器） ==========

    private val singlePermissionLauncher = activity.registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { handlePermissionResult(it) }

    /** 当前实时请求状态 */
    private var currentRequest: PermissionRequest? = null

    /** 一次实时请求的内部状态 */
    private class PermissionRequest(
        val permissions: Array<String>,
        val onEachResult: OnEachPermissionResult,
        val onComplete: OnPermissionComplete,
        var index: Int = 0,
        val denied: MutableList<String> = mutableListOf()
    )

    /**
     * 实时权限请求 — 逐个启动器，即时返回结果
     *
     * 已有请求进行中时不排队，直接将全部权限作为被拒列表回调 onComplete。
     *
     * @param onEachResult 每个权限的即时结果回调
     * @param onComplete   全部处理完成后的回调，列出被拒绝的权限
     */
    fun requestPermissionsRealtime(
        permissions: Array<String>,
        onEachResult: OnEachPermissionResult,
        onComplete: OnPermissionComplete
    ) {
        /**
         * A second caller is not queued; it gets its whole list back as denied at once, and the
         * running request is left untouched.
         */
        if (currentRequest != null) {
            // 已有实时请求在进行中 — 直接通知完成
            onComplete.onComplete(permissions.toList())
            return
        }
        /**
         * An empty list completes synchronously with no denials, so currentRequest is never set.
         */
        if (permissions.isEmpty()) {
            onComplete.onComplete(emptyList())
            return
        }
        /**
         * currentRequest must be set before processNextPermission runs, since that method and
         * handlePermissionResult read all their state from it.
         */
        currentRequest = PermissionRequest(permissions, onEachResult, onComplete)
        processNextPermission()
    }

    private fun processNextPermission() {
        // With no active request, a stray call does nothing.
        val req = currentRequest ?: return
        // currentRequest is cleared before onComplete runs, so a realtime request started from
        // inside onComplete starts afresh.
        if (req.index >= req.permissions.size) {
            // 全部处理完毕
            currentRequest = null
            req.onComplete.onComplete(req.denied)
            return
        }

        // The index always points at the permission awaiting a result; handlePermissionResult
        // relies on it to know which permission the launcher answered.
        val current = req.permissions[req.index]

        // 已授权 → 即时通知，跳过
        if (ContextCompat.checkSelfPermission(activity, current) == PackageManager.PERMISSION_GRANTED) {
            // Already-granted permissions are reported and skipped by recursion without showing
            // any dialog. For example, with [FINE, SCAN, CONNECT] where only FINE is granted, FINE
            // is reported at once and the loop launches the dialog for SCAN.
            req.onEachResult.onResult(current, true, false)
            req.index++
            processNextPermission()
            return
        }

        // Control returns here without a result; the launcher later calls handlePermissionResult,
        // which advances the index and resumes the loop.
        singlePermissionLauncher.launch(current)
    }

    private fun handlePermissionResult(isGranted: Boolean) {
        val req = currentRequest ?: return
        val current = req.permissions[req.index]
        // After a refusal, a false rationale flag is treated as "don't ask again". For example,
        // SCAN denied with rationale false gives (SCAN, false, true) and adds SCAN to the denied
        // list.
        val isPermanent = !isGranted && !activity.shouldShowRequestPermissionRationale(current)

        // 即时通知
        req.onEachResult.onResult(current, isGranted, isPermanent)

        // The denied list keeps request order, and the index advances exactly once per answered
        // permission before the next one is processed.
        if (!isGranted) req.denied.add(current)
        req.index++
        processNextPermission()
    }

    // ========== 一键权限 + 定位 + 蓝牙流程（单入口） ==========

    /** BLE 准备流程阶段 */
    private enum class SetupPhase { PERMISSIONS, LOCATION, BLUETOOTH, DONE }

    /** 一键 BLE 准备流程的逐步回调 */
    interface OnBleSetupStep {
        /** 权限申请阶段完成，deniedPermissions 被拒绝的列表（空=全部授权） */
        fun onPermissionsComplete(deniedPermissions: List<String>)
        /** 定位服务已开启 */
        fun onLocationEnabled()
        /** 定位服务未开启 */
        fun onLocationDisabled()
        /** 蓝牙已开启 */
        fun onBluetoothEnabled()
        /** 蓝牙被拒绝 */
        fun onBluetoothDenied()
    }

    /** 内部：当前 BLE 准备请求状态 */
    private class BleSetupRequest(
        val permissions: Array<String>,
        val callback: OnBleSetupStep,
        var phase: SetupPhase = SetupPhase.PERMISSIONS,
        var permissionIndex: Int = 0,
        val deniedPermissions: MutableList<String> = mutableListOf()
    ) {
        lateinit var completeProxy: OnPermissionComplete
        lateinit var eachResultProxy: OnEachPermissionResult
    }

    /**
     * Holds the single in-flight setup flow; it is cleared only when proceedToPhase reaches DONE.
     */
    private var currentSetupRequest: BleSetupRequest? = null

    // ========== 蓝牙开启结果 ==========

    private val enableBtLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { handleBluetoothEnableResult(it) }
    /**
     * Shared by requestEnableBluetooth and the setup flow's Bluetooth phase: whichever call stored
     * its callback last receives the next enable result.
     */
    private var bluetoothCallback: BluetoothEnableCallback? = null

    /**
     * 一键 BLE 设备准备流程
     *
     * 一键：全部权限 → 定位检查 → 蓝牙开启 → 结果通知
     *
     * @param permissions 需要申请的权限列表
     * @param callback    逐步回调
     */
    fun requestBleSetup(permissions: Array<String>, callback: OnBleSetupStep) {
        // The refused caller's callback is never invoked; only the log records it.
        if (currentSetupRequest != null) {
            Log.w(TAG, "已有正在进行的 BLE 准备流程，忽略新请求")
            return
        }
        currentSetupRequest = BleSetupRequest(permissions, callback)
        proceedToPhase()
    }

    /**
     * 一键 BLE 设备准备流程（使用默认权限列表）
     */
    fun requestBleSetup(callback: OnBleSetupStep) {
        // Uses the platform-dependent list from getRequiredPermissions.
        requestBleSetup(getRequiredPermissions(), callback)
    }

    /**
     * Every phase handler sets req.phase and calls back here, so the flow advances synchronously
     * or resumes from a launcher callback. Reaching DONE is the only path that frees
     * currentSetupRequest.
     */
    private fun proceedToPhase() {
        val req = currentSetupRequest ?: return
        when (req.phase) {
            SetupPhase.PERMISSIONS -> startPermissionPhase(req)
            SetupPhase.LOCATION -> startLocationPhase(req)
            SetupPhase.BLUETOOTH -> startBluetoothPhase(req)
            SetupPhase.DONE -> currentSetupRequest = null
        }
    }

    // ---- Phase 1: Permissions ----
    private fun startPermissionPhase(req: BleSetupRequest) {
        val permissions = req.permissions
        // With nothing to ask for, the permission phase reports no denials and moves straight on
        // to location.
        if (permissions.isEmpty()) {
            req.callback.onPermissionsComplete(emptyList())
            req.phase = SetupPhase.LOCATION
            proceedToPhase()
            return
        }

        // 已全部授权时直接跳过
        if (hasPermissions(*permissions)) {
            // When everything is already granted, no dialog is shown and the flow goes straight to
            // the location check.
            req.callback.onPermissionsComplete(emptyList())
            req.phase = SetupPhase.LOCATION
            proceedToPhase()
            return
        }

        // 复用 currentRequest 基础设施处理权限逐个申请逻辑
        req.deniedPermissions.clear()
        // Resets the per-flow bookkeeping so the proxies below start from a clean state.
        req.permissionIndex = 0

        // 设置内部代理
        req.eachResultProxy = OnEachPermissionResult { _, _, _ ->
            // 逐个结果在 setup 流程中不处理
        }

        // This proxy is the bridge back from the realtime loop into the state machine. Any denial
        // sets DONE, which skips the location and Bluetooth phases.
        req.completeProxy = OnPermissionComplete { denied ->
            req.deniedPermissions.addAll(denied)
            req.callback.onPermissionsComplete(denied)
            // 全部授权才继续检查定位和蓝牙，有拒绝则结束流程
            req.phase = if (denied.isEmpty()) SetupPhase.LOCATION else SetupPhase.DONE
            // Runs inside processNextPermission's completion call, after currentRequest is cleared.
            proceedToPhase()
        }

        // 若无冲突请求，直接启动
        if (currentRequest == null) {
            // Reuses the realtime loop directly, bypassing requestPermissionsRealtime's busy
            // check, which is repeated just above.
            currentRequest = PermissionRequest(permissions, req.eachResultProxy, req.completeProxy)
            processNextPermission()
        } else {
            // 已有实时请求进行中，视为全部被拒（不阻塞）
            req.completeProxy.onComplete(permissions.toList())
        }
    }

    // ---- Phase 2: Location ----
    private fun startLocationPhase(req: BleSetupRequest) {
        // An already-enabled location service moves straight to the Bluetooth phase without
        // opening any screen.
        if (isLocationEnabled()) {
            req.callback.onLocationEnabled()
            req.phase = SetupPhase.BLUETOOTH
            proceedToPhase()
        } else {
            req.callback.onLocationDisabled()
            // 尝试打开系统设置页面
            try {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // The flow stays in the LOCATION phase until the settings screen returns; if the
                // intent cannot be launched, the flow ends with DONE.
                locationSettingsLauncher.launch(intent)
            } catch (e: Exception) {
                // 无法打开设置页面，结束流程
                req.phase = SetupPhase.DONE
                proceedToPhase()
            }
        }
    }

    /** 启动定位设置页面（从定位阶段进入时使用） */
    private val locationSettingsLauncher = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { handleLocationSettingResult(it) }

    /** 用户从设置返回 → 重新检查定位状态 */
    private fun handleLocationSettingResult(result: ActivityResult) {
        // The result code is ignored, because the settings screen does not report one that
        // matters; the location state is checked again instead.
        val req = currentSetupRequest ?: return
        // Results that arrive after the flow left LOCATION are dropped.
        if (req.phase == SetupPhase.LOCATION) {
            if (isLocationEnabled()) {
                req.callback.onLocationEnabled()
                req.phase = SetupPhase.BLUETOOTH
            } else {
                req.callback.onLocationDisabled()
                req.phase = SetupPhase.DONE
            }
            proceedToPhase()
        }
    }

    // ---- Phase 3: Bluetooth ----
    private fun startBluetoothPhase(req: BleSetupRequest) {
        // Without an adapter, the flow ends with none of the Bluetooth callbacks.
        if (!isBluetoothSupported()) {
            // 设备不支持蓝牙 → 跳过蓝牙，流程完成但不叫 onBluetoothDenied
            req.phase = SetupPhase.DONE
            proceedToPhase()
            return
        }
        if (isBluetoothEnabled()) {
            req.callback.onBluetoothEnabled()
            req.phase = SetupPhase.DONE
            proceedToPhase()
        } else {
            // 临时重定向蓝牙结果到 setup 回调
            val setupCallback = object : BluetoothEnableCallback {
                // The identity check makes a late dialog result from an earlier flow do nothing to
                // a newer setup flow.
                override fun onEnabled() {
                    // 确保流程仍属当前请求
                    if (currentSetupRequest == req) {
                        req.callback.onBluetoothEnabled()
                        req.phase = SetupPhase.DONE
                        proceedToPhase()
                    }
                }
                override fun onDenied() {
                    if (currentSetupRequest == req) {
                        req.callback.onBluetoothDenied()
                        req.phase = SetupPhase.DONE
                        proceedToPhase()
                    }
                }
            }
            // Replaces any callback left by requestEnableBluetooth, so only this flow hears the
            // next enable result.
            bluetoothCallback = setupCallback
            val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            enableBtLauncher.launch(intent)
        }
    }

    // ========== 状态查询 ==========

    /** 全部必要权限已授予 */
    fun hasPermissions(vararg permissions: String): Boolean {
        // all() returns true for an empty vararg, so calling with no permissions counts as
        // granted.
        return permissions.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /** 仅检查定位权限 */
    fun hasLocationPermission(): Boolean = hasPermissions(*LOCATION_PERMISSIONS)

    /** 检查蓝牙权限 */
    fun hasBluetoothPermission(): Boolean {
        // Checks the same Bluetooth pair that getRequiredPermissions chooses for this API level.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            hasPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            hasPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
        }
    }

    /** 设备是否支持蓝牙 */
    fun isBluetoothSupported(): Boolean = BluetoothAdapter.getDefaultAdapter() != null

    /** 蓝牙是否开启 */
    fun isBluetoothEnabled(): Boolean {
        // A missing adapter counts as disabled instead of throwing.
        val adapter = BluetoothAdapter.getDefaultAdapter()
        return adapter != null && adapter.isEnabled
    }

    /** 定位服务是否开启 */
    fun isLocationEnabled(): Boolean {
        // If the service is unavailable or of another type, location is reported as off.
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            ?: return false
        // From API 28 the master location switch is read directly; older versions count location
        // as on when either the GPS or the network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return manager.isLocationEnabled
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    // ========== 请求蓝牙开启 ==========

    interface BluetoothEnableCallback {
        fun onEnabled()
        fun onDenied()
    }

    /**
     * 请求开启蓝牙
     *
     * 如已开启直接回调 onEnabled，否则弹出系统对话框。
     */
    fun requestEnableBluetooth(callback: BluetoothEnableCallback) {
        // An adapter that is already on answers synchronously and leaves bluetoothCallback
        // unchanged.
        if (isBluetoothEnabled()) {
            callback.onEnabled()
            return
        }
        bluetoothCallback = callback
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        enableBtLauncher.launch(intent)
    }

    /**
     * Only RESULT_OK counts as enabled; cancelling or any other code goes to onDenied.
     */
    private fun handleBluetoothEnableResult(result: ActivityResult) {
        val cb = bluetoothCallback ?: return
        // The callback is cleared before use, so each launch delivers at most one result and a
        // callback that asks again keeps its new request.
        bluetoothCallback = null
        if (result.resultCode == Activity.RESULT_OK) cb.onEnabled()
        else cb.onDenied()
    }

    // ========== 一键准备 ==========

    /** BLE 环境准备完成的回调 */
    fun interface OnReadyCallback {
        fun onReady()
    }

    /** 需要引导用户开启定位时的回调 */
    fun interface OnNeedLocationSettingsCallback {
        fun onNeedLocationSettings()
    }

    /** 蓝牙被拒绝时的回调 */
    fun interface OnBluetoothDeniedCallback {
        fun onBluetoothDenied()
    }

    /** 设备不支持蓝牙时的回调 */
    fun interface OnNotSupportedCallback {
        fun onNotSupported()
    }

    /**
     * 准备 BLE 环境（权限 → 定位 → 蓝牙）
     *
     * 若设备不支持蓝牙，直接回调 onNotSupported，不调用 onReady。
     *
     * 链式流程（内部走 requestBleSetup 统一状态机）：
     * 1. 请求权限（ACCESS_FINE_LOCATION / BLUETOOTH_SCAN / BLUETOOTH_CONNECT 等）
     * 2. 检查定位服务是否开启（未开启 → 引导用户去设置页面）
     * 3. 检查蓝牙是否开启（未开启 → 弹出系统对话框）
     * 4. 蓝牙已开启 → 回调 onReady()
     */
    fun prepareForBle(
        onReady: OnReadyCallback,
        onNeedLocationSettings: OnNeedLocationSettingsCallback? = null,
        onBluetoothDenied: OnBluetoothDeniedCallback? = null,
        onNotSupported: OnNotSupportedCallback? = null
    ) {
        // Lack of hardware is reported here, before any permission dialog appears, and the setup
        // flow is never started.
        if (!isBluetoothSupported()) {
            onNotSupported?.onNotSupported()
            return
        }
        // Only three steps reach the caller. If any permission is denied, none of these callbacks
        // run. onNeedLocationSettings can fire twice: once before the settings screen opens, and
        // again if location is still off on return.
        requestBleSetup(getRequiredPermissions(), object : OnBleSetupStep {
            override fun onPermissionsComplete(deniedPermissions: List<String>) {}
            override fun onLocationEnabled() {}
            override fun onLocationDisabled() { onNeedLocationSettings?.onNeedLocationSettings() }
            override fun onBluetoothEnabled() { onReady.onReady() }
            override fun onBluetoothDenied() { onBluetoothDenied?.onBluetoothDenied() }
        })
    }

    /** 获取完整的环境检查结果 */
    fun getCheckResult(): CheckResult {
        // Each field is a fresh query with no dialogs, so the result shows the state at the moment
        // of the call.
        return CheckResult(
            bluetoothSupported = isBluetoothSupported(),
            bluetoothEnabled = isBluetoothEnabled(),
            locationEnabled = isLocationEnabled(),
            permissionsGranted = hasPermissions(*getRequiredPermissions())
        )
    }

    /** 环境检查结果 */
    data class CheckResult(
        val bluetoothSupported: Boolean,
        val bluetoothEnabled: Boolean,
        val locationEnabled: Boolean,
        val permissionsGranted: Boolean
    ) {
        /**
         * True only when all four checks pass, for example false after a successful permission
         * flow if Bluetooth is still off.
         */
        val ready: Boolean
            get() = bluetoothSupported && bluetoothEnabled && locationEnabled && permissionsGranted
    }

    // ========== Legacy ==========

    /**
     * @deprecated 保留兼容，无操作
     */
    @Deprecated(message = "保留兼容")
    fun handleBluetoothResult(requestCode: Int, resultCode: Int) {
        // 空实现
    }
}
