/*
 * Builds the custom view for the permission settings dialog: a white vertical layout inflated from
 * dialog_permission, showing one or two icons above a message.
 */
package com.braranor.pixy.common.permission;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.pixy.R;

public class PermissionRationaleView extends LinearLayout {

    public PermissionRationaleView(Context context, int icon1, int icon2, String text) {
        super(context);

        inflate(context, R.layout.dialog_permission, this);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        ImageView iv1 = (ImageView) findViewById(R.id.permission_icon_left);
        ImageView iv2 = (ImageView) findViewById(R.id.permission_plus);
        ImageView iv3 = (ImageView) findViewById(R.id.permission_icon_right);
        TextView tv = (TextView) findViewById(R.id.permission_text);

        // A non-positive resource id leaves the layout's own image in place. When icon2 is 0, as
        // the storage and location rationales pass it, the plus sign and the right icon are
        // hidden.
        if (icon1 > 0) iv1.setImageResource(icon1);
        if (icon2 > 0) iv3.setImageResource(icon2);
        int visibility = icon2 > 0 ? VISIBLE : GONE;
        iv2.setVisibility(visibility);
        iv3.setVisibility(visibility);
        tv.setText(text);
    }
}
