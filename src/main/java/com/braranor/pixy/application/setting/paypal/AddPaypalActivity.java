/*
 * Sets up a toolbar screen: after the base onCreate, its content area is filled from the
 * activity_addpaypal layout and its title comes from a string resource.
 */
package com.braranor.pixy.application.setting.paypal;

import android.os.Bundle;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;

public class AddPaypalActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.activity_addpaypal);
        setTitle(R.string.pixy_paypal_add);
    }
}
