package com.biz.dataManagement;

import java.io.Serializable;

/**
 * One chart row of a label and a value, as AppItem reads it from a stats array of the server
 * (a row is [label, value]). FormBuilder.toJsPairs writes it back into a chart script.
 */
public class NamedValue implements Serializable {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public NamedValue(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
