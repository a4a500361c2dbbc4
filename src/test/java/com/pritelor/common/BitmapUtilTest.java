package com.pritelor.common;

import android.app.Application;
import android.graphics.Bitmap;

import com.pritelor.common.util.BitmapUtil;
import com.pritelor.common.util.DisplayUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A tall narrow picture above the texture limit is scaled down to it by its longer side, with a
 * target that it doesn't pass on both sides and with no target.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapUtilTest {

    @Test
    public void longerSideIsBroughtToTheTextureLimit() {
        int max = DisplayUtil.getMaxTextureSize() - 10;
        int[][] targets = {{max + 500, max + 500}, {0, 0}};
        for (int[] target : targets) {
            Bitmap tall = Bitmap.createBitmap(max / 2, max + 900, Bitmap.Config.RGB_565);
            Bitmap scaled = BitmapUtil.scaleBitmap(target[0], target[1], null, tall);
            assertEquals(max, scaled.getHeight());
            assertEquals((max / 2) * max / (max + 900), scaled.getWidth());
        }
    }
}
