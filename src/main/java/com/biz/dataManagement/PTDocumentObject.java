/*
 * Entity holding a stored document record: a long id used as the store key plus thirteen string
 * fields. It is filled either field by field through the setters or all at once through the full
 * constructor. PTDocumentObjectCursor reads the fields directly, and several accessors use names
 * that differ from the fields they touch.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A document sent to or by the customer: server id, title, url and local copy, the dates of its
 * creation, sending and receipt, who uploaded it ("user" or the business), its form and view.
 */
@Entity
public class PTDocumentObject {

    /**
     * Store key, left at 0 by the no-argument constructor. PTDocumentObjectCursor.put writes the
     * assigned id back here.
     */
    @Id
    long id;
    /**
     * Record id from the server, distinct from id. setRecordId, getRowId and getId all write or
     * read this field.
     */
    String serverId;
    String documentBizID;
    String title;
    String url;
    String local_path;
    String create_date;
    String send_date;
    String receive_date;
    String uploaded_by;
    String external_id;
    String form_id;
    String view;
    String type;

    /**
     * Leaves every string null and id at 0, so the object is then filled through the setters.
     */
    public PTDocumentObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public PTDocumentObject(long id, String serverId, String documentBizID, String title, String url, String local_path, String create_date, String send_date, String receive_date, String uploaded_by, String external_id, String form_id, String view, String type) {
        this.id = id;
        this.serverId = serverId;
        this.documentBizID = documentBizID;
        this.title = title;
        this.url = url;
        this.local_path = local_path;
        this.create_date = create_date;
        this.send_date = send_date;
        this.receive_date = receive_date;
        this.uploaded_by = uploaded_by;
        this.external_id = external_id;
        this.form_id = form_id;
        this.view = view;
        this.type = type;
    }

    public void setRecordId(String serverId) {
        this.serverId = serverId;
    }

    public String getRowId() {
        return serverId;
    }

    /**
     * Returns serverId as a String, not the long store key held in id; no accessor here returns
     * id.
     */
    public String getId() {
        return serverId;
    }

    public void setBizId(String documentBizID) {
        this.documentBizID = documentBizID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLocalPath(String local_path) {
        this.local_path = local_path;
    }

    public String getLocalPath() {
        return local_path;
    }

    /**
     * Writes create_date, which getCreatedDate reads back under a different name.
     */
    public void setAddDate(String create_date) {
        this.create_date = create_date;
    }

    public String getCreatedDate() {
        return create_date;
    }

    public void setSendDate(String send_date) {
        this.send_date = send_date;
    }

    public String getSentDate() {
        return send_date;
    }

    public void setReceiveDate(String receive_date) {
        this.receive_date = receive_date;
    }

    public String getReceivedDate() {
        return receive_date;
    }

    public void setUploadedBy(String uploaded_by) {
        this.uploaded_by = uploaded_by;
    }

    /**
     * Returns uploaded_by, the value set through setUploadedBy.
     */
    public String getSenderType() {
        return uploaded_by;
    }

    public void setExternalId(String external_id) {
        this.external_id = external_id;
    }

    public void setFormId(String form_id) {
        this.form_id = form_id;
    }

    public String getFormDataId() {
        return form_id;
    }

    public void setNextView(String view) {
        this.view = view;
    }

    public String getViewType() {
        return view;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
