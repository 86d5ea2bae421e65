// Stand-in for ViewfinderView (jenly1314), the view zxing-lite's scan screen holds over the camera preview: a plain view, no frame or laser is drawn.
package com.king.view.viewfinderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View {
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
