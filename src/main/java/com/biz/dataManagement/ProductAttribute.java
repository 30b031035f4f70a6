package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product attribute of the shop (such as size or colour) with its values, as the attribute
 * editor edits it. A value has the keys id, name, data and pos, as BizLoader reads them.
 */
public class ProductAttribute implements Serializable {

    private int id;
    private String name;
    private String type = "";
    private ArrayList<ValueObject> values = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<ValueObject> getValues() {
        return values;
    }

    public void setValues(JSONArray values) throws JSONException {
        this.values = new ArrayList<>();
        for (int i = 0; i < values.length(); i++) {
            JSONObject valueJson = values.getJSONObject(i);
            ValueObject value = new ValueObject();
            value.setId(Integer.parseInt(valueJson.getString("id")));
            value.setName(valueJson.getString("name"));
            value.setData(valueJson.getString("data"));
            value.setPos(Integer.parseInt(valueJson.getString("pos")));
            this.values.add(value);
        }
    }

    public void clearValues() {
        values.clear();
    }
}
