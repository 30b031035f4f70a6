package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A theme file name to cache from the template folder.
 */
@Entity
public class BBFilesObject {

    @Id(assignable = true)
    long fileId;
    String fileName;

    public BBFilesObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BBFilesObject(long fileId, String fileName) {
        this.fileId = fileId;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
