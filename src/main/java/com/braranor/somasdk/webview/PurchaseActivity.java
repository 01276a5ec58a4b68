/*
 * Full-screen activity that shows the purchase page. It reads the URL from the KEY_URL extra and
 * finishes at once if the URL is missing or empty; otherwise it loads the URL in a CustomWebview.
 */
package com.braranor.somasdk.webview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

public class PurchaseActivity extends Activity {

    public final static String KEY_URL = "KEY_URL";
    private CustomWebview m_webview;
    private String m_url;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            m_url = getIntent().getStringExtra(KEY_URL);
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(m_url)) {
            finish();
            return;
        }

        m_webview = new CustomWebview(this);
        setContentView(m_webview);

        m_webview.loadUrl(m_url);
    }

    @Override
    protected void onDestroy() {
        if (m_webview != null) {
            // The view is detached from its parent before stopLoading and destroy, so destroy runs
            // on a view that is no longer in the hierarchy.
            if (m_webview.getParent() != null) {
                ((ViewGroup) m_webview.getParent()).removeView(m_webview);
            }

            m_webview.stopLoading();
            m_webview.destroy();
            m_webview = null;
        }

        super.onDestroy();
    }
}
