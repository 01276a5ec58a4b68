/*
 * Variant whose only change is the edit_with_clear_resetemail layout; the clear-button behaviour
 * is inherited unchanged.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.braranor.pixy.R;

/**
 * this edit is used in reset email
 */
public final class EditTextWithDeleteEmail extends EditTextWithDelete {

    public EditTextWithDeleteEmail(Context context) {
        super(context);
    }

    public EditTextWithDeleteEmail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithDeleteEmail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        // initViews looks up edit_input and btn_clear in this layout, so it must define both ids.
        return R.layout.edit_with_clear_resetemail;
    }
}
