/*
 * Keeps one shared permission-request session for the app and reports its outcome through a
 * PermissionCallback. A caller passes a group code to requestPermission, which resolves the code
 * to Android permission names, reports granted at once if all are held, and otherwise either shows
 * an explanation dialog or asks the system directly. The system's answer must be forwarded from
 * the Activity to onRequestPermissionsResult, which uses the stored activity, callback and group
 * to report the result and then clears them. Because that state lives in one instance, starting a
 * new request before the last result arrives replaces the earlier callback. The check methods read
 * the same group table but touch no session state.
 */
package com.ixsaria.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixsaria.framework.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    /**
     * Lazily created by getInstance and kept for the life of the process, so every caller shares
     * the session fields below.
     */
    private static PermissionManager instance;
    /**
     * Session state written by requestPermission and read later by the dialog buttons and
     * onRequestPermissionsResult. Only reset clears them; onRequestPermissionsResult, the
     * early-return paths and the dialog's cancel button call reset.
     */
    private Activity currentActivity;
    private PermissionCallback currentCallback;
    /**
     * Set to -1 by reset, which matches none of the group codes.
     */
    private int currentPermissionGroup;

    // 权限请求码
    public static final int REQUEST_CODE_PERMISSION = 100;

    /**
     * Integer codes that callers pass as the permissionGroup argument; they are the keys of
     * PERMISSION_INFO_MAP and the switch cases in requestPermission.
     */
    public static class PermissionGroup {
        public static final int GROUP_NOTIFICATION = 1001;      // 通知权限
        public static final int GROUP_LOCATION = 1002;          // 位置权限
        public static final int GROUP_CAMERA = 1003;            // 相机权限
        public static final int GROUP_STORAGE = 1004;           // 存储权限
    }

    // 权限分组信息映射（同一分组的多个权限以逗号分隔）
    private static final Map<Integer, String[]> PERMISSION_INFO_MAP = new HashMap<Integer, String[]>() {{
            // 通知权限
            put(PermissionGroup.GROUP_NOTIFICATION, new String[]{android.Manifest.permission.POST_NOTIFICATIONS});

        // 位置权限
            put(PermissionGroup.GROUP_LOCATION, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION + "," +
                            android.Manifest.permission.ACCESS_COARSE_LOCATION
            });

            // 相机权限
            put(PermissionGroup.GROUP_CAMERA, new String[]{android.Manifest.permission.CAMERA});
        }};

    // 权限回调接口
    public interface PermissionCallback {
            /**
             * Called with the same group code the caller passed in, both for an immediate grant
             * and for a grant after the system prompt.
             */
            void onPermissionGranted(int permissionGroup);             // 权限授予回调
            /**
             * neverAsk is true only when, after a system prompt, some denied permission no longer
             * asks for a rationale; the unknown-group and dialog-cancel paths always pass false.
             */
            void onPermissionDenied(int permissionGroup, boolean neverAsk); // 权限拒绝回调
        }

        // 私有构造函数
            private PermissionManager() {
        }

    // 获取单例实例
    public static synchronized PermissionManager getInstance() {
            // getInstance is synchronized, so two threads calling it at once cannot create two
            // instances.
            if (instance == null) {
                    instance = new PermissionManager();
                }
            return instance;
        }

        /**
     * 检查权限是否已授予
     *
     * @param context    上下文
     * @param permission 权限字符串
     * @return 是否已授权
     */
    public boolean checkPermission(@NonNull Context context, @NonNull String permission) {
            // True only for PERMISSION_GRANTED, so any other result counts as not granted.
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

    /**
     * 检查权限分组是否全部授予
     *
     * @param context         上下文
     * @param permissionGroup 权限分组
     * @return 是否全部授予
     */
    public boolean checkPermissionGroup(@NonNull Context context, int permissionGroup) {
            // Each map entry is a one-element array whose single string may hold several names
            // joined by commas. The location entry, for example, splits into the fine and coarse
            // location permissions. A code with no entry returns false here.
            String[] permissionInfo = PERMISSION_INFO_MAP.get(permissionGroup);
            if (permissionInfo == null) return false;
        // Every name in the group must be held. If only coarse location is granted, the fine
        // location check fails and the method returns false.
        String[] permissions = permissionInfo[0].split(",");
            for (String permission : permissions) {
                    if (!checkPermission(context, permission.trim())) {
                            return false;
                        }
                }
            return true;
        }

    /**
     * 请求权限
     *
     * @param activity        Activity上下文
     * @param permissionGroup 权限分组
     * @param callback        回调接口
     */
    public void requestPermission(
            @NonNull Activity activity,
            int permissionGroup,
            PermissionCallback callback) {
            // Stored before any early return, so even a group that is already granted or unknown
            // overwrites the previous session.
            this.currentActivity = activity;
            this.currentCallback = callback;
            this.currentPermissionGroup = permissionGroup;

            // An unmapped code is reported as denied with neverAsk false, and no dialog or system
            // prompt appears.
            String[] permissionInfo = PERMISSION_INFO_MAP.get(permissionGroup);
            if (permissionInfo == null) {
                    reset();
                    if (callback != null) {
                            callback.onPermissionDenied(permissionGroup, false);
                        }
                    return;
                }

            // The names are split here but only trimmed later, in the rationale check and in
            // requestPermissions.
            String[] permissions = permissionInfo[0].split(",");

            String needMsg;
            String applicationMsg;
            // Picks the two localized strings for the rationale dialog. A code with no case gets
            // empty strings, so the dialog would show only the fixed surrounding text.
            switch (permissionGroup){
                case PermissionGroup.GROUP_NOTIFICATION:
                    needMsg = activity.getString(R.string.permission_notice_text);
                    applicationMsg = activity.getString(R.string.permission_notice_content_text);
                    break;
                case PermissionGroup.GROUP_LOCATION:
                    needMsg = activity.getString(R.string.permission_location_text);
                    applicationMsg = activity.getString(R.string.permission_location_content_text);
                    break;
                case PermissionGroup.GROUP_STORAGE:
                    needMsg = activity.getString(R.string.permission_storage_title);
                    applicationMsg = activity.getString(R.string.strong_permission);
                    break;
                case PermissionGroup.GROUP_CAMERA:
                    needMsg = activity.getString(R.string.permission_camera_text);
                    applicationMsg = activity.getString(R.string.permission_camera_content_text);
                    break;
                default:
                    needMsg = "";
                    applicationMsg = "";
            }

            // 首先检查权限是否已授予
            if (checkPermissionGroup(activity, permissionGroup)) {
                    reset();
                    if (callback != null) {
                            callback.onPermissionGranted(permissionGroup);
                        }
                    return;
                }

            // If any permission in the group should show a rationale, the dialog comes first.
            // Otherwise the system prompt is shown directly, both on a first request and when the
            // system will no longer prompt.
            boolean show = false;
            for (String permission : permissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.trim())) {
                        show = true;
                            break;
                        }
                }

            if (show) {
                    showPermissionRationaleDialog(activity, needMsg, applicationMsg, permissions);
                }else {
                    requestPermissions(permissions);
                }
        }

    /**
     * 显示权限说明对话框
     */
    private void showPermissionRationaleDialog(
            @NonNull Activity activity,
            @NonNull String tipsMsg,
            @NonNull String applicationMsg,
            @NonNull String[] permissions) {
            // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons
            // always decides the outcome. The title joins the need string, the group text and the
            // permission string. The message adds the please_content string to the group's
            // explanation.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.need)+tipsMsg
                            +activity.getString(R.string.permission))
                    .setMessage(applicationMsg+activity.getString(R.string.please_content))
                    .setPositiveButton(activity.getString(R.string.do_action), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    // Goes through requestPermissions, so the result still comes
                                    // back through onRequestPermissionsResult with
                                    // REQUEST_CODE_PERMISSION.
                                    requestPermissions(permissions);
                                }
                        })
                    .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Reads the shared fields rather than the callback given to
                                    // requestPermission, so a newer request started while this
                                    // dialog was open receives this denial.
                                    if (currentCallback != null) {
                                            currentCallback.onPermissionDenied(currentPermissionGroup, false);
                                        }
                                    reset();
                                }
                        })
                    .setCancelable(false)
                    .show();
        }

    /**
     * 请求权限
     */
    private void requestPermissions(@NonNull String[] permissions) {
            // After reset has cleared currentActivity, this call does nothing and no result will
            // arrive.
            if (currentActivity != null) {
                    // Trimming gives the system exact permission names even if the joined map
                    // string holds spaces around the commas.
                    String[] permissionTrimmed = new String[permissions.length];
                    for (int i = 0; i < permissions.length; i++) {
                            permissionTrimmed[i] = permissions[i].trim();
                        }

                    // Always uses request code 100; onRequestPermissionsResult ignores any other
                    // code.
                    ActivityCompat.requestPermissions(
                            currentActivity,
                            permissionTrimmed,
                            REQUEST_CODE_PERMISSION
                    );
                }
        }

    /**
     * 处理权限请求结果
     * 需要在Activity的onRequestPermissionsResult中调用
     */
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
            // Results for other request codes, or arriving after the session was reset, are
            // dropped without a callback.
            if (requestCode != REQUEST_CODE_PERMISSION || currentCallback == null) {
                    return;
                }

            boolean allGranted = grantResults.length > 0;
            boolean neverAsk = false;

            // Counts as all granted only when every entry is PERMISSION_GRANTED. An empty
            // grantResults array skips the loop and is reported as denied.
            for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allGranted = false;
                            // 检查是否选择了"不再询问"
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                    currentActivity,
                                    permissions[i])) {
                                    // After a denial, a false rationale flag means the system will
                                    // no longer prompt for that permission. One such permission
                                    // marks the whole group, so a fine-location denial with no
                                    // rationale gives neverAsk true even if coarse location was
                                    // granted.
                                    neverAsk = true;
                                }
                        }
                }

            // Exactly one callback fires per handled result, and reset follows it.
            if (allGranted) {
                    currentCallback.onPermissionGranted(currentPermissionGroup);
                } else {
                    currentCallback.onPermissionDenied(currentPermissionGroup, neverAsk);
                }

            // 清理资源
            reset();
        }

    /**
     * 跳转到应用详情设置页面
     */
    public void navigateToAppSettings(@NonNull Activity activity) {
            // Opens the system's details page for this app's own package, where the user can grant
            // permissions the app can no longer request.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        }

    /**
     * 专门处理通知权限（Android 13+）
     */
    public void requestNotificationPermission(
            @NonNull Activity activity,
            PermissionCallback callback) {
            // Only API 33 (TIRAMISU) and above go through the normal request flow for
            // notifications.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermission(activity, PermissionGroup.GROUP_NOTIFICATION, callback);
                } else {
                    // Android 13以下版本，通知权限不需要动态申请
                    if (callback != null) {
                            // Reports granted without any check on older versions.
                            callback.onPermissionGranted(PermissionGroup.GROUP_NOTIFICATION);
                        }
                }
        }

    /**
     * 检查多个权限分组
     *
     * @param context          上下文
     * @param permissionGroups 权限分组数组
     * @return 是否全部授予
     */
    public boolean checkMultiplePermissions(
            @NonNull Context context,
            int... permissionGroups) {
            // Stops at the first group that is not fully granted. An unknown group fails the
            // check, and an empty argument list returns true.
            for (int group : permissionGroups) {
                    if (!checkPermissionGroup(context, group)) {
                            return false;
                        }
                }
            return true;
        }

    /**
     * 获取缺失的权限列表
     *
     * @param context         上下文
     * @param permissionGroup 权限分组
     * @return 缺失的权限列表
     */
    public List<String> getDeniedPermissions(
            @NonNull Context context,
            int permissionGroup) {
            // Always returns a new list. It is empty both when everything is granted and when the
            // group has no map entry.
            List<String> deniedPermissions = new ArrayList<>();
            String[] permissionInfo = PERMISSION_INFO_MAP.get(permissionGroup);

            // Names are trimmed before being checked and added, so callers get exact permission
            // strings.
            if (permissionInfo != null) {
                    String[] permissions = permissionInfo[0].split(",");
                    for (String permission : permissions) {
                            String trimmedPermission = permission.trim();
                            if (!checkPermission(context, trimmedPermission)) {
                                    deniedPermissions.add(trimmedPermission);
                                }
                        }
                }

            return deniedPermissions;
        }

    /**
     * 重置权限管理器状态
     */
    private void reset() {
            // Ends the session, so later dialog clicks or stray results find null fields and do
            // nothing.
            currentActivity = null;
            currentCallback = null;
            currentPermissionGroup = -1;
        }
}
