/*
 * Exposes the rounded image view of the com.makeramen library under this package; each of its
 * three constructors only passes its arguments to the matching superclass constructor.
 */
package com.pritelor.common.widget.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆角图片控件，由 com.makeramen:roundedimageview 实现
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
