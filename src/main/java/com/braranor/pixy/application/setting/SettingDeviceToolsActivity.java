/*
 * Builds a screen of device debugging tools. These reset the device id, copy the app's private
 * data directory and the ANR trace folder into timestamped folders on external storage, insert a
 * test message into the local database, and call the badge manager. initViews inflates the layout,
 * labels the buttons and wires them. The badge buttons and the insert button share this activity's
 * onClick, switched on view id. createExportDir supplies a fresh target folder, and copyDirectory
 * and copyFile do the copying; only the data copy runs on a background thread. The screen also
 * shows a fixed version line with the deploy environment label and the current device id.
 */
package com.braranor.pixy.application.setting;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.biz.service.core.MessageHelper;
import com.braranor.pixy.common.notification.BadgeManager;
import com.braranor.pixy.common.util.DeviceIdentifier;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.UuidUtil;
import com.braranor.pixy.dao.DaoManager;
import com.braranor.pixy.dao.model.MessageModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingDeviceToolsActivity extends ToolbarActivity implements View.OnClickListener
{


    private static final String TAG = "SettingDeviceToolsActivity";

    private TextView deviceIdView;
    public static String getDeployEnvironment() {
        // the deploy type is fixed in this build
        int type = 1;
        // Maps the type number to a label. With type set to 1, the label of the second case is
        // returned.
        String typestr="不知道";
        switch (type) {
            case 0:
                typestr = "0内网";
                break;
            case 1:
                typestr = "1外网";
                break;
            case 2:
                typestr = "2预发布(外网预发布环境)";
                break;
        }
        return typestr;
    }
    private void logError(String msg)
    {
        AZusLog.e(TAG,msg);
    }

    private File createExportDir(String subDir)
    {
        File exportDir = null;
        // The timestamp gives each export its own folder. For example, subDir "anr" becomes
        // <external storage>/anr/<yyyyMMdd_HHmmss>, so exports made in different seconds do not
        // overwrite each other.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = formatter.format(new Date());

        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            exportDir = new File(Environment.getExternalStorageDirectory(), subDir + File.separator + timeStamp);
            // mkdirs returns false both on failure and when the folder already exists, so
            // existence is checked before treating this as an error. null is returned on failure
            // or when storage is not mounted read/write, and both callers stop on null.
            if (!exportDir.mkdirs() && !exportDir.exists())
            {
                logError("failed to create directory");
                exportDir = null;
            }
        }
        else
        {
            logError("External storage is not mounted READ/WRITE.");
        }
        return exportDir;
    }

    private void initViews()
    {
        inflateContent(R.layout.setting_device_tools);
        setTitle("Device Tools");



        Button btn = (Button) findViewById(R.id.reset_deviceid);
        btn.setText("Reset DEVICEID");
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Generates a new key and immediately shows the resulting id, so the label never
                // shows the old value.
                DeviceIdentifier.regenerateUniqueKey();
                deviceIdView.setText("DEVICE ID:" + DeviceIdentifier.getDeviceId());
            }
        });

        
        Button btn3 = (Button) findViewById(R.id.writeDBdata2sdcard);
        btn3.setText("复制 /data/data/pixy.tv.live \n到 /sdcard/pixy.tv.live.data");
        
        Button btn4 = (Button) findViewById(R.id.writeAnr2sdcard);
        btn4.setText("复制 /data/anr/ 到  /sdcard/anr");

        
        btn3.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The data copy runs on its own thread so its file I/O stays off the main thread.
                // It reports nothing back to the UI when done.
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        File exportDir = createExportDir("pixy.tv.live.data");
                        if (exportDir == null)
                        {
                            return;
                        }
                        String destpath = exportDir.getAbsolutePath();
                        String srcpath="/data/data/pixy.tv.live/";
                        SettingDeviceToolsActivity.this.copyDirectory(srcpath, destpath);

                    }
                }).start();
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v)
            { 
                exportAnrLogs();
            }
        });


        TextView textview = (TextView) findViewById(R.id.test_version);
        textview.setVisibility(View.VISIBLE);
        textview.setText("SVN version:9517   Date:2019.01.04 \n 部署环境:"+getDeployEnvironment());
        deviceIdView = (TextView) findViewById(R.id.test_uuid);
        deviceIdView.setVisibility(View.VISIBLE);
        deviceIdView.setText("DEVICE ID:" + DeviceIdentifier.getDeviceId());
        bindSamsungButtons();

    }

    private void bindSamsungButtons()
    {
        findViewById(R.id.samsung_insert).setOnClickListener(this);
        findViewById(R.id.samsung_delete).setOnClickListener(this);
        findViewById(R.id.samsung_query).setOnClickListener(this);
        findViewById(R.id.samsung_update).setOnClickListener(this);
        findViewById(R.id.insertMessage).setOnClickListener(this);
    }

    // copies all files below src into destDir without keeping subfolders
    protected  void copyDirectory( String src, String destDir) {
        // listFiles returns null when the path is not a readable directory, so an unreadable or
        // empty source ends the call quietly. Files with the same name in different subfolders map
        // to one target path, and the later copy replaces the earlier one.
        File[] files = new File(src).listFiles();
        if (files == null||files.length<=0) { return; }
        for (File file1 : files) {
            if (file1.isDirectory()){
                copyDirectory(file1.getAbsolutePath(), destDir);
           }else if (file1.isFile()) { 
                    copyFile(file1.getAbsolutePath(), destDir + File.separator + file1.getName());
                } 
            }
        
    }
     /**
      * Streams in 1 KB chunks. For example, a 2500-byte file takes reads of 1024, 1024 and 452
      * bytes before read returns -1. A missing source returns without creating the target. Any
      * exception is printed and swallowed, so callers get no success or failure result.
      */
     public void copyFile(String oldPath, String newPath) {
        System.out.println("copyFile:"+oldPath+"--"+newPath);
        try {
            File f1 = new File(oldPath);
            if (!f1.exists()) {
                return;
            }
            InputStream inStream = new FileInputStream(oldPath);
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int byteread = 0; 
            while ((byteread = inStream.read(buffer)) != (-1)) {
                fs.write(buffer, 0, byteread);
                System.out.println("byteread:"+byteread);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs on the calling thread. Only the top level of the folder is walked, and each entry is
     * copied by name into the new export folder.
     */
    protected void exportAnrLogs() {
         File exportDir = createExportDir("anr");
        if (exportDir == null) {
            return;
        }
        File[] files = new File("data/anr").listFiles();
        if (files != null) {
            for (File file1:files) {
                copyFile(file1.getAbsolutePath(), exportDir.getAbsolutePath() + File.separator + file1.getName());
            }
        }

    }

     
     
    @Override
    public void onClick(View v)
    {
        // Dispatches the shared listener by view id. Ids not listed here do nothing.
        switch (v.getId())
        {
        case R.id.insertMessage:
        {
            // Builds a test message in session "1000" from user 1000 to the current user. One
            // fresh uuid serves as both the content tag and the server message id. One server-time
            // reading fills both the message time and the display time.
            MessageModel model = new MessageModel();
            model.setRowid(MessageHelper.getInstance().nextRowId());
            model.setSessionid("1000");
            model.setTouid(HelperFunc.getCurrentUserId());
            String uuid = UuidUtil.newUuid();
            model.setContent("messageUuid = " + uuid);
            model.setFromuid(1000L);
            model.setSrvmsgid(uuid);
            long msgTime = MessageHelper.getInstance().getServerTime();
            model.setMsgtime(msgTime);
            model.setDisplaytime(msgTime);
            DaoManager.getInstance().getMessageDao().insertMessage(model);
            break;
        }
        // The update and insert buttons make the same call, updateBadgeCount(1).
        case R.id.samsung_update:
            BadgeManager.getInstance().updateBadgeCount(1);
            break;
        case R.id.samsung_insert:
            BadgeManager.getInstance().updateBadgeCount(1);
            break;
        case R.id.samsung_query:
            BadgeManager.getInstance().dumpBadges();
            break;

        case R.id.samsung_delete:
            BadgeManager.getInstance().clearBadge();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }


}
