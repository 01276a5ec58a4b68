/*
 * Lets the user replace their avatar by taking or picking a photo, then uploads it through the
 * message service. onCreate makes the preview a square as wide as the screen, loads the current
 * avatar, and wires the two rows to a PictureHelper built with this activity as context and as
 * FileMediaIndex. Successful camera or gallery results are passed on to that helper. invalidate,
 * the FileMediaIndex callback, previews a file, shows a wait dialog and starts the upload. The
 * "action_updateavatar" broadcast closes the screen on code 0 or shows the error code.
 */
package com.braranor.pixy.application.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.living.StartLivingActivity;
import com.braranor.pixy.application.picture.FileMediaIndex;
import com.braranor.pixy.application.picture.PictureHelper;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ScreenUtil;

import java.io.File;

public class SetAvatarActivity extends ToolbarActivity implements FileMediaIndex
{
    private ImageViewEx   avatarView;
    private PictureHelper picturePicker=null;

    @Override
    protected void onBroadcastReceived(Context context, Intent intent)
    {
        super.onBroadcastReceived(context, intent);
        if ("action_updateavatar".equals(intent.getAction()))
        {
            hideProgressDialog();
            int retCode = intent.getIntExtra("retCode", -1);
            if (retCode == 0)
            {
                Intent i = getIntent();
                // If the caller set "extra_goto_startliving", success also opens
                // StartLivingActivity. When there is no network, only a toast is shown instead.
                // The activity finishes in both cases.
                boolean gotoLiving = i.getBooleanExtra("extra_goto_startliving", false);
                if(gotoLiving)
                {
                    if(!HelperFunc.isNetworkConnected())
                    {
                        showToastResourceIfResumed(R.string.pixy_live_neterror);
                    }
                    else {
                        Intent i2live = new Intent(getContext(), StartLivingActivity.class);
                        startActivity(i2live);
                    }
                }
                SetAvatarActivity.this.finish();

            }
            else
            {
                showErrorCode(retCode);
            }
        }
    }

    @Override
    protected void addFilterActions(IntentFilter filter){
        super.addFilterActions(filter);
        filter.addAction("action_updateavatar");
    }

    @Override
    public Integer[] queryMediaIds(File file)
    {
        // Returns the same pair, 960 and 960, for every file. The file argument is not read.
        return (new Integer[]{960, 960});
    }

    @Override
    public void invalidate(File f)
    {
        // A null file is logged and dropped, so no dialog appears and no upload starts.
        if (f == null)
        {
            AZusLog.e("SetAvatarActivity", "setPicture f==null");
            return;
        }
        // The preview shows the local file at once, before the server has answered.
        avatarView.setImageURI(Uri.fromFile(f));
        showCancelableWaitDialog();
        ServiceManager.getInstance().getMessageService().updateAvatar(f.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results stop here, so the helper only receives RESULT_OK results.
        if (resultCode != Activity.RESULT_OK)
        {
            AZusLog.d("SetAvatarActivity", "processActivityResult canceled, resultCode=" + resultCode);
            return;
        }
        AZusLog.d("SetAvatarActivity", "onActivityResult requestCode=" + requestCode);
        picturePicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.activity_setavatar);
        setTitle(R.string.pixy_profile_set);
        picturePicker=new PictureHelper(this, this, getExtraFile());
        findViewById(R.id.takephoto_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picturePicker.takePhoto();

            }
        });
        findViewById(R.id.choosephoto_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picturePicker.pickPhoto();
            }
        });
        avatarView = (ImageViewEx) findViewById(R.id.user_avatar);
        // The preview is a square whose side is the screen width. For example, a 1080 px wide
        // screen gives 1080 by 1080.
        int radius = ScreenUtil.getScreenWidth();
        avatarView.getLayoutParams().width = radius;
        avatarView.getLayoutParams().height = radius;
        avatarView.loadImage(UserSession.getCurrentUser().getAvatarUrl(), getResources().getDrawable(R.mipmap.defult_avatar_large));

    }
}
