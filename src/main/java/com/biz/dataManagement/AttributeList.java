package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The variants (attribute combinations) of a product, each a BizDataStore. BizDataUtils keeps two:
 * all the variants BizLoader read, and those still matching the attributes picked so far.
 */
public class AttributeList implements Serializable {

    private ArrayList<BizDataStore> items = new ArrayList<>();

    public ArrayList<BizDataStore> getItems() {
        return items;
    }
}
