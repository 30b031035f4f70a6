/*
 * Holds one tab-bar utility row stored by ObjectBox: six strings, four booleans and a full
 * constructor that the store uses when reading. Several fields can be read under more than one
 * getter name, and fuIcon and fuIndex have only setters.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A utility (tab-bar action) of the business. fuId is the utility key ("11", "12", ...),
 * fuSelector the action name, fuInfo its data (item id, link or text) and the four flags its
 * display options.
 */
@Entity
public class BBUtilsObject {

    /**
     * Starts at 0 in objects built with the no-arg constructor, and each put overwrites it with
     * the key the store used. getId does not return it.
     */
    @Id
    long boxid;
    String fuId;
    String fuLabel;
    String fuIcon;
    String fuIndex;
    String fuSelector;
    String fuInfo;
    /**
     * Each flag is read under three names, such as first flag, selected tab or open external for
     * fuBool1, and fuBool2 to fuBool4 follow the same pattern.
     */
    boolean fuBool1;
    boolean fuBool2;
    boolean fuBool3;
    boolean fuBool4;

    public BBUtilsObject() {
    }

    /**
     * Used by the store to build a read object: the parameters follow the property order of
     * the model.
     */
    public BBUtilsObject(long boxid, String fuId, String fuLabel, String fuIcon, String fuIndex, String fuSelector, String fuInfo, boolean fuBool1, boolean fuBool2, boolean fuBool3, boolean fuBool4) {
        this.boxid = boxid;
        this.fuId = fuId;
        this.fuLabel = fuLabel;
        this.fuIcon = fuIcon;
        this.fuIndex = fuIndex;
        this.fuSelector = fuSelector;
        this.fuInfo = fuInfo;
        this.fuBool1 = fuBool1;
        this.fuBool2 = fuBool2;
        this.fuBool3 = fuBool3;
        this.fuBool4 = fuBool4;
    }

    public void setFuId(String fuId) {
        this.fuId = fuId;
    }

    /**
     * getKey, getType, getUtilId and getName all return fuId.
     */
    public String getKey() {
        return fuId;
    }

    public String getType() {
        return fuId;
    }

    public String getUtilId() {
        return fuId;
    }

    public String getName() {
        return fuId;
    }

    public void setLabel(String fuLabel) {
        this.fuLabel = fuLabel;
    }

    public String getLabel() {
        return fuLabel;
    }

    public String getTitle() {
        return fuLabel;
    }

    public void setIcon(String fuIcon) {
        this.fuIcon = fuIcon;
    }

    public void setIndex(String fuIndex) {
        this.fuIndex = fuIndex;
    }

    public void setSelector(String fuSelector) {
        this.fuSelector = fuSelector;
    }

    public String getValue() {
        return fuSelector;
    }

    public void setInfo(String fuInfo) {
        this.fuInfo = fuInfo;
    }

    public String getUtilValue() {
        return fuInfo;
    }

    /**
     * Returns fuInfo, the utility's data string, not the store key boxid. The key is read through
     * BBUtilsObjectInfo's id getter.
     */
    public String getId() {
        return fuInfo;
    }

    public String getModId() {
        return fuInfo;
    }

    public String getLink() {
        return fuInfo;
    }

    public void setBool1(boolean fuBool1) {
        this.fuBool1 = fuBool1;
    }

    public boolean isFirstFlag() {
        return fuBool1;
    }

    public boolean isSelectedTab() {
        return fuBool1;
    }

    public boolean isOpenExternal() {
        return fuBool1;
    }

    public void setBool2(boolean fuBool2) {
        this.fuBool2 = fuBool2;
    }

    public boolean isSecondFlag() {
        return fuBool2;
    }

    public boolean isOpenPages() {
        return fuBool2;
    }

    public boolean isShowToolbar() {
        return fuBool2;
    }

    public void setBool3(boolean fuBool3) {
        this.fuBool3 = fuBool3;
    }

    public boolean isThirdFlag() {
        return fuBool3;
    }

    public boolean isOpenMessages() {
        return fuBool3;
    }

    public boolean isShowTitle() {
        return fuBool3;
    }

    public void setBool4(boolean fuBool4) {
        this.fuBool4 = fuBool4;
    }

    public boolean isFourthFlag() {
        return fuBool4;
    }

    public boolean isOpenProducts() {
        return fuBool4;
    }

    public boolean isFullScreen() {
        return fuBool4;
    }
}
