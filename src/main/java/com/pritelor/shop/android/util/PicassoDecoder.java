/*
 * Loads each URI for the subsampling image view synchronously through the app's Picasso instance.
 */
package com.pritelor.shop.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pritelor.dialoguelibrary.util.PicassoImageUtil;
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;
import com.squareup.picasso.MemoryPolicy;

public class PicassoDecoder implements ImageDecoder {

    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        // RGB_565 uses two bytes per pixel and drops alpha, NO_CACHE skips Picasso's memory cache,
        // and get() blocks until loaded.
        return PicassoImageUtil.init(context).load(uri).config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE).tag(context).get();

    }
}
