/*
 * Variant whose only change is the edit_with_clear_resetpsd layout; the clear-button behaviour is
 * inherited unchanged.
 */
package com.braranor.pixy.common.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.braranor.pixy.R;

public final class EditTextWithDeleteResetPsd extends EditTextWithDelete {

    public EditTextWithDeleteResetPsd(Context context) {
        super(context);
    }

    public EditTextWithDeleteResetPsd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithDeleteResetPsd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain edit_input and btn_clear, because initViews finds them by id.
        return R.layout.edit_with_clear_resetpsd;
    }
}
