/*
 * Image span that draws a drawable at its current bounds, aligned to the baseline, the bottom or
 * the centre of the line, with an optional gap before it. The chosen alignment is kept in
 * mAlignment, and getOffsetAboveBaseline turns it into the drawable's top offset from the
 * baseline. getSize uses that offset to widen the line metrics, and draw uses it again to place
 * the drawable. Call updateBounds after changing the drawable's bounds.
 */
package com.ixsaria.common.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class SuffixImgSpan extends ImageSpan {
    private Drawable mDrawable;
    private Rect mBounds;
    /**
     * Width and height are cached from the bounds by updateBounds, and mHeight drives the
     * placement in both getSize and draw.
     */
    private int mWidth;
    private int mHeight;
    private final Paint.FontMetricsInt mFontMetricsInt = new Paint.FontMetricsInt();
    private int mAlignment;
    private int leftPad;  //pad margin to left side of image

    public SuffixImgSpan(Drawable b, @ImageSpanAlignment int verticalAlignment) {
        // For centre, the parent gets ALIGN_BASELINE, because centring is done by this class's own
        // offset.
        super(b, verticalAlignment == ALIGN_CENTER ? ALIGN_BASELINE : verticalAlignment);
        mAlignment = verticalAlignment;
        mDrawable = b;
        updateBounds();
    }

    public SuffixImgSpan(Drawable b) {
        this(b, ALIGN_CENTER);
    }

    public void updateBounds() {
        if (mDrawable == null)
            return;

        mBounds = mDrawable.getBounds();
        mWidth = mBounds.width();
        mHeight = mBounds.height();
    }

    public int getLeftPad() {
        return leftPad;
    }
    public void setLeftPad(int leftpadding) {
        this.leftPad = leftpadding;
    }

    /**
     * This returns the drawable's top relative to the baseline, where negative is above. For
     * centre with ascent -30, descent 10, leading 0, height 20, top -34 and bottom 12: the spacing
     * is 20, so the offset is -20, and the pad difference (4-2)/2 moves it to -21.
     */
    private int getOffsetAboveBaseline(Paint.FontMetricsInt fm) {
        int offset = -mHeight;
        // The default of -mHeight sits the bottom on the baseline and also covers any unknown
        // value.
        switch (mAlignment) {
            case ALIGN_BOTTOM:
                offset = fm.descent - mHeight;
                break;
            case ALIGN_CENTER:
                int interlineSpacing = fm.descent - fm.ascent - fm.leading - mHeight;
                offset = fm.ascent + interlineSpacing / 2;

                // Apply padding according to actual line height.
                int paddingAboveBaseline = fm.ascent - fm.top;
                int paddingBelowBaseline = fm.bottom - fm.descent;
                offset -= (paddingAboveBaseline - paddingBelowBaseline) / 2;
                break;
        }
        return offset;
    }

    /**
     * Returns the span's width including the left padding and enlarges the
     * font metrics so the drawable fits into the line.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // leftPad counts as part of the span's width. updateBounds runs after super.getSize, so
        // mHeight follows the current bounds.
        int size = super.getSize(paint, text, start, end, fm) + leftPad;
        updateBounds();

        if (fm != null) {
            final int offsetAboveBaseline = getOffsetAboveBaseline(fm);
            final int offsetBelowBaseline = offsetAboveBaseline + mHeight;

            // Metrics only ever grow. With offsets -21 and -1, an ascent of -30 is kept.
            if (offsetAboveBaseline < fm.ascent) {
                fm.ascent = offsetAboveBaseline;
            }
            if (offsetAboveBaseline < fm.top) {
                fm.top = offsetAboveBaseline;
            }
            if (offsetBelowBaseline > fm.descent) {
                fm.descent = offsetBelowBaseline;
            }
            if (offsetBelowBaseline > fm.bottom) {
                fm.bottom = offsetBelowBaseline;
            }
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        paint.getFontMetricsInt(mFontMetricsInt);

        // The offset uses the paint's own metrics, not the line metrics that getSize widened.
        final int offsetAboveBaseline = getOffsetAboveBaseline(paint.getFontMetricsInt());

        int drawTop = y + offsetAboveBaseline;
        int drawBottom = drawTop + mHeight;

        // The gap is applied only when x is positive, so at a line start (x 0) it is not drawn
        // although getSize counted it.
        if (x > 0) // leftPadding adds to x value
            x += leftPad;

        // Overflow below bottom shifts the drawable up, clamped at 0. For example, top 29, bottom
        // 49 and line bottom 45 gives a top of 25.
        if (drawBottom > bottom)
            drawTop = Math.max(0, drawTop - (drawBottom - bottom));

        // The translation is restored after drawing, so it does not affect later drawing.
        canvas.save();
        canvas.translate(x, drawTop);
        mDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Any value other than bottom or centre becomes ALIGN_BASELINE.
     */
    public static int normalizeAlignment(@ImageSpanAlignment int alignment) {
        switch(alignment) {
            case ALIGN_BOTTOM:
                return ALIGN_BOTTOM;
            case ALIGN_CENTER:
                return ALIGN_CENTER;
            default:
                return ALIGN_BASELINE;
        }
    }
}
