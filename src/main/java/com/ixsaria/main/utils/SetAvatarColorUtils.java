/*
 * Turns a stored hex colour string into the matching avatar background drawable or into its
 * palette index 1–6. Both methods use the same six exact, case-sensitive strings in the same
 * order, so the drawable pets_info_colorN_shape goes with index N. A null or empty value means the
 * default: the default shape and index 0.
 */
package com.ixsaria.main.utils;

import android.graphics.drawable.Drawable;

import com.ixsaria.framework.helper.AppHelper;
import com.ixsaria.main.R;

public class SetAvatarColorUtils {

    /**
     * Marker string that getDrawableBg treats like a null or empty colour. getBgColorIndex has no
     * case for it and returns 0 through its default branch.
     */
    private static final String DEFAULT_COLOR = "default_color";

    /**
     * Drawables are loaded through the application context, so no Activity is needed.
     */
    public static Drawable getDrawableBg(String bgColor) {
        // A null check comes first because switch on a null String would throw.
        if (bgColor == null || bgColor.isEmpty()) {
            return AppHelper.INSTANCE.getApplication().getDrawable(R.drawable.default_color_shape);
        }

        // Matching is exact: "#24e459" in lower case, or a value without the '#', falls to the
        // default branch.
        switch (bgColor) {
            case "#24E459":
                return AppHelper.INSTANCE.getApplication().getDrawable(R.drawable.pets_info_color1_shape);
            case "#009FFD":
                return AppHelper.INSTANCE.getApplication().getDrawable(R.drawable.pets_info_color2_shape);
            case "#EFC71B":
                return AppHelper.INSTANCE.getApplication().getDrawable(R.drawable.pets_info_color3_shape);
            case "#F7344D":
                return AppHelper.INSTANCE.getApplication().getDrawable(R.drawable.pets_info_color4_shape);
            case "#B930C4":
                return AppHelper.INSTANCE.getApplication().getDrawable(R.drawable.pets_info_color5_shape);
            case "#E54DB1":
                return AppHelper.INSTANCE.getApplication().getDrawable(R.drawable.pets_info_color6_shape);
            case DEFAULT_COLOR:
                return AppHelper.INSTANCE.getApplication().getDrawable(R.drawable.default_color_shape);
            default:
                // Any other non-empty string gets a transparent colour resource instead of a
                // shape.
                return AppHelper.INSTANCE.getApplication().getDrawable(com.ixsaria.common.R.color.transparent);
        }
    }

    /**
     * 获取背景颜色索引
     * @param bgColor 背景颜色
     * @return 索引
     */
    public static Integer getBgColorIndex(String bgColor) {
        // Returns 0 both for a missing colour and for any value outside the palette, so 0 cannot
        // tell those two cases apart.
        if (bgColor == null || bgColor.isEmpty()) {
            return 0;
        }
        // The order of these cases must stay in step with getDrawableBg so each index names the
        // same colour there.
        switch (bgColor) {
            case "#24E459":
                return 1;
            case "#009FFD":
                return 2;
            case "#EFC71B":
                return 3;
            case "#F7344D":
                return 4;
            case "#B930C4":
                return 5;
            case "#E54DB1":
                return 6;
            default:
                return 0;
        }
    }

}
