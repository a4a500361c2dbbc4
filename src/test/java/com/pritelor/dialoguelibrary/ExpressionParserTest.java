/*
 * Checks that ExpressionParser turns emoticon phrases in a string into image spans sized to a
 * given line height, and leaves text with no phrase as it is.
 */
package com.pritelor.dialoguelibrary;

import android.app.Application;
import android.text.Spanned;

import com.pritelor.dialoguelibrary.util.ExpressionParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExpressionParserTest {

    @Test
    public void phrasesBecomeImagesOfLineHeight() {
        // Three phrases; only biao1 and biao10 are expected to get images, so biao99 stays plain
        // text.
        String text = "好^[biao1]^吗^[biao10]^^[biao99]^";
        Spanned out = (Spanned) ExpressionParser.Instance.addSmileySpansByHeight(RuntimeEnvironment.getApplication(), 30f, text);
        assertEquals(text, out.toString());
        ExpressionParser.VerticalImageSpan[] spans = out.getSpans(0, out.length(), ExpressionParser.VerticalImageSpan.class);
        assertEquals(2, spans.length);
        List<String> covered = new ArrayList<>();
        for (ExpressionParser.VerticalImageSpan span : spans) {
            covered.add(text.substring(out.getSpanStart(span), out.getSpanEnd(span)));
            // Every image is scaled to the 30 passed in as height.
            assertEquals(30, span.getDrawable().getBounds().height());
        }
        // Sorted because getSpans gives no order to rely on; "^[biao10]^" sorts first since '0'
        // comes before ']'.
        Collections.sort(covered);
        assertEquals(Arrays.asList("^[biao10]^", "^[biao1]^"), covered);
    }

    @Test
    public void textWithoutPhrasesIsLeftAlone() {
        CharSequence out = ExpressionParser.Instance.addSmileySpansByHeight(RuntimeEnvironment.getApplication(), 30f, "价格 ^[biao]^ [biao2]");
        // Neither "^[biao]^" without a number nor "[biao2]" without the carets is a phrase, and
        // with no match a non-Spanned value comes back.
        assertFalse(out instanceof Spanned);
        assertEquals("价格 ^[biao]^ [biao2]", out);
    }
}
