/*
 * Starts shares of text or images to social apps, email and SMS. Plain-text shares check that the
 * target package is installed, showing a toast when it is not. They then start an ACTION_SEND
 * intent restricted to that package. Twitter and Facebook shares go through those SDKs' composer
 * and dialog. shareToInstagram finds the image in the image pipeline's disk cache or in a local
 * file, writes a scaled, watermarked copy to a share path, and passes that copy through a
 * FileProvider URI. Most entry points return whether an activity was started.
 */
package com.braranor.pixy.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.obrilia.android.image.ImageUtil;
import com.obrilia.android.util.FileUtil;
import com.facebook.FacebookSdk;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.BaseActivity;
import com.braranor.pixy.biz.service.download.MediaPaths;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class ShareHelper {

    /**
     * The share methods read this array by position: 2 for Instagram, 3 for Snapchat, 4 for Kik
     * and 5 for WhatsApp. Reordering it sends shares to the wrong app.
     */
    private static final String[] TARGET_PACKAGES = new String[]{
            "com.facebook.katana",
            "com.twitter.android",
            "com.instagram.android",
            "com.snapchat.android",
            "kik.android",
            "com.whatsapp"
    };

    /**
     * setPackage limits resolution to the single named app, so no chooser appears. The text goes
     * under the string form of the standard EXTRA_TEXT key.
     */
    private static Intent createSendIntent(String targetPackage, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setPackage(targetPackage);
        return intent;
    }

    public static String getUserProfileUrl(long userId) {
        return "https://m.shareapp.example/user/" + userId;
    }

    /**
     * Initializes the Twitter kit through Fabric on each call, using credentials from string
     * resources, then opens the tweet composer with the text. If the image URI is already in the
     * image pipeline's main disk cache, the cached file is copied to the share picture path and
     * attached. Any error in that step is swallowed, and the composer opens without an image.
     */
    public static void shareToTwitter(Activity activity, String shareContent, String shareImgUri) {
        TwitterAuthConfig oauthConfig = new TwitterAuthConfig(activity.getString(R.string.twitter_consumer_key),
                activity.getString(R.string.twitter_consumer_secret));
        Fabric.with(activity, new TwitterCore(oauthConfig), new TweetComposer());
        TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                .text(shareContent);
        if (!TextUtils.isEmpty(shareImgUri)) {
            try {
                ImageRequest imageRequestUrl = ImageRequest.fromUri(shareImgUri);
                // The lookup only hits images the pipeline has already fetched to disk; a miss
                // leaves the tweet text-only.
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequestUrl, null);
                BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (binaryResource != null) {
                    String cachePath = MediaPaths.getSharePicturePath(shareImgUri);
                    if (!TextUtils.isEmpty(cachePath)) {
                        // The cast expects a file-backed cache resource; any other kind throws
                        // into the empty catch.
                        File cacheFile = ((FileBinaryResource) binaryResource).getFile();
                        File savePath = new File(cachePath);
                        // An existing copy is reused, so the file copy and the gallery scan run
                        // only once for each share path.
                        if (!savePath.exists()) {
                            FileUtil.copyFile(cacheFile, savePath);
                            FileUtil.addMediaToGallery(savePath);
                        }
                        builder.image(Uri.parse(savePath.getPath()));
                    }
                }
            } catch (Throwable throwable) {

            }
        }
        builder.show();
    }

    /**
     * shareContent and profileUrl must both be non-null, because replace throws on a null target.
     * The profile URL is removed from the text and attached as the link instead. If the dialog
     * cannot show link content, nothing is shown and no feedback is given.
     */
    public static void shareToFacebook(Activity activity, String shareContent, String shareImgUri, String profileUrl) {
        FacebookSdk.sdkInitialize(activity);
        shareContent = shareContent.replace(profileUrl, "").trim();

        ShareDialog shareDialog = new ShareDialog(activity);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                    .setContentTitle(HelperFunc.getString(R.string.pixy_app))
                    .setContentDescription(shareContent);
            if (!TextUtils.isEmpty(shareImgUri)) {
                builder.setImageUrl(Uri.parse(shareImgUri));
            }
            if (!TextUtils.isEmpty(profileUrl)) {
                builder.setContentUrl(Uri.parse(profileUrl));
            }
            ShareLinkContent content = builder.build();
            shareDialog.show(content);
        }
    }

    /**
     * Decodes the source and scales it so its shorter side equals watermarkWidth. It then draws
     * the logo near the bottom-right of the centred square and writes the result to targetPath.
     * Any failure is only printed and may leave no file, which the caller detects by checking
     * whether the file exists.
     */
    private static void saveWatermarkedImage(File srcFile, String targetPath, Context context) {
        try {
            if (srcFile != null && srcFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(srcFile.getAbsolutePath());
                if (bitmap != null) {
                    Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_shareinstagram_pixylogo);
                    int baseLength = 376;
                    // watermarkWidth sets the output's shorter side, while the logo itself is
                    // drawn at its decoded size. For example, a 149-pixel-wide logo gives
                    // watermarkWidth 376. A 1000x750 source then gives a ratio of 376/750 ≈ 0.501
                    // and an output of about 501x376.
                    int watermarkWidth = watermark.getWidth() * baseLength / 149;
                    float ratio = (1.0f * watermarkWidth) / ((bitmap.getHeight() < bitmap.getWidth()) ? (bitmap.getHeight()) : (bitmap.getWidth()));
                    Bitmap dstBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() * ratio),
                            (int) (bitmap.getHeight() * ratio), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(dstBitmap);
                    canvas.save();
                    Matrix matrix = new Matrix();
                    matrix.setScale(ratio, ratio);
                    canvas.drawBitmap(bitmap, matrix, null);
                    // Margins scale with watermarkWidth at 7/376 and 10/376, which gives 7 and 10
                    // pixels when watermarkWidth is 376.
                    int right_margin = watermarkWidth * 7 / baseLength;
                    int bottom_margin = watermarkWidth * 10 / baseLength;
                    // For portrait or square output, the logo is raised by half the height excess
                    // to sit at the bottom-right of the centred square. For example, a 376x600
                    // output lifts it by 112 pixels. Landscape output shifts it left by half the
                    // width excess instead, 62 pixels for 501x376.
                    if (dstBitmap.getHeight() >= dstBitmap.getWidth()) {
                        canvas.drawBitmap(watermark, dstBitmap.getWidth() - watermark.getWidth() - right_margin,
                                dstBitmap.getHeight() - watermark.getHeight() - bottom_margin - (dstBitmap.getHeight() - dstBitmap.getWidth()) / 2, null);
                    } else {
                        canvas.drawBitmap(watermark, dstBitmap.getWidth() - watermark.getWidth() - right_margin - (dstBitmap.getWidth() - dstBitmap.getHeight()) / 2,
                                dstBitmap.getHeight() - watermark.getHeight() - bottom_margin, null);
                    }
                    canvas.restore();//恢复Canvas的状态
                    ImageUtil.writeBitmap(targetPath, dstBitmap);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns false only when the app is missing, after the toast has been shown; otherwise it
     * starts the intent and returns true.
     */
    public static boolean shareToSnapchat(BaseActivity baseActivity, String shareContent) {
        boolean shared = false;
        if (ensureAppInstalled(baseActivity, TARGET_PACKAGES[3])) {
            baseActivity.startActivity(createSendIntent(TARGET_PACKAGES[3], shareContent));
            shared = true;
        }
        return shared;
    }

    /**
     * Returns false without sharing if the app is missing, the link is empty, no share path can be
     * derived, or no watermarked file results. An existing file at the share path is reused
     * without redrawing.
     */
    public static boolean shareToInstagram(BaseActivity baseActivity, String imageLink, long timaStamp) {
        if (!ensureAppInstalled(baseActivity, TARGET_PACKAGES[2])) {
            return false;
        }

        if (TextUtils.isEmpty(imageLink)) {
            return false;
        }

        String targetPath = MediaPaths.getSharePicturePath(imageLink);
        if (TextUtils.isEmpty(targetPath)) {
            return false;
        }

        File destImageFile = new File(targetPath);
        if (!destImageFile.exists()) {
            File srcImgFile = null;
            // Links starting with "http" are looked up first in the pipeline's disk cache and then
            // at the app's own cache path. Any other value is treated as a local file path.
            if (imageLink.startsWith("http")) {
                ImageRequest imageRequestUrl = ImageRequest.fromUri(imageLink);
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequestUrl, null);
                BinaryResource binaryResource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                if (binaryResource != null) {
                    srcImgFile = ((FileBinaryResource) binaryResource).getFile();
                } else {
                    String path = MediaPaths.getCacheFilePath(imageLink);
                    if (!TextUtils.isEmpty(path)) {
                        srcImgFile = new File(path);
                    }
                }
            } else {
                srcImgFile = new File(imageLink);
            }

            if (srcImgFile != null && srcImgFile.exists()) {
                saveWatermarkedImage(srcImgFile, targetPath, baseActivity);
            } else {
                return false;
            }

            // The gallery scan runs before the existence check, even if watermarking failed.
            FileUtil.addMediaToGallery(destImageFile);

            // saveWatermarkedImage swallows its errors, so the target file's existence is the only
            // sign of success.
            if (!destImageFile.exists()) {
                return false;
            }
        }

        // The authority must match a FileProvider declared for the app, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(baseActivity, "com.example.shareapp.provider", destImageFile);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .setPackage(TARGET_PACKAGES[2]);
        baseActivity.startActivity(intent);
        return true;
    }

    public static boolean shareToKik(BaseActivity baseActivity, String shareContent) {
        boolean shared = false;
        if (ensureAppInstalled(baseActivity, TARGET_PACKAGES[4])) {
            baseActivity.startActivity(createSendIntent(TARGET_PACKAGES[4], shareContent));
            shared = true;
        }
        return shared;
    }

    public static boolean shareToWhatsApp(BaseActivity baseActivity, String shareContent) {
        boolean shared = false;
        if (ensureAppInstalled(baseActivity, TARGET_PACKAGES[5])) {
            baseActivity.startActivity(createSendIntent(TARGET_PACKAGES[5], shareContent));
            shared = true;
        }
        return shared;
    }

    /**
     * The mailto: URI with no address leaves the recipient to be filled in within the mail app. If
     * no app handles the intent, the catch shows a toast and returns false.
     */
    public static boolean sendEmail(BaseActivity baseActivity, String shareContent) {
        boolean result;
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("plain/text");
            Uri data = Uri.parse("mailto:");
            intent.setData(data);
            intent.putExtra(Intent.EXTRA_EMAIL, "");
            intent.putExtra(Intent.EXTRA_SUBJECT, "");
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            baseActivity.startActivity(intent);
            result = true;
        } catch (Throwable throwable) {
            baseActivity.showToastResourceIfResumed(R.string.pixy_feedback_emailbind);
            result = false;
        }
        return result;
    }

    /**
     * The text is placed under both "sms_body" and EXTRA_TEXT. A failure to start the intent shows
     * the not-installed toast and returns false.
     */
    public static boolean sendSms(BaseActivity baseActivity, String shareContent) {
        boolean result;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
            intent.putExtra("sms_body", shareContent);
            intent.putExtra(Intent.EXTRA_TEXT, shareContent);
            baseActivity.startActivity(intent);
            result = true;
        } catch (Throwable throwable) {
            baseActivity.showShortToastResource(R.string.pixy_livepre_share_notinstall);
            result = false;
        }
        return result;
    }

    /**
     * When it returns false, it has already shown the not-installed toast, so callers need not
     * show their own.
     */
    private static boolean ensureAppInstalled(BaseActivity baseActivity, String packageName) {
        boolean result = true;
        if (!HelperFunc.isPackageInstalled(packageName)) {
            baseActivity.showShortToastResource(R.string.pixy_livepre_share_notinstall);
            result = false;
        }
        return result;
    }
}
