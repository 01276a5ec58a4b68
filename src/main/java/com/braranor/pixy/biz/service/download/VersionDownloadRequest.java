/*
 * Downloads the app update described by a CheckVersionBean from its backup upgrade URL. The
 * finished file is moved into the APK folder, named after the latest version, and the app version
 * service is told once a file path results. Progress is recorded with DownloadManager and
 * broadcast locally, using one reused DownloadHolder.
 */
package com.braranor.pixy.biz.service.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.appversion.CheckVersionBean;
import com.braranor.pixy.common.util.LocalBroadcast;

public class VersionDownloadRequest extends BaseDownloadRequest {

    private CheckVersionBean versionBean;
    private DownloadHolder progressHolder;


    public VersionDownloadRequest(Context context, CheckVersionBean bean) {
        super(context);
        mContext = context;
        this.versionBean = bean;
        // getUrl reads versionBean, so the bean must be assigned before this line.
        progressHolder = new DownloadHolder(getUrl());
    }

    @Override
    protected String doMigrateFile(String fromFilePath, String toFilePath) {
        return MediaPaths.moveToApkDir(fromFilePath, versionBean.latestversion);
    }

    @Override
    public String getUrl() {
        return versionBean.backupupgradeurl;
    }

    @Override
    public void processResult(String filePath) {
        super.processResult(filePath);
        // An empty path stops here, after the base class has removed the request, and the version
        // service is not notified.
        if (TextUtils.isEmpty(filePath)) return;
        ServiceManager.getInstance().getAppVersionService().onDownloadFinished(versionBean);
    }

    @Override
    public void publishProgress(long processedBytes, long totalBytes) {
        DownloadManager.recordFileSize(versionBean.backupupgradeurl, processedBytes);
        progressHolder.downedSize = processedBytes;
        progressHolder.fileSize = totalBytes;
        Intent intent = new Intent("ACTION_VERSION_UPDATE_PROGRESS");
        intent.putExtra("data_holder", progressHolder);
        LocalBroadcast.send(intent);
    }


}
