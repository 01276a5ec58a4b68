package com.braranor.pixy.application.person.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog in the given theme that shows one prepared content view, as the profile page's reward,
 * recharge and confirm prompts and the centre button's balance prompt use it.
 */
public class PersonDialog extends Dialog {

    public PersonDialog(Context context, View contentView, int themeResId) {
        super(context, themeResId);
        // Set straight after the themed constructor, so the dialog shows only the given view.
        setContentView(contentView);
    }
}
