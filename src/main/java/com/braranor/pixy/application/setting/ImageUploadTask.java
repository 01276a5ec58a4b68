/*
 * Uploads a picked image with the TCP uploader and applies the returned url to the profile being
 * edited, as avatar, cover or one album slot chosen by type. Upload progress codes go straight to
 * the host's error display. On a usable result the url is written into the editing user model, and
 * the view refresh is posted to the main thread. The image view then shows the local file if it
 * still exists, else it loads the url, and the host's progress dialog is hidden.
 */
package com.braranor.pixy.application.setting;

import android.net.Uri;
import android.text.TextUtils;

import com.braranor.pixy.PixyApplication;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.tcpupload.TcpUploadTask;
import com.braranor.pixy.biz.tcpupload.UploadResult;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.dao.model.UserModel;

import java.io.File;

public class ImageUploadTask extends TcpUploadTask {

    public static int TYPE_AVATAR = 0;
    public static int TYPE_COVER = 1;
    public static int TYPE_ALBUM = 2;
    private ProfileEditBase host;
    private String filePath;
    private PixyImageView imageView;
    /**
     * Set from the constructor; a value matching none of the TYPE constants updates no model field
     * but still refreshes the view and hides the dialog.
     */
    private int type = -1;
    private int albumIndex;

    public ImageUploadTask(ProfileEditBase ctx, String path, PixyImageView imageView, int type, int albumIndex) {
        super(ctx);
        this.host = ctx;
        this.filePath = path;
        this.imageView = imageView;
        this.type = type;
        this.albumIndex = albumIndex;
    }

    public void upload() {
        super.startUpload("image", filePath, false);
    }

    @Override
    public void onProgress(int retCode) {
        host.showErrorCode(retCode);
    }

    @Override
    public void onUploadResult(UploadResult result) {
        // A missing result or an empty url is reported with code -1, and nothing in the model
        // changes.
        if (result == null || TextUtils.isEmpty(result.url)) {
            host.showErrorCode(-1);
            return;
        }
        UserModel model = ServiceManager.getInstance().getMessageService().getEditingUser();
        // With no profile under edit there is nowhere to store the url, so the result is dropped
        // here.
        if (model == null) {
            return;
        }
        final String url = result.url;
        if (TYPE_COVER == type) {
            model.setCover(url);
        } else if (TYPE_ALBUM == type) {
            model.updateAlbum(url, albumIndex);
        } else if (TYPE_AVATAR == type) {
            model.setAvatarUrl(url);
        }
        // View and host calls are posted to the main handler so they run on the UI thread, after
        // the model already holds the new url.
        PixyApplication.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // Prefer the local file if it is still there
                File file = new File(filePath);
                // Showing the local copy avoids downloading the image that was just uploaded.
                if (file.exists()) {
                    imageView.setImageUri(Uri.fromFile(file));
                } else {
                    imageView.loadImage(url);
                }
                // Only album uploads change the slot list, so only they ask the host to refresh
                // it.
                if (TYPE_ALBUM == type) {
                    host.refreshAlbumSlots();
                }
                host.hideProgressDialog();
            }

        });
    }
}
