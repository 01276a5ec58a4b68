/*
 * Shows a caller-supplied view as the whole content of an AlertDialog, full width and wrapping its
 * height, placed by a gravity that also picks the enter and exit animation. All settings are read
 * in onCreate, so they must be set before the first show.
 */
package com.braranor.pixy.common.widgets.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.pixy.R;

public class BottomDialog extends AlertDialog {

    private View contentView;
    private int gravity;
    private boolean dimBehind;

    protected BottomDialog(Context context) {
        super(context);
    }


    public BottomDialog(Context context, View contentView, int gravity) {
        super(context);
        this.contentView = contentView;
        this.gravity = gravity;
    }

    @Override
    public void setView(View view) {
        // Stored rather than passed to AlertDialog, and installed with setContentView in onCreate.
        this.contentView = view;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setDimBehind(boolean behind) {
        this.dimBehind = behind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);

        getWindow().setGravity(gravity);
        // Only Gravity.BOTTOM gets the bottom animation; any other gravity, such as CENTER, gets
        // the center one.
        getWindow().setWindowAnimations(Gravity.BOTTOM == gravity ? R.style.PopupAnimationBottom : R.style.PopupAnimationCenter);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dimBehind defaults to false, so the background stays undimmed unless setDimBehind(true)
        // was called first.
        if (!dimBehind) {
            getWindow().setDimAmount(0);
        }

    }
}
