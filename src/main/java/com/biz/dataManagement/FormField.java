/*
 * Serializable holder for one form field's settings, filled through setters and read through
 * getters with no checks and no defaults beyond Java's: null strings and lists, 0 for numbers,
 * false for flags. Several getters read a field that a setter of another name stores. Values set
 * with setRangeMin, setRangeMax, setScaleMin, setScaleMax, setTemplate, setTitle, setHeader and
 * setPending come back from getWidth, getHeight, getWidthRatio, getHeightRatio, getLayoutName,
 * getLabel, getConnectedContent and isModified. The ImageView is the one field left out of
 * serialization.
 */
package com.biz.dataManagement;

import android.widget.ImageView;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One field of a form the app builds (FormBuilder) or reads from the server (FormViewFactory):
 * its id (the view tag), the name it is posted under, its type and layout, value and label, and
 * what its kind needs: options, day hours, image size and ratio, length and input type, the
 * connected content or the list of content headers.
 */
public class FormField implements Serializable {

    private String fieldId;
    private String fieldName;
    private String type;
    private String template;
    private String value;
    private String title;
    private boolean required;
    private boolean readOnly;
    /**
     * Read back by getWidth, as rangeMax is by getHeight; both are plain ints and nothing relates
     * one to the other.
     */
    private int rangeMin;
    private int rangeMax;
    /**
     * Read back by getWidthRatio, as scaleMax is by getHeightRatio; both start at 0.0f.
     */
    private float scaleMin;
    private float scaleMax;
    /**
     * setOptions stores the caller's list itself and getOptions hands that same list out, so later
     * changes to it show through this field.
     */
    private ArrayList<ComboOption> options;
    private DayHours dayHours;
    private int maxLength;
    private int inputType;
    /**
     * Starts as a fresh ContentHeader and is only ever replaced by a non-null value, so
     * getConnectedContent does not return null.
     */
    private ContentHeader header = new ContentHeader();
    private ArrayList<ContentHeader> headers;
    /**
     * Transient, so a deserialized FormField has imageView null and the view has to be set again.
     */
    private transient ImageView imageView;
    /**
     * Written by setPending and read by isModified.
     */
    private boolean modified;
    private int contentType;
    private String contentTypeName;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the value stored by setTemplate.
     */
    public String getLayoutName() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the value stored by setTitle.
     */
    public String getLabel() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public int getWidth() {
        return rangeMin;
    }

    public void setRangeMin(int rangeMin) {
        this.rangeMin = rangeMin;
    }

    public int getHeight() {
        return rangeMax;
    }

    public void setRangeMax(int rangeMax) {
        this.rangeMax = rangeMax;
    }

    public float getWidthRatio() {
        return scaleMin;
    }

    public void setScaleMin(float scaleMin) {
        this.scaleMin = scaleMin;
    }

    public float getHeightRatio() {
        return scaleMax;
    }

    public void setScaleMax(float scaleMax) {
        this.scaleMax = scaleMax;
    }

    public ArrayList<ComboOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<ComboOption> options) {
        this.options = options;
    }

    public DayHours getDayHours() {
        return dayHours;
    }

    public void setDayHours(DayHours dayHours) {
        this.dayHours = dayHours;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public ContentHeader getConnectedContent() {
        return header;
    }

    /** A button not yet connected keeps the empty content it was made with. */
    public void setHeader(ContentHeader header) {
        // A null argument also leaves a header set earlier in place, so setHeader(null) cannot
        // clear it.
        if (header != null) {
            this.header = header;
        }
    }

    public ArrayList<ContentHeader> getContentHeaders() {
        return headers;
    }

    public void setHeaders(ArrayList<ContentHeader> headers) {
        this.headers = headers;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public boolean isModified() {
        return modified;
    }

    public void setPending(boolean modified) {
        this.modified = modified;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentTypeName() {
        return contentTypeName;
    }

    public void setContentTypeName(String contentTypeName) {
        this.contentTypeName = contentTypeName;
    }
}
