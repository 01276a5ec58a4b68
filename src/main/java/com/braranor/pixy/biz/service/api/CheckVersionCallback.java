/*
 * Holds a CheckVersionBean through a getter and setter pair, along with a checking flag,
 * update-dialog controls and boolean queries for forced or available updates.
 */
package com.braranor.pixy.biz.service.api;

import com.braranor.pixy.biz.service.appversion.CheckVersionBean;

public interface CheckVersionCallback {

    CheckVersionBean getVersionBean();

    void setVersionBean(CheckVersionBean bean);

    void setChecking(boolean checking);

    void clearVersion();

    void onDownloadFinished(CheckVersionBean bean);

    void checkVersion();

    void dismissUpdateDialog();

    boolean isForceUpdate();

    boolean isUpdateAvailable();

    void showUpdateDialog();

    void hideUpdateDialog();

    void onVersionChecked();

}
