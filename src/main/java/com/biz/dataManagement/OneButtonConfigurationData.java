/*
 * Stores one home-screen engagement button as an ObjectBox entity with a store-assigned key and a
 * to-many link to its BBEngagementParams. Each setter fills one field, while several getters read
 * the same field under different names. As a result, title, regularTitle, text, regularText, type,
 * actionSeclector, size, entityType and entityId each back two or three getters.
 * OneButtonConfigurationDataCursor writes the fields, assigns boxId on put, and attaches the store
 * that the relation needs.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

/**
 * An engagement button of the home screen. title/text are shown while its action is
 * available, regularTitle/regularText otherwise. type is the action type ("module",
 * "function"), actionSeclector the action name, entityType/entityId the module and item it opens.
 */
@Entity
public class OneButtonConfigurationData {

    /**
     * Zero until the first put, when the store assigns an id and the cursor writes it back here.
     */
    @Id
    long boxId;
    String engId;
    String bizId;
    String symbol;
    String title;
    String text;
    String type;
    String regularSelector;
    String regularTitle;
    String regularText;
    String actionSeclector;
    /**
     * isPressed, hasCoupon and hasCalendar have no accessors in this class, yet the cursor still
     * writes them on every put.
     */
    String isPressed;
    String size;
    String entityType;
    String entityId;
    boolean hasCoupon;
    boolean hasCalendar;
    String externalId;
    /**
     * Built with this object and the relation from OneButtonConfigurationDataInfo, so creating the
     * first button also initializes that class. The cursor applies any pending changes of this
     * list after put.
     */
    ToMany<BBEngagementParams> paramsObjects = new ToMany<>(this, OneButtonConfigurationDataInfo.paramsObjectsRelation);
    /**
     * Transient, so it is not stored as a property. The cursor sets it on put so the relation can
     * reach the store.
     */
    transient BoxStore __boxStore;

    public OneButtonConfigurationData() {
    }

    public void setEngId(String engId) {
        this.engId = engId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getIconName() {
        return symbol;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActiveTitle() {
        return title;
    }

    public String getActiveCenterText() {
        return title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getActiveSubtitle() {
        return text;
    }

    public String getActiveBottomText() {
        return text;
    }

    public void setEngType(String type) {
        this.type = type;
    }

    public String getActionType() {
        return type;
    }

    /**
     * getEngageAction returns type, while getEngageType returns actionSeclector, so the two names
     * read crossed fields.
     */
    public String getEngageAction() {
        return type;
    }

    public void setRegularSelector(String regularSelector) {
        this.regularSelector = regularSelector;
    }

    public void setRegularTitle(String regularTitle) {
        this.regularTitle = regularTitle;
    }

    public String getTitle() {
        return regularTitle;
    }

    public String getCenterText() {
        return regularTitle;
    }

    public void setRegularText(String regularText) {
        this.regularText = regularText;
    }

    public String getSubtitle() {
        return regularText;
    }

    public String getBottomText() {
        return regularText;
    }

    public void setActionSelector(String actionSeclector) {
        this.actionSeclector = actionSeclector;
    }

    public String getAction() {
        return actionSeclector;
    }

    public String getActionName() {
        return actionSeclector;
    }

    public String getEngageType() {
        return actionSeclector;
    }

    public void setBubbleSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }

    /**
     * getKey and getSize both return size, the value set through setBubbleSize.
     */
    public String getKey() {
        return size;
    }

    public void setEngEntity(String entityType) {
        this.entityType = entityType;
    }

    /**
     * getModId and getModuleId both return entityType, which is set through setEngEntity.
     */
    public String getModId() {
        return entityType;
    }

    public String getModuleId() {
        return entityType;
    }

    public void setEngEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEngEntityId() {
        return entityId;
    }

    public String getItemId() {
        return entityId;
    }

    public void setEngExternalId(String externalId) {
        this.externalId = externalId;
    }

    public ToMany<BBEngagementParams> getParams() {
        return paramsObjects;
    }

    public ToMany<BBEngagementParams> getEngageParams() {
        return paramsObjects;
    }
}
