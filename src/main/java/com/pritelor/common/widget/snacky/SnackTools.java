/*
 * Builds a styled Snackbar that is not yet shown. The caller sets values on a Builder, calls build
 * or warning, and must call show on the result. build attaches the Snackbar to the activity's
 * content view, so setActivity has to come first; without it build dereferences a null activity.
 */
package com.pritelor.common.widget.snacky;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

/**
 * Snackbar 构造工具：在 Activity 内容区上生成设置好颜色和文字的 Snackbar（未显示）
 */
public class SnackTools {

    private static final int WARNING_COLOR = 0xFFFFA900;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;
        private CharSequence text = "";
        /**
         * Colors are boxed so that null means unset; build then leaves the Snackbar's own colors
         * in place.
         */
        private Integer backgroundColor;
        private Integer textColor;
        private int duration = Snackbar.LENGTH_SHORT;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * 警告样式：未设置颜色时为橙底黑字
         */
        public Snackbar warning() {
            // Fills in only the colors still unset and stores them on the builder, so a later
            // build from the same builder keeps orange and black. Colors set beforehand win.
            if (backgroundColor == null) {
                backgroundColor = WARNING_COLOR;
            }
            if (textColor == null) {
                textColor = Color.BLACK;
            }
            return build();
        }

        public Snackbar build() {
            View root = activity.findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(root, text, duration);
            View view = snackbar.getView();
            if (backgroundColor != null) {
                view.setBackgroundColor(backgroundColor);
            }
            // The text view is looked up by the design library's id and recolored only when found;
            // a null lookup leaves the default text color.
            TextView textView = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
            if (textColor != null && textView != null) {
                textView.setTextColor(textColor);
            }
            return snackbar;
        }
    }
}
