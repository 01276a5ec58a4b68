/*
 * Uploads a local image or video file to a given URL as a multipart form POST through one shared
 * OkHttp client. It returns the response body as text, or null on a non-success status or any
 * exception. An image whose name lacks a known extension first gets one appended, taken from the
 * type decoded from the file's header.
 */
package com.braranor.pixy.common.util;

import android.graphics.BitmapFactory;

import java.io.File;

public class MediaUploader {
    private static okhttp3.OkHttpClient httpClient = new okhttp3.OkHttpClient();
    private static final okhttp3.MediaType imageMediaType = okhttp3.MediaType.parse("image/*");
    private static final okhttp3.MediaType videoMediaType = okhttp3.MediaType.parse("video/*");

    public static String uploadImage(String requestUrl, String localPath) {
        File file = new File(localPath);
        String fileName = file.getName();
        // Only names not ending in .jpeg, .jpg or .png are probed. The check is case-sensitive, so
        // "photo.JPG" is probed too.
        if (!fileName.endsWith(".jpeg") && !fileName.endsWith(".jpg") && !fileName.endsWith(".png")) {
            BitmapFactory.Options tmpOptions = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the header to fill outMimeType, without allocating
            // pixels. For a file named "IMG_1" holding PNG data, the upload name becomes
            // "IMG_1.png". An unrecognised or undecodable type leaves the name unchanged.
            tmpOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localPath, tmpOptions);
            String imageType = tmpOptions.outMimeType;
            if ("image/png".equals(imageType)) {
                fileName = fileName + ".png";
            } else if ("image/jpeg".equals(imageType)) {
                fileName = fileName + ".jpg";
            } else if ("image/gif".equals(imageType)) {
                fileName = fileName + ".gif";
            }
        }

        return uploadFile(requestUrl, localPath, fileName, imageMediaType);
    }

    /**
     * 上传文件，并返回服务器的响应内容
     */
    public static String uploadFile(String requestUrl, String filePath, String fileName, okhttp3.MediaType mediaType) {
        // Recreates the client if the static field was cleared, so a call never dereferences a
        // null client.
        if (httpClient == null) {
            httpClient = new okhttp3.OkHttpClient();
        }
        try {
            // The file part is built from the file on disk and sent under the "file" field, next
            // to a fixed "action" text field.
            okhttp3.RequestBody body = okhttp3.RequestBody.create(mediaType, new File(filePath));
            okhttp3.MultipartBody requestBody = new okhttp3.MultipartBody.Builder() // get multipart body builder
                    .setType(okhttp3.MultipartBody.FORM) // set type
                    .addFormDataPart("action", "UploadVMKImagePath") // add text property
                    .addFormDataPart("file", fileName, body) // add file
                    .build(); // build request body

            okhttp3.Request request = new okhttp3.Request.Builder() // get request builder
                    .url(requestUrl) // set request url
                    .post(requestBody) // set body
                    .addHeader("Accept", "application/json") // add json support
                    .build(); // build request

            okhttp3.Response response = httpClient.newCall(request) // create call
                    .execute(); // send request

            // A non-2xx status falls through to the null return, the same result as a thrown
            // exception.
            if (response.isSuccessful()) { // if the response is successful
                // The whole body is read into memory as a single string.
                return response.body().string(); // return body as a string
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Videos keep their original file name with no extension probing, and are sent with the
     * generic video media type.
     */
    public static String uploadVideo(String requestUrl, String filePath) {
        File file = new File(filePath);
        String fileName = file.getName();
        return uploadFile(requestUrl, filePath, fileName, videoMediaType);
    }
}
