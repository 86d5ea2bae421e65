/*
 * Supplies storage paths and files for snapshots and recordings, and publishes finished files into
 * the shared media collections. Two path helpers fall back to TutkPath when given null. Two
 * creators make empty, timestamp-named files under the app's external files directory for a caller
 * to fill. Two gallery methods insert a MediaStore row, copy the file's bytes into it, and delete
 * the row if the copy fails. On Android 10 and later items go under a relative folder in Pictures
 * or Movies; earlier versions set the DATA column instead.
 */
package com.ixsaria.main.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TutkUtils {

    /**
     * Returns the argument unchanged when it is non-null.
     */
    public static String vavaCaptureResourcesPath(String captureResourcesPath) {
        if (captureResourcesPath == null) {
            captureResourcesPath = TutkPath.getCapturePath();
        }
        return captureResourcesPath;
    }

    public static String vavaCaptureResourcesCachePath(String pathname) {
        return TutkPath.getCaptureCachePath(pathname);
    }

    public static String createCaptureFile(Context context){
        // 获取应用专属目录
        String capturePath = context.getExternalFilesDir(null) + "/capture/";
        File videoDir = new File(capturePath);

        // 创建目录（如果不存在）
        if (!videoDir.exists()) {
            // The mkdirs result is not checked; if the directory is still missing, createNewFile
            // throws and null is returned.
            videoDir.mkdirs();
        }

        // 生成文件名（使用时间戳）
        String fileName = System.currentTimeMillis() + ".jpg";
        String filePath = capturePath + fileName;

        // 创建文件
        File file = new File(filePath);
        try {
            if (file.createNewFile()) {
                return filePath;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建录屏存储文件
     * @param context
     * @return
     */
    public static String createVideoFile(Context context){
        // 获取应用专属目录,这个路径在应用卸载后会自动删除。
        String videoPath = context.getExternalFilesDir(null) + "/videos/";
        File videoDir = new File(videoPath);

        // 创建目录（如果不存在）
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }

        // 生成文件名（使用时间戳）
        String fileName = "video_" + System.currentTimeMillis() + ".mp4";
        String filePath = videoPath + fileName;

        // 创建文件
        File file = new File(filePath);
        try {
            if (file.createNewFile()) {
                return filePath;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 截图插入到系统相册
     * @param storageFile
     * @param context
     * @return
     */
    public static boolean addToSystemGallery(String storageFile,Context context) {
        if (storageFile == null){
            return false;
        }

        File capturedFile = new File(storageFile);
        if (!capturedFile.exists()) return false;

        // 准备元数据
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, capturedFile.getName());
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");

        // Android 10+ 使用相对路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only name, MIME type and folder are given; MediaStore chooses the final location.
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/DemoCam");
        } else {
            // Before Android 10 the row points at a file of the same name in the public Pictures
            // folder, and the bytes are copied through the content URI below.
            values.put(MediaStore.Images.ImageColumns.DATA,
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            + "/DemoCam/" + capturedFile.getName());
        }

        ContentResolver resolver = context.getContentResolver();
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        if (imageUri == null) return false;

        // 复制文件内容到MediaStore
        try (InputStream in = new FileInputStream(capturedFile);
             OutputStream out = resolver.openOutputStream(imageUri)) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return true;
        } catch (Exception e) {
            // 清理失败插入的记录
            resolver.delete(imageUri, null, null);
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存视频到系统相册
     * @param context Context
     * @param videoFilePath 视频文件路径
     * @return 视频的Uri，失败返回null
     */
    public static Uri saveVideoToGallery(Context context, String videoFilePath) {
        if (videoFilePath == null) {
            return null;
        }

        File videoFile = new File(videoFilePath);
        if (!videoFile.exists()) {
            return null;
        }

        ContentResolver resolver = context.getContentResolver();

        // 准备元数据
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, videoFile.getName());
        // Chosen from the file suffix by getMimeType.
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, getMimeType(videoFilePath));
        values.put(MediaStore.Video.VideoColumns.SIZE, videoFile.length());

        // Android 10+ 使用相对路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/DemoCam");
            // IS_PENDING 1 keeps the item hidden from other apps until the copy finishes and the
            // flag is cleared below.
            values.put(MediaStore.Video.VideoColumns.IS_PENDING, 1);
        } else {
            // Before Android 10 the row points at a file of the same name in the public Movies
            // folder.
            values.put(MediaStore.Video.VideoColumns.DATA,
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                            + "/DemoCam/" + videoFile.getName());
        }

        Uri videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

        if (videoUri == null) {
            return null;
        }

        // 复制文件内容到MediaStore
        try (FileInputStream in = new FileInputStream(videoFile);
             OutputStream out = resolver.openOutputStream(videoUri)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            out.flush();

            // Android 10+ 需要更新IS_PENDING标志
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.clear();
                values.put(MediaStore.Video.VideoColumns.IS_PENDING, 0);
                // Clearing the flag publishes the item; until then it stays hidden.
                resolver.update(videoUri, values, null, null);
            }
            return videoUri;
        } catch (IOException e) {
            e.printStackTrace();
            // 清理失败插入的记录
            resolver.delete(videoUri, null, null);
            return null;
        }
    }

    /**
     * 获取视频文件的MIME类型
     */
    private static String getMimeType(String filePath) {
        if (filePath == null) {
            return "video/mp4";
        }

        // Matching is case-sensitive, so "clip.MOV" falls through to the mp4 default.
        if (filePath.endsWith(".mp4")) {
            return "video/mp4";
        } else if (filePath.endsWith(".3gp")) {
            return "video/3gpp";
        } else if (filePath.endsWith(".mov")) {
            return "video/quicktime";
        } else if (filePath.endsWith(".avi")) {
            return "video/x-msvideo";
        } else if (filePath.endsWith(".mkv")) {
            return "video/x-matroska";
        } else {
            return "video/mp4";
        }
    }

    /**
     * Returns the argument unchanged when non-null, otherwise the TutkPath record path.
     */
    public static String vavaVideoResourcesPath(String resourcesPath) {
        if (resourcesPath == null) {
            resourcesPath = TutkPath.getRecordPath();
        }
        return resourcesPath;
    }

}
