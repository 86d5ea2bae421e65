/*
 * Replacement span that takes a fixed number of pixels on the line and draws nothing, so text
 * after it starts further right.
 */
package com.ixsaria.common.text.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Invisible span that only reserves a fixed horizontal width.
 */
public class MarginLeftSpan extends ReplacementSpan {

    int width;

    public MarginLeftSpan(int width) {
        this.width = width;
    }

    @Override
    public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        // The width ignores paint and text, and fm is left untouched, so the span never changes
        // the line height.
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // there's no visual representation for the span
    }
}
