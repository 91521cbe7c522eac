// Stand-in for Android-Image-Cropper's CropImageView: here only the holder of its Guidelines option (the app shows
// no crop view of its own).
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    /** Whether the crop screen draws guidelines over the image. */
    public enum Guidelines {
        /**
         * Only ON exists here; the library also defines OFF and ON_TOUCH.
         */
        ON
    }
}
