/*
 * A stored ObjectBox entity for one navigation entry: eight Strings plus the store key boxId,
 * written by BizNavigationObjectCursor. Several getters return the same field under different
 * names.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One entry of the business navigation bar. modId is the entity (module) id, selector the
 * action name ("showModules", "showMore"), viewType the entity type ("module", "menu") and
 * index the action type ("-1" for home).
 */
@Entity
public class BizNavigationObject {

    /**
     * The store key. It is 0 until a put assigns one, and getId does not return it.
     */
    @Id
    long boxId;
    String bizId;
    String name;
    String iconName;
    String index;
    String modId;
    String selector;
    String viewType;
    String navExternalId;

    public BizNavigationObject() {
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setLabel(String name) {
        this.name = name;
    }

    public String getLabel() {
        return name;
    }

    /**
     * Returns the same field as getLabel.
     */
    public String getTitle() {
        return name;
    }

    public void setIcon(String iconName) {
        this.iconName = iconName;
    }

    public String getIcon() {
        return iconName;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getActionType() {
        return index;
    }

    public void setEntityId(String modId) {
        this.modId = modId;
    }

    public String getModuleId() {
        return modId;
    }

    /**
     * Returns modId, the module id, not the store key boxId.
     */
    public String getId() {
        return modId;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public String getAction() {
        return selector;
    }

    /**
     * getAction, getCode and getKey all return selector.
     */
    public String getCode() {
        return selector;
    }

    public String getKey() {
        return selector;
    }

    public void setEntityType(String viewType) {
        this.viewType = viewType;
    }

    public String getType() {
        return viewType;
    }

    public void setExternalId(String navExternalId) {
        this.navExternalId = navExternalId;
    }

    public String getTargetId() {
        return navExternalId;
    }
}
