package com.braranor.pixy.application.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Gets a picture for a screen: a photo from the camera (takePhoto) or one chosen in the app's
 * picture picker (pickPhoto); a picture handed to the screen from outside (its "somaexpic" extra)
 * is taken as chosen once the screen is up. The picture is scaled down to the size the screen
 * asks for (FileMediaIndex.queryMediaIds: width, height), turned upright, stored as a JPEG and
 * handed to the screen (FileMediaIndex.invalidate). The screen passes its activity results on.
 */
public class PictureHelper {
    private static final String TAG = "PictureHelper";
    static final int REQUEST_TAKE_PHOTO = 8011;
    static final int REQUEST_PICK_PHOTO = 8012;
    /** The FileProvider authority the manifest declares for files handed to other apps. */
    private static final String FILE_AUTHORITY = "com.example.shareapp.provider";

    private final Activity activity;
    private final FileMediaIndex target;
    private File cameraFile;

    public PictureHelper(Activity activity, FileMediaIndex target, final File givenPicture) {
        this.activity = activity;
        this.target = target;
        if (givenPicture != null) {
            // Posted to the main thread, so the picture arrives after the constructor and the
            // screen's own setup have returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(givenPicture);
                }
            });
        }
    }

    public void takePhoto() {
        // Kept in a field, so the camera result can find the file the camera wrote to.
        cameraFile = newFile("camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Other apps get a content URI, not a file path; newer Android versions refuse to hand out
        // file URIs to other apps.
        Uri uri = FileProvider.getUriForFile(activity, FILE_AUTHORITY, cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Fails if no camera app is installed; the error is logged and nothing is delivered.
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (Exception e) {
            AZusLog.e(TAG, e);
        }
    }

    public void pickPhoto() {
        activity.startActivityForResult(new Intent(activity, PicFolderListActivity.class), REQUEST_PICK_PHOTO);
    }

    /** Results of other requests are left alone. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user cancels, nothing is delivered.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_TAKE_PHOTO && cameraFile != null) {
            deliver(cameraFile);
        } else if (requestCode == REQUEST_PICK_PHOTO && data != null) {
            String path = data.getStringExtra("KEY_PHOTO_MULTIPLE_FILES");
            // A reply with no path is ignored.
            if (!TextUtils.isEmpty(path)) {
                deliver(new File(path));
            }
        }
    }

    private void deliver(File source) {
        // If the camera reported success but wrote no file, this is logged and nothing is handed
        // on.
        if (!source.exists()) {
            AZusLog.e(TAG, "no picture at " + source);
            return;
        }
        Integer[] size = target.queryMediaIds(source);
        File result = scaled(source, size[0], size[1]);
        // If scaling fails, the original file is handed on as it is.
        target.invalidate(result != null ? result : source);
    }

    /** The picture, upright and no larger than width x height, as a new JPEG; null if it can't be read. */
    private File scaled(File source, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Halves the decode size while both sides stay at least the target. For example, 4000x3000
        // with a 1000x1000 target: sample 2 gives 2000x1500; sample 4 would make the height 750,
        // so the loop stops at 2.
        while (bounds.outWidth / (options.inSampleSize * 2) >= width && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        // Never enlarges. The smaller ratio keeps the shape: 2000x1500 into 1000x1000 uses 0.5,
        // giving 1000x750.
        float scale = Math.min(1f, Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight()));
        if (scale < 1f) {
            // At least one pixel per side, so a very thin picture still scales.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        // Turned after scaling, so the work is done on the smaller bitmap; if turning fails, the
        // unrotated bitmap is kept.
        Bitmap upright = ExifRotationUtil.rotateBitmapByExif(bitmap, source.getAbsolutePath());
        if (upright != null) {
            bitmap = upright;
        }
        File out = newFile("picture_");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (Exception e) {
            AZusLog.e(TAG, e);
            return null;
        }
        return out;
    }

    private File newFile(String prefix) {
        File dir = new File(activity.getCacheDir(), "pictures");
        dir.mkdirs();
        // Named by the current time under the cache's pictures folder; the prefix tells camera
        // output apart from scaled results.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }
}
