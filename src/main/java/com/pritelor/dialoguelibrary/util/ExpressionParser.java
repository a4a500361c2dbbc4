/*
 * Turns emoticon phrases inside a text into inline images. The enum's single instance builds,
 * once, a map from each phrase to a drawable name and one regex that matches any phrase.
 * addSmileySpansByHeight scans the text with that regex and decodes and scales the matching
 * drawable through getScaledBitmap. It then covers the phrase with a VerticalImageSpan that
 * centres the picture in the line.
 */
package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.pritelor.common.util.LogUtil;
import com.pritelor.dialoguelibrary.R;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文字中的表情短语(^[biaoN]^)换成按行高缩放的表情图片。
 */
public enum ExpressionParser {
    Instance;

    /**
     * Maps each phrase to a drawable resource name. A phrase listed twice keeps the later name.
     */
    private final Map<String, String> phraseImages = new HashMap<>();
    private final Pattern pattern;

    ExpressionParser() {
        StringBuilder regex = new StringBuilder();
        // Phrases and image names are paired by index, and the extra entries of the longer array
        // are ignored.
        int count = Math.min(ExpressionUtil.expressionPhrases.length, ExpressionUtil.expressionImageNames.length);
        for (int i = 0; i < count; i++) {
            phraseImages.put(ExpressionUtil.expressionPhrases[i], ExpressionUtil.expressionImageNames[i]);
            if (regex.length() > 0) regex.append('|');
            // Quoting makes phrase characters such as ^ and [ literal. When two phrases could
            // match at the same position, the one listed earlier wins.
            regex.append(Pattern.quote(ExpressionUtil.expressionPhrases[i]));
        }
        pattern = Pattern.compile(regex.toString());
    }

    /**
     * 每个表情短语被一张高为 lineHeightPx 的图片覆盖；没有短语的文字原样返回，null 也原样返回。
     */
    public CharSequence addSmileySpansByHeight(Context context, float lineHeightPx, String text) {
        if (TextUtils.isEmpty(text)) return text;
        Matcher matcher = pattern.matcher(text);
        SpannableString spannable = null;
        while (matcher.find()) {
            // The bitmap is decoded and scaled again for every match, including repeated phrases.
            Bitmap bitmap = getScaledBitmap(context, phraseImages.get(matcher.group()), lineHeightPx);
            // A phrase whose image cannot be loaded stays as plain text, while the other phrases
            // are still replaced.
            if (bitmap == null) continue;
            // Created only on the first usable match, so text with no images comes back as the
            // same String object.
            if (spannable == null) spannable = new SpannableString(text);
            spannable.setSpan(new VerticalImageSpan(context, bitmap), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable == null ? text : spannable;
    }

    private Bitmap getScaledBitmap(Context context, String imageName, float height) {
        try {
            // The drawable id is found by reflection on R.drawable, using the name from the phrase
            // map. A missing name throws, is logged and yields null.
            Field field = R.drawable.class.getDeclaredField(imageName);
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), field.getInt(null));
            if (bitmap == null || height <= 0) return bitmap;
            // Width and height scale by the same factor. Example: a 64×64 image with lineHeightPx
            // 32 gives a scale of 0.5 and becomes 32×32. A height of zero or less returns the
            // image unscaled.
            float scale = height / bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            LogUtil.e("Exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * 在文字行内垂直居中绘制的图片。
     */
    public static class VerticalImageSpan extends ImageSpan {

        public VerticalImageSpan(Context context, Bitmap bitmap) {
            super(context, bitmap);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Rect rect = getDrawable().getBounds();
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int centerY = pfm.ascent + (pfm.descent - pfm.ascent) / 2;
                // Widens the line's ascent and descent just enough to fit the image centred on the
                // font's middle. Example: ascent -28 and descent 7 give centerY -11. A 40-px image
                // needs -31 to 9, so ascent becomes -31 and descent becomes 9. A smaller image
                // leaves the font metrics unchanged.
                fm.ascent = Math.min(pfm.ascent, centerY - rect.height() / 2);
                fm.descent = Math.max(pfm.descent, centerY + rect.height() / 2);
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            // The right edge of the drawable bounds is returned as the span's width.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            // save and restore keep the translation from affecting later drawing on the same
            // canvas.
            canvas.save();
            // Centres the drawable between the line's top and bottom. Example: top 0, bottom 50
            // and a 40-px image give an offset of 5.
            int transY = top + ((bottom - top) - drawable.getBounds().height()) / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
