package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A registration field of the business: field id, label, required flag ("1"), order, row kind
 * (f_type) and the customer column (f_db_name) it fills.
 */
@Entity
public class BizRegistrationFieldsData {

    @Id
    long boxid;
    String f_id;
    String f_label;
    String f_req;
    String f_index;
    String f_type;
    String f_db_name;

    public BizRegistrationFieldsData() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BizRegistrationFieldsData(long boxid, String f_id, String f_label, String f_req, String f_index, String f_type, String f_db_name) {
        this.boxid = boxid;
        this.f_id = f_id;
        this.f_label = f_label;
        this.f_req = f_req;
        this.f_index = f_index;
        this.f_type = f_type;
        this.f_db_name = f_db_name;
    }

    public void setFieldId(String f_id) {
        this.f_id = f_id;
    }

    public void setLabel(String f_label) {
        this.f_label = f_label;
    }

    public String getLabel() {
        return f_label;
    }

    public void setRequired(String f_req) {
        this.f_req = f_req;
    }

    public String getRequiredFlag() {
        return f_req;
    }

    public void setOrder(String f_index) {
        this.f_index = f_index;
    }

    public void setType(String f_type) {
        this.f_type = f_type;
    }

    /** The field id (cfi_field_id): EditProfileActivity tells the gender (1), state (5), country (7) and email (13) rows by it. */
    public String getTypeCode() {
        return f_id;
    }

    /** Given the customer column (BBFieldsObject.getFieldType), read back by getFieldKey. */
    public void setFieldType(String f_db_name) {
        this.f_db_name = f_db_name;
    }

    /** The row kind (cfi_type: textfieldname, textfieldemail, textfieldphone, radiobox, date, combobox, image): its row layout is customer_<kind>. */
    public String getFieldType() {
        return f_type;
    }

    public String getFieldKey() {
        return f_db_name;
    }
}
