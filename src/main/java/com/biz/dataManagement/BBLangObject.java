package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A language of the seeded lookup table. isoLang holds the ISO 639-1 code that the device
 * language is matched against.
 */
@Entity
public class BBLangObject {

    @Id(assignable = true)
    long lngId;
    String lngPrefix;
    String lngName;
    String lngDirect;
    String isoLang;

    public BBLangObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BBLangObject(long lngId, String lngPrefix, String lngName, String lngDirect, String isoLang) {
        this.lngId = lngId;
        this.lngPrefix = lngPrefix;
        this.lngName = lngName;
        this.lngDirect = lngDirect;
        this.isoLang = isoLang;
    }

    public long getId() {
        return lngId;
    }

    public String getName() {
        return lngName;
    }
}
