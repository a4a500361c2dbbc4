/*
 * Wraps one builder from the com.makeramen library to make a Picasso Transformation that rounds
 * images. Every setter forwards its value to that wrapped builder and returns this, so calls
 * chain, and build returns the wrapped builder's result.
 */
package com.pritelor.common.widget.roundedimageview;

import com.squareup.picasso.Transformation;

/**
 * 圆角 Picasso 变换的构造器，交由 com.makeramen:roundedimageview 实现
 */
public class RoundedTransformationBuilder {

    private final com.makeramen.roundedimageview.RoundedTransformationBuilder builder =
            new com.makeramen.roundedimageview.RoundedTransformationBuilder();

    public RoundedTransformationBuilder borderColor(int color) {
        builder.borderColor(color);
        return this;
    }

    public RoundedTransformationBuilder borderWidth(float width) {
        builder.borderWidth(width);
        return this;
    }

    public RoundedTransformationBuilder cornerRadius(float radius) {
        builder.cornerRadius(radius);
        return this;
    }

    public RoundedTransformationBuilder oval(boolean oval) {
        builder.oval(oval);
        return this;
    }

    public Transformation build() {
        return builder.build();
    }
}
