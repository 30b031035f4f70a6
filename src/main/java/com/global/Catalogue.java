package com.global;

import android.app.Activity;

import com.biz.dataManagement.ImageResObject;

/**
 * The record of the image files the app has cached on disk, kept in the object store.
 */
public class Catalogue {

    public Catalogue(Activity activity) {
    }

    public void addImage(ImageResObject image) {
        PaptapApplication.getBoxStore().boxFor(ImageResObject.class).put(image);
    }
}
