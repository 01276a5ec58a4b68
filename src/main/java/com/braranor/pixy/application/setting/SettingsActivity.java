/*
 * Shows the settings menu. Rows open the notification settings, feedback and block list through
 * Navigator, and the version line shows the app's version name. The logout row shows a wait dialog
 * and asks the message service to log out. The "action_logout" broadcast, registered in
 * addFilterActions, hides that dialog and reports any non-zero code as an error. On success this
 * screen does nothing further.
 */
package com.braranor.pixy.application.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.common.util.Navigator;

public class SettingsActivity extends ToolbarActivity
{

    private static final String TAG = "SettingsActivity";

    @Override
    protected void onBroadcastReceived(Context context, Intent intent)
    {
        super.onBroadcastReceived(context, intent);
        if ("action_logout".equals(intent.getAction()))
        {
            hideProgressDialog();
            // The code is read from an extra named like the action itself. When that extra is
            // absent, the default -1 counts as an error.
            int errorCode = intent.getIntExtra("action_logout", -1);
            if (errorCode != 0)
            {
                showErrorCode(errorCode);
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter)
    {
        super.addFilterActions(filter);
        filter.addAction("action_logout");
    }

    @Override
    protected void onBeforeDestroy()
    {
        super.onBeforeDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_settings);
        setTitle(R.string.pixy_common_settings);


        findViewById(R.id.notifications_row).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Navigator.openLiveNotifications(SettingsActivity.this);
            }
        });
        findViewById(R.id.logout_row).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                // This dialog is only hidden by the "action_logout" handler above, so it stays up
                // until that broadcast arrives.
                showWaitDialog();
                ServiceManager.getInstance().getMessageService().logout();
            }
        });
        findViewById(R.id.feedback_row).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Navigator.openUserFeedback(SettingsActivity.this);
            }
        });
        findViewById(R.id.blocklist_row).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Navigator.openBlockList(SettingsActivity.this);
            }
        });
        TextView vesionView = (TextView) findViewById(R.id.version_text);
        // Joins the localized version label, a space and PixyApplication's version name.
        String versionInfo = getString(R.string.pixy_common_version) + " " + PixyApplication.getVersionName();
        vesionView.setText(versionInfo);
    }

}
