package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A country of the seeded lookup table: id, name, two-letter code (countryPrefix) and language.
 */
@Entity
public class BBCountryObject {

    @Id(assignable = true)
    long countryId;
    String name;
    String countryPrefix;
    String countryLang;

    public BBCountryObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BBCountryObject(long countryId, String name, String countryPrefix, String countryLang) {
        this.countryId = countryId;
        this.name = name;
        this.countryPrefix = countryPrefix;
        this.countryLang = countryLang;
    }

    public long getId() {
        return countryId;
    }

    public long getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }

    public String getCountryName() {
        return name;
    }
}
