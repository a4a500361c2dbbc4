/*
 * Opens the web address passed in the "Url_Params" extra in a CustomWebView, closing at once with
 * a toast when the value is not an http or https address. The web view is inflated into
 * frameLayout and wired to the progress bar, and the activity forwards its pause, resume and
 * activity results to it. Hardware back moves through the page history first, while the action-bar
 * button finishes immediately. destroyViews tears the web view down in onStop once the activity is
 * no longer alive, and again in onDestroy.
 */
package com.pritelor.shop.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pritelor.shop.android.R;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.widget.CustomWebView;

public class WebViewActivity extends PriteLorBaseActivity {

    @BindView(R.id.webview_layout)
    FrameLayout frameLayout;
    @BindView(R.id.loadingProgressbar)
    ContentLoadingProgressBar progressBar;
    @BindView(R.id.actionbar_back)
    TextView backView;
    CustomWebView webView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setActionbarTitle("");
        backView.setText("关闭");
        String url = getIntent().getStringExtra("Url_Params");
        if (!URLUtil.isNetworkUrl(url)) {
            toast("链接错误");
            finish();
        } else {
            // Inflating with attachToRoot false and adding at index 0 places the web view beneath
            // the other children of frameLayout.
            webView = (CustomWebView) LayoutInflater.from(this).inflate(R.layout.layout_webview, frameLayout, false);
            frameLayout.addView(webView, 0);
            webView.setLoadingProgressBar(progressBar);
            webView.setOnLongClickEvent(true);
            webView.requestFocusFromTouch();
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hands the file chooser's result to the web view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        webView.startResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.startPause();
    }

    private void destroyViews() {
        if (webView != null) {
            webView.destroy();
        }
        if (frameLayout != null) {
            frameLayout.removeAllViews();
            // Nulling frameLayout means a later call skips removeAllViews.
            frameLayout = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!isAlive()) {
            destroyViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyViews();
    }

}
