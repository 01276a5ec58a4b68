/*
 * WebView set up for the in-app purchase page. It removes three named JavaScript interfaces and
 * enables JavaScript, DOM storage, media playback without a gesture and mixed content. It exposes
 * a LocalObj bridge under local_obj, whose methods page scripts call to report payment success or
 * failure. Every link the page follows is loaded back into this same view.
 */
package com.braranor.somasdk.webview;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braranor.somasdk.common.UnProguard;

final class CustomWebview extends WebView {

    public CustomWebview(Context context) {
        super(context);
        init();
    }

    private void init() {
        // removeJavascriptInterface exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 移除系统内置的 JavaScript 接口
            removeJavascriptInterface("searchBoxJavaBredge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 允许无需用户点击即可播放媒体
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0 以上允许 https 页面加载 http 的图片和媒体
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Stops the WebView from offering to store form passwords.
        getSettings().setSavePassword(false);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Page scripts reach these methods as window.local_obj.SOMAPaySuccess() and
        // window.local_obj.SOMAPayFailure(); this relies on JavaScript being enabled, as set just
        // above.
        addJavascriptInterface(new LocalObj(), "local_obj");

        setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                if (TextUtils.isEmpty(view.getTitle())) {
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (TextUtils.isEmpty(view.getTitle())) {
                }
            }

            /**
             * @deprecated {@link #onReceivedError(WebView, WebResourceRequest, WebResourceError)}.
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!request.isForMainFrame()) {
                        return;
                    }
                }
            }

            // Returning true after loadUrl keeps navigation inside this WebView instead of handing
            // it to the system. The loadUrl called here belongs to the enclosing CustomWebview,
            // which is the same view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadUrl(url);
                return true;
            }
        });
    }


    @UnProguard
    private final class LocalObj {

        private LocalObj() {
        }

        @JavascriptInterface
        public void SOMAPaySuccess() {
            Log.e("PayDebug", "soma pay success");
        }

        @JavascriptInterface
        public void SOMAPayFailure() {
            Log.e("PayDebug", "soma pay fail");
        }
    }
}
