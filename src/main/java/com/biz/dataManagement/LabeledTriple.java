package com.biz.dataManagement;

import java.io.Serializable;

/**
 * One chart row of a label and two values, as AppItem reads it from the stats_entries array
 * of the server (a row is [label, first, second]).
 */
public class LabeledTriple implements Serializable {

    private String label;
    private String firstValue;
    private String secondValue;

    public String getLabel() {
        return label;
    }

    public String getFirstValue() {
        return firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public LabeledTriple(String label, String firstValue, String secondValue) {
        this.label = label;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
