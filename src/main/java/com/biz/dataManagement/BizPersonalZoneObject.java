package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A personal-zone entry: its type (module key such as "benefits") and label.
 */
@Entity
public class BizPersonalZoneObject {

    @Id
    long id;
    String type;
    String label;

    public BizPersonalZoneObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BizPersonalZoneObject(long id, String type, String label) {
        this.id = id;
        this.type = type;
        this.label = label;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getModuleType() {
        return type;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return label;
    }
}
