// Stand-in for Android-Image-Cropper's CropImageActivity (declared in the manifest). It asks for an image
// (ACTION_GET_CONTENT, image/*) unless the intent carries one (CropImage.CROP_IMAGE_EXTRA_SOURCE), and returns that
// image's uri as it is, as a CropImage.ActivityResult: RESULT_OK with the uri, RESULT_CANCELED when nothing was
// picked, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error when the picker returned no image.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        if (source != null) {
            finishWith(RESULT_OK, new CropImage.ActivityResult(source, null));
        } else if (savedInstanceState == null) {
            // Only the document picker is offered here; the library's screen opens a chooser that
            // also lists camera apps.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE), PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) return;
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (data == null || data.getData() == null) {
            finishWith(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                    new CropImage.ActivityResult(null, new IllegalStateException("no image was picked")));
        } else {
            finishWith(RESULT_OK, new CropImage.ActivityResult(data.getData(), null));
        }
    }

    private void finishWith(int resultCode, CropImage.ActivityResult result) {
        setResult(resultCode, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
        finish();
    }
}
