/*
 * Stand-in for the unserved library Android Image Cropper (com.theartofdev.edmodo.cropper, by
 * ArthurHub), which is not on a package registry reachable here. It keeps only the members this
 * app calls: the crop-window guidelines setting.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
