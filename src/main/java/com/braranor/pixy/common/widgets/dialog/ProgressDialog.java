/*
 * Shows a message with either a progress view or a static icon on a transparent window. Message
 * and icon may be set before or after the dialog is created. Each setter stores its value and
 * touches the views only after onCreate has looked them up, and onCreate then applies whatever was
 * stored.
 */
package com.braranor.pixy.common.widgets.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.pixy.R;

/**
 * 加载状态对话框
 *
 */
public final class ProgressDialog extends AlertDialog {

    private TextView messageView;
    private CharSequence message;
    private View progressView;
    private ImageView iconView;
    private int iconResId;

    public ProgressDialog(Context context) {
        super(context);
    }


    /**
     * Chooses the indicator from iconResId. A positive id shows that drawable and hides the
     * progress view, and -2 hides both. Any other value, including the default 0, hides the icon
     * and shows the progress view. Before onCreate the views are null and nothing happens.
     */
    private void updateViews() {
        if (iconView != null) {
            if (progressView != null) {
                if (iconResId > 0) {
                    iconView.setBackgroundResource(iconResId);
                    iconView.setVisibility(View.VISIBLE);
                } else if (iconResId == -2) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    return;
                }
                progressView.setVisibility(View.GONE);
            }
        }
    }

    public void setIconResId(int resId) {
        this.iconResId = resId;
        updateViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The window background is made transparent so only the custom layout is visible.
        window.setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.custom_dialog);


        messageView = (TextView) this.findViewById(R.id.alert_text);
        messageView.setText(message);

        progressView = this.findViewById(R.id.alert_progress);
        iconView = (ImageView) this.findViewById(R.id.alert_icon);

        updateViews();
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
