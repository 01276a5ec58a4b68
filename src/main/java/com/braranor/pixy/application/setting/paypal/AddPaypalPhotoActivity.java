/*
 * Builds a toolbar screen whose content comes from the activity_addpaypalphoto layout; it uses the
 * same title string as AddPaypalActivity, so only the layout differs.
 */
package com.braranor.pixy.application.setting.paypal;

import android.os.Bundle;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;

public class AddPaypalPhotoActivity extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_addpaypalphoto);
        setTitle(R.string.pixy_paypal_add);
    }
}
