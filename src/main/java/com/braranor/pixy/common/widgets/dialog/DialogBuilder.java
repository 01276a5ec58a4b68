/*
 * Hands out a support-library AlertDialog.Builder themed with the PixyTheme_AlertDialog style, so
 * alerts made through createBuilder share one look.
 */
package com.braranor.pixy.common.widgets.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.braranor.pixy.R;

public class DialogBuilder extends AlertDialog{
    public static android.support.v7.app.AlertDialog.Builder createBuilder(Context context){
        return new android.support.v7.app.AlertDialog.Builder(context, R.style.PixyTheme_AlertDialog);
    }

    protected DialogBuilder() {
        super(null);
    }
}
