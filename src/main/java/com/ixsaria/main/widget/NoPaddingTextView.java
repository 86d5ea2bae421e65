/*
 * Sizes and draws a TextView to the tight pixel bounds of its glyphs, dropping the font's ascent
 * and descent space. onMeasure fills minRect and onDraw reads it, so drawing relies on a measure
 * pass having run first.
 */
package com.ixsaria.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class NoPaddingTextView extends AppCompatTextView {
    public NoPaddingTextView(Context context) {
        super(context);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Rect minRect;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取文字边界，按其宽高测量
        if (minRect == null) minRect = new Rect();
        // getTextBounds gives the ink box relative to the baseline origin, so top is usually
        // negative.
        this.getPaint().getTextBounds(this.getText().toString(), 0, getText().length(), minRect);
        // Overrides the size computed by super with the ink box size.
        setMeasuredDimension(minRect.width(), minRect.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String content = getText().toString();
        int startX = minRect.left;
        int startY = minRect.top;
        // 修正起始X Y坐标，否则文字会出现空白
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // Shifting by minus left and minus top puts the box's corner at 0,0; for example top = -30
        // puts the baseline at y = 30. super.onDraw is not called, so only this single drawText is
        // rendered.
        canvas.drawText(content, -startX, -startY, paint);

    }
}
