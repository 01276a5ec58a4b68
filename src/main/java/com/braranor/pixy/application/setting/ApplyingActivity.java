/*
 * Static screen that shows the activity_applying layout under the application title, with a close
 * action on the right; its prepare hook just finishes the activity.
 */
package com.braranor.pixy.application.setting;

import android.os.Bundle;

import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;

public class ApplyingActivity extends ToolbarActivity {
    public ApplyingActivity() {
    }

    @Override
    protected void prepare() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContent(R.layout.activity_applying);
        this.setTitle(R.string.pixy_common_apply);
        this.setRightText(R.string.pixy_common_close);
    }
}
