/*
 * Builds capture and recording paths from the Application held by AppHelper, under its external
 * files directory or, for cached captures, its cache directory.
 */
package com.ixsaria.main.utils;

import com.ixsaria.framework.helper.AppHelper;

/**
 * 视频截图与录像的默认存储目录（应用专属目录，与 TutkUtils 创建文件的位置一致）
 */
public class TutkPath {

    public static String getCapturePath() {
        return AppHelper.INSTANCE.getApplication().getExternalFilesDir(null) + "/capture/";
    }

    public static String getCaptureCachePath(String name) {
        // Unlike the other two, this returns a file path rather than a directory ending in a
        // slash.
        return AppHelper.INSTANCE.getApplication().getCacheDir() + "/capture/" + name;
    }

    public static String getRecordPath() {
        return AppHelper.INSTANCE.getApplication().getExternalFilesDir(null) + "/videos/";
    }
}
