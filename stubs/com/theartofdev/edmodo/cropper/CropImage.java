// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), which no registry serves. The
// one-letter names are those the callers use.
// Starts CropImageActivity, which crops the image to the aspect ratio around its centre, scales it to
// the requested size and answers with the cropped file's Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_WIDTH = "CROP_IMAGE_EXTRA_WIDTH";
    static final String EXTRA_HEIGHT = "CROP_IMAGE_EXTRA_HEIGHT";
    static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";
    static final String EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result that CropImageActivity handed back, or null without one. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT),
                (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static final class ActivityBuilder {
        private final Intent extras = new Intent();

        ActivityBuilder(Uri source) {
            extras.putExtra(EXTRA_SOURCE, source);
        }

        /** The crop screen's title. */
        public ActivityBuilder b(CharSequence title) {
            extras.putExtra(EXTRA_TITLE, title);
            return this;
        }

        /** The crop's aspect ratio. */
        public ActivityBuilder a(int aspectX, int aspectY) {
            extras.putExtra(EXTRA_ASPECT_X, aspectX);
            extras.putExtra(EXTRA_ASPECT_Y, aspectY);
            return this;
        }

        /** The size, in pixels, the cropped image is scaled to. */
        public ActivityBuilder e(int width, int height) {
            extras.putExtra(EXTRA_WIDTH, width);
            extras.putExtra(EXTRA_HEIGHT, height);
            return this;
        }

        public Intent getIntent(Context context) {
            return new Intent(extras).setClass(context, CropImageActivity.class);
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image. */
        public Uri e() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
