/*
 * Loads image and video thumbnails on a shared five-thread pool and caches them in a static map of
 * path to SoftReference. getBitmap and getThumbnail look in that map first and otherwise queue a
 * load, returning null at once; the worker thread stores the result and calls
 * LoadCallback.onLoaded. Videos and indexed images use MediaStore mini thumbnails, found by the
 * path's position in the constructor's parallel paths and mediaIds lists. GIFs and loaders built
 * without paths decode the file itself, and decodeSampledBitmap picks a sample size and applies
 * EXIF rotation.
 */
package com.braranor.pixy.application.picture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThumbnailLoader {

    /**
     * Static, so every loader instance shares the same five worker threads.
     */
    private static Executor executor = Executors.newFixedThreadPool(5);
    private Context context;
    /**
     * paths and mediaIds are parallel: the id for paths.get(i) is mediaIds.get(i), and lookups
     * depend on that.
     */
    private ArrayList<String> paths;
    private ArrayList<Integer> mediaIds;
    /**
     * Entries are removed when a load finishes; nothing in this class adds them.
     */
    private static final ArrayList<String> loadingPaths = new ArrayList<String>();

    public ThumbnailLoader(Context context, ArrayList<String> paths,
                           ArrayList<Integer> mediaIds) {
        this.context = context;
        this.paths = paths;
        this.mediaIds = mediaIds;
    }

    @SuppressLint("NewApi")
    private Bitmap loadThumbnail(String path, int type) {
        // type 2: video thumbnail
        if(type==2){
            if(TextUtils.isEmpty(path))
                return null;
            // A path missing from paths gives -1, and mediaIds.get then throws; the worker's catch
            // absorbs that, and no callback fires.
            int idx = paths.indexOf(path);
            int id = mediaIds.get(idx);
            Bitmap bmp=MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            return bmp;
        }
        return loadImage(path);
    }


    /**
     * Note the parameter order: width, GIF flag, then height. A GIF flag of 0 rounds the sample
     * size down for sharper photos, and any other value rounds it up to save memory.
     */
    public static Bitmap decodeSampledBitmap(String localImagePath,int reqWidth,int isShowGIF,int reqHeight){
        Bitmap mImgBp = null;
        if(TextUtils.isEmpty(localImagePath))
            return mImgBp;

        BitmapFactory.Options outOptions = null;

        AZusLog.d("ImageLoader", " getBitmapByWidth localImagePath == " + localImagePath + "reqWidth == " + reqWidth + "addedScaling == " + isShowGIF + "reqHeight == " + reqHeight);
        try {
            outOptions = new BitmapFactory.Options();
            // First pass reads only the dimensions, without allocating pixels.
            outOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localImagePath, outOptions);

            final int rawHeight = outOptions.outHeight;
            final int rawWidth = outOptions.outWidth;


            float longLength;
            float shortLength;
            if(rawHeight > rawWidth){
                longLength = rawHeight;
                shortLength = rawWidth ;
            }else{
                longLength = rawWidth;
                shortLength = rawHeight;
            }

            // Aspect ratio of the long side to the short side; 5 or more counts as a panorama-like
            // strip below.
            float h_w_rate = longLength / shortLength;

            int inSampleSize = 1;

            // Images that already fit both limits decode at full size with inSampleSize 1.
            if (rawHeight > reqHeight || rawWidth > reqWidth) {
                final int heightRatio = Math.round((float) rawHeight / (float) reqHeight);
                final int widthRatio = Math.round((float) rawWidth / (float) reqWidth);
                // The smaller ratio keeps the decoded image at least as large as requested on one
                // side. Example: 3000x4000 with 1000x1000 requested gives round(4.0)=4 and
                // round(3.0)=3, so 3, which the branch below lowers to 2.
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

                if (isShowGIF == 0) {
                    // Exact values 4 and 8 are kept, and anything 8 or above passes through
                    // unchanged.
                    if (inSampleSize > 2 && inSampleSize < 4) {
                        inSampleSize = 2;
                    } else if (inSampleSize > 4 && inSampleSize < 8) {
                        inSampleSize = 4;
                    } else if(inSampleSize <= 2){

                        // Above six megapixels the sample size may be raised even though the
                        // ratios asked for 2 or less. Example: 4000x3000 has a ratio of 1.33, so
                        // it becomes 4 with an EXIF rotation and 2 without one.
                        if(rawWidth * rawHeight > 6000000){
                            int degree = ExifRotationUtil.getExifRotation(new File(localImagePath));	//旋转角
                            boolean isHorImage = h_w_rate >= 5.0f; //是否横向图片
                            if (degree != 0) {// 图片有旋转角的处理
                                if (isHorImage) {// 当为横向图片时
                                    inSampleSize = 2;
                                } else {// 当为正常照片时
                                    inSampleSize = 4;
                                }
                            } else {// 图片没有旋转角的处理
                                if (isHorImage) {// 当为横向图片时
                                    inSampleSize = 1;
                                } else {// 当为正常照片时
                                    inSampleSize = 2;
                                }
                            }
                        }else if(!(rawWidth * rawHeight < 2073600  && rawWidth<=1280 && rawHeight <= 1920)){ //206万像素 1920 × 1080
                            if (h_w_rate >= 5) {
                                inSampleSize = 1;
                            } else {
                                inSampleSize = 2;
                            }
                        }

                    }
                } else {
                    // The GIF path rounds up instead, and small sizes at 800 wide or 1080 tall
                    // still get at least 2. Values of 0 or 1 that remain decode at full size,
                    // since BitmapFactory treats them as 1.
                    if (inSampleSize > 2 && inSampleSize < 4) {
                        inSampleSize = 4;
                    } else if (inSampleSize > 4 && inSampleSize < 8) {
                        inSampleSize = 8;
                    } else if(inSampleSize < 2 && (rawWidth >= 800 || rawHeight >= 1080)){
                        inSampleSize = 2;
                    }
                }
            }
            outOptions.inSampleSize = inSampleSize;
            // Switches to a real decode with the chosen sample size.
            outOptions.inJustDecodeBounds = false;
            outOptions.inPurgeable = true;
            outOptions.inInputShareable = true;
            AZusLog.d("ImageLoader", " outOptions.inSampleSize " + outOptions.inSampleSize);
            mImgBp = BitmapFactory.decodeFile(localImagePath, outOptions);
            //根据EXIF方向旋转图片
            mImgBp = ExifRotationUtil.rotateBitmapByExif(mImgBp, localImagePath);
        } catch (Throwable e) {
            e.printStackTrace();
            AZusLog.e("ImageLoader", e.toString());
            try {
                Thread.sleep(500);
            } catch (Exception e2) {
                AZusLog.e("ImageLoader", e2.toString());
            }
            // Only an OutOfMemoryError earns one retry at double the sample size after a 500 ms
            // pause. The retried bitmap is returned without EXIF rotation, and any other failure
            // yields null.
            try {
                if (e instanceof java.lang.OutOfMemoryError) {
                    outOptions.inSampleSize = outOptions.inSampleSize * 2;
                    mImgBp = BitmapFactory.decodeFile(localImagePath, outOptions);
                }
            } catch (Throwable e3) {
                AZusLog.e("ImageLoader", e3.toString());
            }
        }
        return mImgBp;
    }


    /**
     * Compares the text after the last dot with GIF, ignoring case; a path with no dot is not a
     * GIF. The path must be non-null.
     */
    public static boolean isGif(String path){
        int index = path.lastIndexOf(".");
        if(index<0)
            return false;
        String type = path.substring(index+1);
        type = type.toUpperCase();
        if("GIF".equals(type))
            return true;
        return false;
    }

    /**
     * Full-size decode with no sampling or rotation; any Throwable, including OutOfMemoryError,
     * gives null.
     */
    public static Bitmap decodeFile(String localImagePath){
        if(TextUtils.isEmpty(localImagePath))
            return null;
        Bitmap mImgBp = null;
        try {
            mImgBp = BitmapFactory.decodeFile(localImagePath);
        } catch (Throwable e) {
            e.printStackTrace();
            mImgBp = null;
        }
        return mImgBp;
    }

    @SuppressLint("NewApi")
    private Bitmap loadImage(String path) {
        // GIFs bypass MediaStore and decode from the file at about 96x96 with rounding-up
        // sampling.
        if(isGif(path)){
            return decodeSampledBitmap(path,96,1,96);
        }

        // Without an id list there is nothing to look up in MediaStore, so the whole file is
        // decoded.
        if(paths==null){
            return decodeFile(path);
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inInputShareable = true;

        int idx = paths.indexOf(path);
        int id = mediaIds.get(idx);
        // Mini thumbnails come from MediaStore and do not carry the file's EXIF rotation, so it is
        // applied below.
        Bitmap bmp = MediaStore.Images.Thumbnails.getThumbnail(
                context.getContentResolver(), id,
                MediaStore.Images.Thumbnails.MINI_KIND, opts);

        int orirota = ExifRotationUtil.getExifRotation(new File(path));
        if(orirota != 0){
            // Rotation runs only for a nonzero angle, and a null result keeps the unrotated
            // thumbnail.
            Bitmap decodeBmp = ExifRotationUtil.rotateBitmapByExif(bmp, path);
            if(decodeBmp != null){
                bmp = decodeBmp;
            }
        }


        return bmp;
    }

    /**
     * getBitmap and getThumbnail return a cached bitmap at once, or null after queueing a load;
     * the caller then gets the bitmap through the callback.
     */
    public Bitmap getBitmap(String path, LoadCallback callback,
                            ViewHolder holder) {
        SoftReference<Bitmap> ref;
        synchronized (ThumbnailCache.cache) {
            ref = ThumbnailCache.cache.get(path);
        }
        // A SoftReference may already have been cleared by the garbage collector, which counts as
        // a cache miss.
        Bitmap bmp = ref == null ? null : ref.get();
        if (bmp == null) {
            bmp = loadAsync(path, callback, holder);
        }
        return bmp;
    }
    public Bitmap getThumbnail(String path, LoadCallback callback,
                            ViewHolder holder,int type) {
        SoftReference<Bitmap> ref;
        synchronized (ThumbnailCache.cache) {
            ref = ThumbnailCache.cache.get(path);
        }
        Bitmap bmp = ref == null ? null : ref.get();
        if (bmp == null) {
            bmp = loadThumbnailAsync(path, callback, holder,type);
        }
        return bmp;
    }

    public void clearCache() {
        synchronized (ThumbnailCache.cache) {
            ThumbnailCache.cache.clear();
        }
    }

    /**
     * onLoaded is called on a pool thread, not the UI thread.
     */
    public static interface LoadCallback {
        /**
         * path nullable
         */
        void onLoaded(ViewHolder holder, Bitmap bitmap, String path);
    }

    /**
     * Each call queues a new load even if the same path is already loading. The result is cached
     * before the callback fires, so the next getBitmap for that path hits the cache.
     */
    public Bitmap loadAsync(final String path, final LoadCallback callback,
                            final ViewHolder holder) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    Bitmap bmp = loadImage(path);
                    if (bmp != null) {
                        synchronized (ThumbnailCache.cache) {
                            ThumbnailCache.cache.put(path,
                                    new SoftReference<Bitmap>(bmp));
                        }
                        // A null bitmap or an exception means no callback, so the caller keeps
                        // whatever placeholder it showed.
                        callback.onLoaded(holder, bmp, path);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    loadingPaths.remove(path);
                }
            }
        };

        executor.execute(runnable);
        return null;
    }
    /**
     * Same flow as loadAsync but goes through loadThumbnail, so type 2 fetches a video thumbnail.
     */
    public Bitmap loadThumbnailAsync(final String path, final LoadCallback callback,
                            final ViewHolder holder,final int type) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    Bitmap bmp = loadThumbnail(path,type);
                    if (bmp != null) {
                        synchronized (ThumbnailCache.cache) {
                            ThumbnailCache.cache.put(path, new SoftReference<Bitmap>(bmp));
                        }
                        callback.onLoaded(holder, bmp, path);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    loadingPaths.remove(path);
                }
            }
        };
        executor.execute(runnable);
        return null;
    }

    /**
     * One static map shared by all loaders and guarded by synchronizing on the map itself;
     * clearCache empties it for every instance.
     */
    public static class ThumbnailCache {
        public final static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    }

}
