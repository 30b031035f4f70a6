package com.biz.dataManagement;

import java.io.Serializable;

/**
 * One chart row of a label and a value from the stats_top_pages array of the server (a row is
 * [label, value]). FormBuilder.toJsColoredPairs gives each row its colour by position.
 */
public class ColoredPair implements Serializable {

    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public ColoredPair(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
