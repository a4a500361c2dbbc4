/*
 * Turns an HTML string into a Spanned, choosing an implementation once, when the class loads, by
 * the device SDK level. From Android N the two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY
 * is used. Older devices get the single-argument form. Callers only ever use the static fromHtml,
 * which forwards to the chosen implementation.
 */
package com.pritelor.common.util;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

public class HtmlCompat {

    private static HtmlCompatImpl IMPL;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            IMPL = new NHtmlCompatImpl();
        } else {
            IMPL = new BaseHtmlCompatImpl();
        }
    }

    public static Spanned fromHtml(String source) {
        return IMPL.fromHtml(source);
    }

    private static class BaseHtmlCompatImpl implements HtmlCompatImpl {

        @Override
        public Spanned fromHtml(String source) {
            return Html.fromHtml(source);
        }
    }

    private static class NHtmlCompatImpl implements HtmlCompatImpl {

        @Override
        public Spanned fromHtml(String source) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return new SpannableString("");
            } else {
                return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
            }
        }
    }


    interface HtmlCompatImpl {

        Spanned fromHtml(String source);
    }

}
