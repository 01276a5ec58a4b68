/*
 * Shows recent calls on their own screen. It inflates the toolbar layout, sets the title and puts
 * a new CallRecentFragment in the content container, committing even after state has been saved.
 */
package com.braranor.pixy.application.talk;

import android.os.Bundle;

import com.braranor.pixy.R;
import com.braranor.pixy.application.calls.CallRecentFragment;
import com.braranor.pixy.application.common.ToolbarActivity;

public class TalkActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_main_talk);
        setTitle(R.string.zarlla_recent_call);

        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.content, new CallRecentFragment())
            .commitAllowingStateLoss();
    }

}
