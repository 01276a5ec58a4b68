/*
 * Builds a toolbar screen that inflates the activity_mypaypal layout into the base content area
 * and sets a profile title string; it holds no state or logic of its own.
 */
package com.braranor.pixy.application.setting.paypal;

import android.os.Bundle;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;

public class MyPaypalActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_mypaypal);
        setTitle(R.string.pixy_profile_mypaypal);
    }


}
