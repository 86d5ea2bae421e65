/*
 * Marks int parameters that hold an image span's vertical alignment, kept in source only.
 */
package com.ixsaria.common.text.span;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ImageSpanAlignment {}
