package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A customer-registration field: its id, the label key ("menu_label_<labelId>") and the
 * customer column it fills.
 */
@Entity
public class BBFieldsObject {

    @Id(assignable = true)
    long fieldId;
    String labelId;
    String dbField;

    public BBFieldsObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BBFieldsObject(long fieldId, String labelId, String dbField) {
        this.fieldId = fieldId;
        this.labelId = labelId;
        this.dbField = dbField;
    }

    public String getName() {
        return labelId;
    }

    public String getFieldType() {
        return dbField;
    }
}
