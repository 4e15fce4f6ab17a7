/*
 * Works on the OSS object driver/<driverId>/<imageName>.jpg. The host must implement Listener, and
 * it must call setDriver only after the view exists, because setDriver uses actionsView and builds
 * the key from driverId. The buttons only request permissions through LicensePermissions;
 * pickFromStorage and takePhoto start the pickers and are not called within this class. An OK
 * activity result copies the image into a cache file and uploads it. OSS callbacks are posted to
 * the main thread before any view or listener is touched.
 */
package com.alnotix.android.common.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import static butterknife.ButterKnife.findById;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alnotix.android.common.CommonApplication;
import com.alnotix.android.common.R;
import com.alnotix.android.common.net.OssImageStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

/**
 * One licence photo of the driver, named by the "imageName" argument: shows the stored photo and
 * uploads a new one from storage or the camera.
 */
public class LicenseFragment extends Fragment {

    /**
     * The hosting context must implement this; otherwise the cast in onAttach throws
     * ClassCastException. It is called on the main thread after each successful upload, with this
     * fragment's image name.
     */
    public interface Listener {
        void onImageUpdated(String imageName);
    }

    /**
     * onActivityResult tells the two pickers apart by these request codes and ignores any other
     * code.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int TAKE_PHOTO_REQUEST = 2;

    @Inject protected OssImageStore ossImageStore;

    /**
     * OSS completion callbacks post through this main-looper handler, so views and the listener
     * are only touched on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageView imageView;
    private View actionsView;
    private Listener listener;
    /**
     * Null until setDriver runs; string concatenation would then put the text null into the object
     * key.
     */
    private Long driverId;
    /**
     * Turns true after a successful load or upload and is never reset to false in this class.
     */
    private boolean ready;
    /**
     * Created in takePhoto and read back in onActivityResult. It lives only in this field, not in
     * saved instance state.
     */
    private Uri photoUri;

    /**
     * A fragment inflated from a layout gets no arguments, and LicenseActivity puts the image name
     * into them after inflation.
     */
    public LicenseFragment() {
        // Without this Bundle, getArguments would return null and getImageName would throw.
        setArguments(new Bundle());
    }

    /**
     * Casting here makes a host without Listener fail at attach time rather than at the first
     * upload.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonApplication.getInstance().getAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_license, container, false);
        imageView = (ImageView) findById(view, R.id.license_image);
        actionsView = findById(view, R.id.license_actions);

        findById(view, R.id.pick_from_storage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only requests storage permission; pickFromStorage is what starts the chooser.
                LicensePermissions.requestStoragePermission(LicenseFragment.this);
            }
        });

        findById(view, R.id.take_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LicensePermissions.requestCameraStoragePermission(LicenseFragment.this);
            }
        });
        return view;
    }

    /**
     * Loads the stored photo. A new photo can be taken only while the driver is not verified
     * (false); null means waiting for review.
     */
    public void setDriver(Long id, Boolean verified) {
        driverId = id;
        // Boolean.FALSE.equals avoids unboxing, so a null value hides the actions just as TRUE
        // does, instead of throwing.
        actionsView.setVisibility(Boolean.FALSE.equals(verified) ? View.VISIBLE : View.GONE);
        // Needs driverId assigned first, because the object key is built from it.
        loadImage();
    }

    public boolean isReady() {
        return ready;
    }

    public void pickFromStorage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * Inserts a MediaStore entry titled with the image name and passes it as EXTRA_OUTPUT. The
     * camera writes the photo there, so the result is read from photoUri rather than from the
     * returned Intent.
     */
    public void takePhoto() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, getImageName());
        photoUri = getActivity().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, TAKE_PHOTO_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LicensePermissions.handleRequestResult(this, requestCode, grantResults);
    }

    /**
     * A cancelled picker returns early, leaving the shown image and ready unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE_REQUEST) {
            uploadImage(data.getData());
        }
        else if (requestCode == TAKE_PHOTO_REQUEST) {
            // With EXTRA_OUTPUT set, the camera's result Intent need not carry the image, so the
            // stored photoUri is uploaded instead.
            uploadImage(photoUri);
        }
    }

    private String getImageName() {
        // getString returns null when the host never put an imageName, and that null would then
        // appear in both file names and keys.
        return getArguments().getString("imageName");
    }

    /**
     * Example: driverId 42 and image name front give driver/42/front.jpg. loadImage and
     * uploadImage use the same key.
     */
    private String getObjectKey() {
        return "driver/" + driverId + "/" + getImageName() + ".jpg";
    }

    /**
     * Decodes on the callback's thread and posts only the view update to the main thread. A failed
     * fetch leaves the image and ready as they were.
     */
    private void loadImage() {
        ossImageStore.asyncGetImage(getObjectKey(),
                new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                        // decodeStream returns null for data it cannot decode. That null still
                        // reaches setImageBitmap, which clears the view, and ready still becomes
                        // true.
                        final Bitmap bitmap = BitmapFactory.decodeStream(result.getObjectContent());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                                ready = true;
                            }
                        });
                    }

                    @Override
                    public void onFailure(GetObjectRequest request, ClientException clientException,
                            ServiceException serviceException) {
                    }
                });
    }

    /**
     * Copies the picked photo to a cache file, which OssImageStore reads, then uploads it.
     */
    private void uploadImage(Uri uri) {
        // The file is named after the image alone, so each upload for the same name overwrites the
        // previous cached copy.
        File file = new File(getActivity().getCacheDir(), getImageName() + ".jpg");
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            // Copies in 8192-byte chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
        } catch (IOException e) {
            // Any IOException during the copy, including a source that cannot be opened, shows a
            // message and skips the upload.
            Snackbar.make(imageView, "读取照片失败！", Snackbar.LENGTH_LONG).show();
            return;
        }

        // The upload starts only after the copy has finished, because it reads the file by its
        // path.
        ossImageStore.asyncPutImage(getObjectKey(), file.getPath(),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Sets ready, tells the host which image changed, then reloads
                                // from OSS so that the view shows the stored copy.
                                ready = true;
                                listener.onImageUpdated(getImageName());
                                loadImage();
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException,
                            ServiceException serviceException) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A failed upload only shows a message; ready and the displayed
                                // image stay as they were.
                                Snackbar.make(imageView, "上传照片失败！", Snackbar.LENGTH_LONG).show();
                            }
                        });
                    }
                }, null);
    }
}
