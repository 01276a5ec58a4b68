/*
 * Lets the user give a title and price to a short video passed in as a ShortVideoBlob extra, then
 * publish it. onCreate extracts a cover frame on a background queue and wires up the price picker
 * (request 111) and the publish button. If a prepared upload file path already exists, publishing
 * uploads at once. Otherwise it first compresses or clips the video on a worker thread.
 * uploadAndPublish then uploads the cover and video and calls publishVideo. The server's answer
 * arrives through EventDispatcher event 26, which onEvent turns into a success toast and a jump to
 * the main tabs, or an error; onBeforeDestroy removes that listener.
 */
package com.braranor.pixy.application.publish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileStore;
import com.obrilia.android.util.FileUtil;
import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.app.video.proto.VideoAddResponse;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.main.MaintabActivity;
import com.braranor.pixy.application.setting.rate.VideoRateActivity;
import com.braranor.pixy.base.ConfigManager;
import com.braranor.pixy.base.ServerUrls;
import com.braranor.pixy.biz.service.ServiceManager;
import com.braranor.pixy.biz.service.session.UserSession;
import com.braranor.pixy.common.service.EventDispatcher;
import com.braranor.pixy.common.service.ServiceResult;
import com.braranor.pixy.common.util.GlobalQueueHolder;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.MediaUploader;
import com.braranor.pixy.common.util.VideoClipUtil;
import com.braranor.pixy.common.util.compress.VideoCompressorManager;
import com.braranor.pixy.common.widgets.PixyImageView;
import com.braranor.pixy.dao.model.ShortVideoBlob;

public class VideoPublishActivity extends ToolbarActivity implements EventDispatcher.OnEventListener {
    private PixyImageView coverImage;
    private EditText descInput;
    /**
     * Shared by the UI thread, the frame-extraction queue, the compression thread and the upload
     * task; each of them reads or fills paths and URLs on this one object.
     */
    private ShortVideoBlob videoBlob;
    /**
     * Epoch milliseconds of the last publish click that passed the 3-second debounce; it stays 0
     * until then, so the first click always passes.
     */
    private long lastPublishClickTime;
    /**
     * Price chosen in VideoRateActivity; it is also copied into videoBlob.diamonds and sent back
     * as the starting value when the picker is reopened.
     */
    private int diamonds = 0;

    public VideoPublishActivity() {
    }

    /**
     * Runs the upload-and-publish loop off the UI thread; a true result only means publishVideo
     * was called, while the server's verdict arrives later through event 26.
     */
    private void uploadAndPublish() {
        (new AsyncTask() {
            // Up to three attempts to upload whatever is still missing, then publish the video.
            protected Boolean uploadMedia(String... params) {
                // Counts upload rounds. Trace with both URLs empty: upload rounds run at 3, 2 and
                // 1; at 0 the block no longer jumps out, so control reaches the final check, which
                // publishes if both URLs are now set and otherwise returns false.
                int time = 3;

                do {
                    uploadStep:
                    {
                        if (time > 0) {
                            // While attempts remain, a missing URL jumps out of the labelled block
                            // to the upload steps below instead of reaching the publish or fail
                            // return.
                            if (TextUtils.isEmpty(VideoPublishActivity.this.videoBlob.coverUrl) || TextUtils.isEmpty(VideoPublishActivity.this.videoBlob.videourl)) {
                                break uploadStep;
                            }
                        }

                        // Reached when both URLs are set, at any count, or when the attempts are
                        // used up; the blob is published only when both are present.
                        if (!TextUtils.isEmpty(VideoPublishActivity.this.videoBlob.coverUrl) && !TextUtils.isEmpty(VideoPublishActivity.this.videoBlob.videourl)) {
                            ServiceManager.getInstance().getFeedService().publishVideo(VideoPublishActivity.this.videoBlob);
                            return true;
                        }

                        return false;
                    }

                    // Only missing pieces are uploaded, so a cover uploaded in an earlier round,
                    // or set before this task ran, is not sent again.
                    if (TextUtils.isEmpty(VideoPublishActivity.this.videoBlob.coverUrl)) {
                        VideoPublishActivity.this.videoBlob.coverUrl = MediaUploader.uploadImage(ServerUrls.mediaUploadUrl + "back/image/upload", VideoPublishActivity.this.videoBlob.localimgpath);
                    }

                    if (TextUtils.isEmpty(VideoPublishActivity.this.videoBlob.videourl)) {
                        // The returned video URL is passed with the local path to
                        // FileCacheStore.migrateFile before it is stored on the blob.
                        String ex = MediaUploader.uploadVideo(ServerUrls.mediaUploadUrl + "back/video/upload", VideoPublishActivity.this.videoBlob.local16mpath);
                        FileCacheStore.migrateFile(VideoPublishActivity.this.videoBlob.local16mpath, ex);
                        VideoPublishActivity.this.videoBlob.videourl = ex;
                    }

                    // Decremented after every upload round, whether or not the uploads produced
                    // URLs.
                    --time;
                } while (true);
            }

            // On success the wait dialog stays open and onEvent closes it when event 26 arrives;
            // on failure the dialog is closed here and error code -1 is shown.
            protected void handleResult(Boolean succ) {
                super.onPostExecute(succ);
                if (!succ.booleanValue()) {
                    VideoPublishActivity.this.hideProgressDialog();
                    VideoPublishActivity.this.showErrorCode(-1);
                }

            }

            @Override
            protected Object doInBackground(Object[] params) {
                // execute is given a String[] as its varargs array, so the raw Object[] received
                // here is that array and the cast holds.
                return this.uploadMedia((String[]) params);
            }

            @Override
            protected void onPostExecute(Object succ) {
                this.handleResult((Boolean) succ);
            }
        }).execute(new String[0]);
    }

