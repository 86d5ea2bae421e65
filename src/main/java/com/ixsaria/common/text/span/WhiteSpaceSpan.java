/*
 * Reserves a constant horizontal gap inside text by replacing its characters with invisible space
 * of the given pixel width.
 */
package com.ixsaria.common.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Invisible span that only reserves a fixed horizontal width.
 */
public class WhiteSpaceSpan extends ReplacementSpan {

    int width;

    public WhiteSpaceSpan(int width) {
        this.width = width;
    }

    /**
     * The size comes only from the constructor width. Paint, text range and font metrics are
     * ignored, so line height stays unchanged.
     */
    @Override public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // there's no visual representation for the span
    }
}
