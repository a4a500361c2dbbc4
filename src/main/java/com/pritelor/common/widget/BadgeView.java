/*
 * Styles itself as a small rounded red label and, given a target, inserts a FrameLayout where the
 * target was, puts the target inside and stacks the badge on top. Its FrameLayout params are
 * rebuilt from position and margins whenever either changes; show and hide toggle visibility.
 */
package com.pritelor.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：把目标 View 包进 FrameLayout，在其上显示一个红底数字，初始隐藏
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int BADGE_COLOR = Color.parseColor("#CCFF0000");

    private int badgePosition = POSITION_TOP_RIGHT;
    private int badgeMarginH;
    private int badgeMarginV;

    public BadgeView(Context context, View target) {
        super(context);
        // Sizes are dp times density: at density 2 the padding is 10 px by 2 px, the corner radius
        // 16 px and the default margins 10 px.
        float density = getResources().getDisplayMetrics().density;
        int paddingH = (int) (5 * density);
        int paddingV = (int) (density);
        setPadding(paddingH, paddingV, paddingH, paddingV);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        float r = 8 * density;
        // Eight values give x and y radii for all four corners; the null inset arguments make a
        // solid shape.
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(new float[]{r, r, r, r, r, r, r, r}, null, null));
        background.getPaint().setColor(BADGE_COLOR);
        setBackgroundDrawable(background);
        badgeMarginH = badgeMarginV = (int) (5 * density);
        // Starts hidden until show is called.
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(context, target);
        }
    }

    private void applyTo(Context context, View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // The container takes over the target's index and layout params, so siblings keep their
        // order; a target with no parent only passes its params on, and the container then has to
        // be attached by the caller.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(context);
        if (parent != null) {
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            parent.addView(container, index, lp);
        } else if (lp != null) {
            container.setLayoutParams(lp);
        }
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge draws above it.
        container.addView(this);
        applyLayoutParams();
    }

    private void applyLayoutParams() {
        // Each call builds fresh params, so margins follow the current gravity; unknown positions
        // fall back to top-right, and the centre uses no margins.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
        }
        setLayoutParams(lp);
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
        applyLayoutParams();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.badgeMarginH = horizontal;
        this.badgeMarginV = vertical;
        applyLayoutParams();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