    @Override
    public void onEvent(int eventCode, ServiceResult res) {
        // Only event 26, the publish result this activity subscribes to, is handled; the dialog is
        // closed whatever the outcome.
        if (26 == eventCode) {
            this.hideProgressDialog();
            VideoAddResponse rsp = (VideoAddResponse) res.getResponse();
            // Success needs a VideoAddResponse with ret 0; a null response or any other ret shows
            // the ServiceResult's own ret code.
            if (rsp != null && rsp.ret == 0) {
                this.showToastResourceIfResumed(R.string.prince_publishvideo_publishvideosucceed);
                this.startActivity(new Intent(this, MaintabActivity.class));
            } else {
                this.showErrorCode(res.getRet());
            }
        }

    }

    @Override
    protected void onBeforeDestroy() {
        // Unsubscribes from event 26 and deletes the cover image file, which is either the frame
        // written in onCreate or the path returned by request 112.
        EventDispatcher.getInstance().removeListener(this, 26);
        if (this.videoBlob != null) {
            FileUtil.deleteFile(this.videoBlob.localimgpath);
        }
        super.onBeforeDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 is the price picker, and -1 is Activity.RESULT_OK. A missing KEY_DIAMONDS
        // extra resets the price to 0.
        if (111 == requestCode && resultCode == -1) {
            diamonds = data.getIntExtra("KEY_DIAMONDS", 0);
            videoBlob.diamonds = diamonds;
            TextView item = (TextView) findViewById(R.id.item_price_text);
            item.setText(String.valueOf(diamonds));
        } else if (112 == requestCode && resultCode == -1) {
            // Request 112 returns a new cover path; the image load is posted so that it runs on
            // the UI thread after this callback.
            this.videoBlob.localimgpath = data.getStringExtra("coverPath");
            this.postRunnable(new Runnable() {
                public void run() {
                    VideoPublishActivity.this.coverImage.loadImage("file://" + VideoPublishActivity.this.videoBlob.localimgpath);
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.videoBlob = (ShortVideoBlob) this.getIntent().getSerializableExtra("KEY_SHORT_VIDEO_BLOB");
        // A missing blob finishes the activity, and onCreate stops at this point.
        if (this.videoBlob == null) {
            AZusLog.d("VideoPublishActivity", "Error, video blob is empty !");
            this.finish();
            return;
        }

        this.inflateContent(R.layout.activity_publish_video);
        this.setTitle(R.string.prince_publishvideo_publish);
        this.coverImage = (PixyImageView) this.findViewById(R.id.item_avatar);
        // Frame extraction runs on the shared global queue so it does not block onCreate; if it
        // throws or yields no frame, the cover view and localimgpath keep their earlier state.
        GlobalQueueHolder.queue.post(new Runnable() {
            public void run() {
                try {
                    // Prefers the prepared upload file and falls back to the original video when
                    // none exists yet.
                    String videoPath = VideoPublishActivity.this.videoBlob.local16mpath;
                    if (TextUtils.isEmpty(videoPath)) {
                        videoPath = VideoPublishActivity.this.videoBlob.localorgpath;
                    }

                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(videoPath);
                    // startTime is passed as the frame time, which MediaMetadataRetriever reads in
                    // microseconds.
                    Bitmap bmp = retriever.getFrameAtTime(VideoPublishActivity.this.videoBlob.startTime);
                    if (bmp != null) {
                        final String tmpimg = FileStore.genNewFilePath();
                        ImageUtil.writeBitmap(tmpimg, bmp, 80);
                        VideoPublishActivity.this.videoBlob.localimgpath = tmpimg;
                        // tmpimg is final so that the posted UI-thread runnable can load the file
                        // just written.
                        VideoPublishActivity.this.postRunnable(new Runnable() {
                            public void run() {
                                VideoPublishActivity.this.coverImage.loadImage("file://" + tmpimg);
                            }
                        });
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        });
        // The price row is hidden only when the signedOnly config flag is true and the user's
        // signed value is not 1. For example, with the flag false everyone sees it, and with the
        // flag true a user whose signed value is 0 does not.
        if (!ConfigManager.getInstance().getBoolean("client.setVideoPrice.signedOnly", false) || UserSession.getCurrentUser().getSigned() == 1) {
            findViewById(R.id.item_price_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.item_price_layout).setVisibility(View.GONE);
        }
        findViewById(R.id.item_price).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rate picker in non-call mode, seeded with the current price; the
                // choice comes back as request 111.
                Intent intent = new Intent(getContext(), VideoRateActivity.class);
                intent.putExtra("KEY_IS_CALLRATE", false);
                intent.putExtra("KEY_DIAMONDS", diamonds);
                startActivityForResult(intent, 111);
            }
        });
        this.findViewById(R.id.btn_publish).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks within 3000 ms of the last accepted click are dropped; the time is
                // recorded before the network and title checks, so an attempt those checks reject
                // still starts a new 3-second window.
                if (System.currentTimeMillis() - VideoPublishActivity.this.lastPublishClickTime < 3000L) {
                    return;
                }

                TrackingEvents.sendEvent(TrackingEvents.uploadVideoPublish);
                VideoPublishActivity.this.lastPublishClickTime = System.currentTimeMillis();
                if (!HelperFunc.isNetworkConnected()) {
                    VideoPublishActivity.this.showToastResourceIfResumed(R.string.pixy_common_networkerr);
                    return;
                }

                if (TextUtils.isEmpty(VideoPublishActivity.this.descInput.getText())) {
                    VideoPublishActivity.this.showToastResourceIfResumed(R.string.prince_publishvideo_notitlenotice);
                    return;
                }

                // The listener is subscribed before any upload starts, so event 26 raised after
                // publishVideo finds it.
                EventDispatcher.getInstance().addListener(VideoPublishActivity.this, 26);
                VideoPublishActivity.this.videoBlob.title = VideoPublishActivity.this.descInput.getText().toString();
                VideoPublishActivity.this.showWaitDialog();
                // A set local16mpath means the upload file is ready; otherwise it is produced
                // first on a plain worker thread, since compression and clipping block.
                if (!TextUtils.isEmpty(VideoPublishActivity.this.videoBlob.local16mpath)) {
                    VideoPublishActivity.this.uploadAndPublish();
                } else {
                    (new Thread(new Runnable() {
                        public void run() {
                            try {
                                // If compression fails, clipVideo is tried instead; a blob that
                                // cannot be compressed uploads its original file as is.
                                if (VideoPublishActivity.this.videoBlob.canCompress) {
                                    if (!VideoCompressorManager.getInstance().compress(VideoPublishActivity.this.videoBlob)) {
                                        VideoClipUtil.clipVideo(VideoPublishActivity.this.videoBlob);
                                    }
                                } else {
                                    VideoPublishActivity.this.videoBlob.local16mpath = VideoPublishActivity.this.videoBlob.localorgpath;
                                }

                                // If neither route produced a path, publishing stops with a
                                // failure toast instead of uploading.
                                if (TextUtils.isEmpty(VideoPublishActivity.this.videoBlob.local16mpath)) {
                                    VideoPublishActivity.this.hideProgressDialog();
                                    VideoPublishActivity.this.showToastResourceIfResumed(R.string.prince_publishvideo_publishvideofailed);
                                } else {
                                    VideoPublishActivity.this.uploadAndPublish();
                                }
                            } catch (Throwable t) {
                                VideoPublishActivity.this.hideProgressDialog();
                                VideoPublishActivity.this.showToastResourceIfResumed(R.string.prince_publishvideo_publishvideofailed);
                            }

                        }
                    })).start();
                }

            }
        });
        this.findViewById(R.id.item_avatar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        // Bound last, but it is only read in the publish click handler, which cannot run before
        // onCreate returns.
        this.descInput = (EditText) this.findViewById(R.id.item_desc);
    }
}
