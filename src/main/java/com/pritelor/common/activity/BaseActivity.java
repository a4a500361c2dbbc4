/*
 * Adds edge-swipe-to-close to every subclass by forwarding the activity lifecycle to
 * SwipeBackHelper, and subclasses tune it by overriding the protected hooks. onCreate registers
 * and configures the page, and onPostCreate and onDestroy forward to the helper. Each of these
 * steps runs only when isEnableSdk returns true. isEnableSwipeBack chooses between a fully
 * configured swipe page and a registered page with swiping turned off.
 */
package com.pritelor.common.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pritelor.common.util.DisplayUtil;
import com.pritelor.common.widget.swipebackhelper.SwipeBackHelper;
import com.pritelor.common.widget.swipebackhelper.SwipeBackPage;
import com.pritelor.common.widget.swipebackhelper.Utils;

/**
 * title : BaseActivity
 * <p/>
 * 作用：集成侧滑，增加基本方法
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Is handed to the swipe page and asks isAutoFinish on each call, so a subclass override takes
     * effect without re-registering.
     */
    private SwipeBackPage.AutoFinishListener listener = new SwipeBackPage.AutoFinishListener() {
        @Override
        public boolean autoFinish() {
            return isAutoFinish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEnableSdk()) {
            // The page has to be registered here before getCurrentPage is used in either branch
            // below.
            SwipeBackHelper.onCreate(this);
            if (isEnableSwipeBack()) {
                // Starts as true so that, when no conversion is asked for, setPageTranslucent
                // below receives false.
                boolean translucentConvertSuccess = true;
                if (needConvertNoTranslucent()) {
                    // If the conversion fails, the page is instead marked translucent through
                    // setPageTranslucent(!translucentConvertSuccess).
                    translucentConvertSuccess = Utils.convertActivityFromTranslucent(this);
                }
                // Relate offset example: on a screen 1080 pixels wide, the previous page is offset
                // by (int)(1080 * 0.3) = 324.
                SwipeBackHelper.getCurrentPage(this)
                        .setSwipeEdgePercent(0.2f) //可滑动的左侧距离
                        .setClosePercent(0.35f) //触发关闭Activity百分比
                        .setSwipeSensitivity(1) //对横向滑动手势的敏感程度  0为迟钝 1为敏感
                        .setCompared(0.2f) //取消滑动操作和滑动打开过程中的百分比
                        .setSwipeRelateOffset((int) (DisplayUtil.getScreenWidth() * 0.3)) //前一个页面展示位置偏移量
                        .setSwipeRelateEnable(true) //是否联动前一个页面
                        .setAutoFinishListener(listener)
                        .setPageTranslucent(!translucentConvertSuccess);
            } else {
                // Even with swiping disabled, the page stays registered and keeps the link to the
                // previous page and the auto-finish listener.
                SwipeBackHelper.getCurrentPage(this)
                        .setSwipeBackEnable(false) //是否可以滑动
                        .setSwipeRelateEnable(true) //是否联动前一个页面
                        .setAutoFinishListener(listener); //页面自动finish
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Uses the same gate as onCreate, so the helper only gets this call for pages it
        // registered.
        if (isEnableSdk()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must use the same gate as onCreate and onPostCreate.
        if (isEnableSdk())
            SwipeBackHelper.onDestroy(this);
    }

    /**
     * 覆写这个函数，就是要启用侧滑
     *
     * @return true 启用
     */
    protected boolean isEnableSdk() {
        // Defaults to true only above API 16 (Jelly Bean), so on API 16 and below no helper call
        // runs at all.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * 是否自动关闭
     *
     * @return false
     */
    protected boolean isAutoFinish() {
        // Is read through the listener above rather than once at creation.
        return false;
    }

    /**
     * 是否可以滑动
     *
     * @return true 支持
     */
    protected boolean isEnableSwipeBack() {
        return true;
    }

    /**
     * 判断是否状态还原透明
     *
     * @return true 还原透明
     */
    protected boolean needConvertNoTranslucent() {
        // The default true makes every page try the translucent conversion before swipe is
        // configured.
        return true;
    }
}
