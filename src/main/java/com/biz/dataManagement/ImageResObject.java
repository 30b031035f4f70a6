package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A cached image file and its size, recorded by the image catalogue.
 */
@Entity
public class ImageResObject {

    @Id
    long id;
    String filename;
    long filesize;

    public ImageResObject() {
    }

    public ImageResObject(String filename, long filesize) {
        this.filename = filename;
        this.filesize = filesize;
    }


}
