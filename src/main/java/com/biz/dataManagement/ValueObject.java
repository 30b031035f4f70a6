package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One value of an attribute or option list: id, name, data (for example a color), position and
 * whether it is selected.
 */
@Entity
public class ValueObject {

    @Id
    long valId;
    String valName;
    String valData;
    int valPos;
    boolean valActive;

    public ValueObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public ValueObject(long valId, String valName, String valData, int valPos, boolean valActive) {
        this.valId = valId;
        this.valName = valName;
        this.valData = valData;
        this.valPos = valPos;
        this.valActive = valActive;
    }

    public void setId(long valId) {
        this.valId = valId;
    }

    public void setId(int valId) {
        this.valId = valId;
    }

    public long getId() {
        return valId;
    }

    public void setName(String valName) {
        this.valName = valName;
    }

    public String getName() {
        return valName;
    }

    public String getLabel() {
        return valName;
    }

    public void setData(String valData) {
        this.valData = valData;
    }

    public String getValue() {
        return valData;
    }

    public String getColor() {
        return valData;
    }

    public void setColor(String valData) {
        this.valData = valData;
    }

    public void setPos(int valPos) {
        this.valPos = valPos;
    }

    public void setSelected(boolean valActive) {
        this.valActive = valActive;
    }
}
