package com.fennolor.sdk.photo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts one image pick at a time: the gallery (request 10001) or, where no gallery app
 * answers, the camera (request 10000) writing to a new media-store URI. The pick stays pending
 * until reSetGetImage, which the activity result calls.
 */
public class ZLPhotoUtils {
    public static final int REQUEST_CAMERA = 10000;
    public static final int REQUEST_GALLERY = 10001;
    /** A pending pick older than this is taken as lost. */
    private static final long PICK_TIMEOUT_MS = 5 * 60 * 1000;
    private static final ZLPhotoUtils instance = new ZLPhotoUtils();
    private boolean isGetImage = false;
    private long pickStartTime = 0;
    private Uri imageUri;

    public static ZLPhotoUtils getInstance() {
        return instance;
    }

    public boolean isGetImage() {
        return isGetImage;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void reSetGetImage() {
        isGetImage = false;
    }

    /** Clears a pending pick whose result never came back. */
    public void checkNeedReSetGetImage() {
        if (isGetImage && System.currentTimeMillis() - pickStartTime > PICK_TIMEOUT_MS) {
            reSetGetImage();
        }
    }

    public void getImage(Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallery.setType("image/*");
        if (gallery.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(gallery, REQUEST_GALLERY);
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo_" + System.currentTimeMillis() + ".jpg");
            imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            activity.startActivityForResult(camera, REQUEST_CAMERA);
        }
        isGetImage = true;
        pickStartTime = System.currentTimeMillis();
    }
}
