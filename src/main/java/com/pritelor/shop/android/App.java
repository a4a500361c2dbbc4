/*
 * Application class that passes every Tinker feature flag and names AppLike as the class that does
 * the real startup work.
 */
package com.pritelor.shop.android;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * App入口
 */
public class App extends TinkerApplication {
    public App() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.pritelor.shop.android.AppLike");
    }
}
