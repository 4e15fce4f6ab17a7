/*
 * Uploads images to OSS and downloads them through a separate image endpoint. The constructor
 * builds two clients that share one configuration and credential provider: uploads go through
 * ossClient and reads through imageClient, both against the bucket named by DriverState's
 * environment. An upload decodes the local file, shrinks it to at most 1920 pixels per side,
 * re-encodes it as JPEG and sends the bytes. If setCallbackUrl was called earlier, the upload also
 * carries callback parameters. Results arrive asynchronously through the SDK callbacks.
 */
package com.alnotix.android.common.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alnotix.android.common.DriverState;
import com.alnotix.android.common.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OssImageStore {

    private static final int CHUNK_SIZE = 256 * 1024;

    /**
     * Stays null until setCallbackUrl is called, and while it is null, uploads carry no callback
     * parameters.
     */
    private String callbackUrl;
    private OSS ossClient;
    private OSS imageClient;
    private String bucket;

    @Inject
    public OssImageStore(Context context, OssCredentialProvider credentialProvider) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
        conf.setSocketTimeout(15 * 1000); // socket timeout 15s
        conf.setMaxConcurrentRequest(5); // max concurrent requests
        conf.setMaxErrorRetry(2); // max retries

        this.ossClient = new OSSClient(context, context.getString(R.string.oss_endpoint), credentialProvider, conf);
        this.imageClient = new OSSClient(context, context.getString(R.string.oss_image_endpoint), credentialProvider, conf);
        // The bucket name is the environment string, so each environment reads and writes its own
        // bucket.
        this.bucket = DriverState.getEnvironment();
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    // Asynchronous get image
    public void asyncGetImage(String object, @NonNull OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        // A null or empty key returns without calling the callback, so the caller never hears
        // back.
        if (object == null || object.equals("")) {
            Log.w("AsyncGetImage", "ObjectNull");
            return;
        }

        Log.d("GetImage", "Start");
        // A fixed suffix is appended to the key, so the image client is asked for that derived
        // name rather than the stored key itself.
        GetObjectRequest get = new GetObjectRequest(bucket, object + "@640h_640w_1l");
        imageClient.asyncGetObject(get, callback);
    }

    // Asynchronous put image
    public void asyncPutImage(String object, String localFile,
            @NonNull OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
            OSSProgressCallback<PutObjectRequest> progressCallback) {
        // Only an empty key is rejected here. A file BitmapFactory cannot decode fails the upload.
        if (object.equals("")) {
            Log.w("AsyncPutImage", "ObjectNull");
            return;
        }

        // A missing file also returns without invoking the callback.
        if (!new File(localFile).exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", localFile);
            return;
        }

        // 压缩图片
        final Bitmap bitmap = BitmapFactory.decodeFile(localFile);
        // Unlike the earlier checks, an undecodable file is reported through onFailure, with a
        // null request and a null service exception.
        if (bitmap == null) {
            Log.w("AsyncPutImage", "NotAnImage");
            callback.onFailure(null, new ClientException("Not an image: " + localFile), null);
            return;
        }
        // For example, a 4000x3000 photo gets scale min(0.48, 0.64) = 0.48 and becomes 1920x1440,
        // while a 1000x800 image is kept as is.
        Bitmap scaled = scaleBitmap(bitmap, 1920, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 means the size saving comes only from scaling. Any input format, such as
        // PNG, is re-encoded as JPEG, which drops transparency.
        scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        final byte[] data = baos.toByteArray();

        ObjectMetadata meta = new ObjectMetadata();
        meta.setContentType("image/jpeg");

        PutObjectRequest put = new PutObjectRequest(bucket, object, data);
        put.setMetadata(meta);

        if (callbackUrl != null) {
            // The double-brace map is an anonymous HashMap subclass that holds a reference to this
            // store. ${object} is a literal string, not Java interpolation, and is passed on as
            // written.
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackUrl);
                    put("callbackBody", "filename=${object}");
                }
            });
        }

        if (progressCallback != null) {
            put.setProgressCallback(progressCallback);
        }

        // Uploads use ossClient, while reads use imageClient.
        ossClient.asyncPutObject(put, callback);
    }

    /**
     * Scales by the smaller of the two width and height ratios, so both sides fit within maxDimens
     * and the aspect ratio is kept. A bitmap already within bounds is returned as the same object,
     * unscaled.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float maxDimens, boolean filter) {
        float scale = Math.min(maxDimens / bitmap.getWidth(), maxDimens / bitmap.getHeight());
        if (scale < 1) {
            return Bitmap.createScaledBitmap(bitmap, Math.round(scale * bitmap.getWidth()),
                    Math.round(scale * bitmap.getHeight()), filter);
        } else {
            return bitmap;
        }
    }

}
