/*
 * Builds an untitled dialog whose body is a white vertical column of text rows, one per item,
 * sized to three quarters of the screen width. Each row reports its index to the listener. An
 * outside touch closes the dialog.
 */
package com.pritelor.shop.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritelor.common.interfaces.EventObjectListener;

/**
 * 长按弹出的操作列表（如“保存到手机”、“复制”）。
 */
public class DialogueActionUtil {

    /**
     * Builds the dialog without showing it. A tap on a row calls listener.onFinish with the row's
     * position (Integer); the caller dismisses the dialog.
     */
    public static Dialog createActionDialog(Activity activity, String[] items, final EventObjectListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Converts 16 dp to pixels, e.g. 16 × 3.0 = 48 px. The cast truncates, so a density of
        // 1.33 gives 21.28 and becomes 21.
        int padding = (int) (16 * metrics.density);
        // A null items array produces an empty column, still at the set width.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                TextView item = new TextView(activity);
                item.setText(items[i]);
                item.setTextSize(16);
                item.setTextColor(Color.BLACK);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(padding, padding, padding, padding);
                // Copied into a final local so the click listener captures this row's index rather
                // than the loop counter.
                final int position = i;
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFinish(Integer.valueOf(position));
                        }
                    }
                });
                layout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // Integer math: on a 1080 px wide screen the content is 1080 × 3 / 4 = 810 px wide.
        dialog.setContentView(layout, new ViewGroup.LayoutParams(metrics.widthPixels * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
}
