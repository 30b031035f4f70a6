/*
 * Holds one subscription-or-pass record as plain fields that the store persists directly. Its many
 * alias setters and getters each read or write one of those fields, so several names reach the
 * same value and whichever setter runs last wins. The connected items live in a mutable list that
 * ConnectedItemsConverter turns into JSON text when a cursor writes the object, and back into a
 * list when the store reads it. priceLabel and classId are transient, so neither Java
 * serialization nor a cursor's put writes them.
 */
package com.biz.dataManagement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * What subscriptions and punch passes share: title, texts, price, texture, validity (usagePeriod:
 * "unlimited"/"limited", usagePeriodNumber, usagePeriodUnit), usage rule (usageRuleType,
 * usageRuleCapacity, usageRulePeriodUnit), validity timestamps and the connected items, stored as
 * JSON text.
 */
@Entity
public class BBMultiUseObject implements Serializable {

    /**
     * Starts at 0 and stays so until the first put; the cursor then writes the assigned id back
     * here, so later puts update the same record.
     */
    @Id
    long boxId;
    String title;
    String disclaimer;
    /**
     * A primitive float, so an unset price reads as 0.0 rather than null; the cursor always sends
     * it, storing 0.0 when unset.
     */
    float price;
    String createdDate;
    /**
     * Texture index, always sent by the cursor, so an unset value is stored as 0.
     */
    int backgroundImageNumber;
    String description;
    String color;
    String connectedItemType;
    /**
     * Both usage timestamps are kept as text; nothing in this class parses or compares them.
     */
    String startUsagePeriodTimestamp;
    String endUSagePeriodTimestamp;
    String nextViewType;
    String usagePeriodNumber;
    String usagePeriodUnit;
    String usagePeriod;
    String usageRuleCapacity;
    String usageRulePeriodUnit;
    String usageRuleType;
    String imageUrl;
    /**
     * Starts empty rather than null, so addConnectedItem works on a fresh object.
     * setConnectedItems may replace it with null; the cursor then stores no value, and a later
     * read gives null, not an empty list.
     */
    ArrayList<BBListItem> connectedItems = new ArrayList<>();
    /**
     * Lives only in memory: a value set here is lost after a store round trip or a serialize and
     * deserialize.
     */
    transient String priceLabel;
    transient String classId;

    public BBMultiUseObject() {
    }

    public void setHeader(String title) {
        this.title = title;
    }

    public void setHead(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getLabel() {
        return title;
    }

    public void setInfo(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Unboxes the argument, so passing a null Float throws NullPointerException.
     */
    public void setPrice(Float price) {
        this.price = price;
    }

    public float getPrice() {
        return price;
    }

    public void setDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Writes createdDate just as setDate does.
     */
    public void setPurchaseTime(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCreateDate() {
        return createdDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * setIconId and setIcon both write backgroundImageNumber, which the three texture getters
     * below return unchanged.
     */
    public void setIconId(int backgroundImageNumber) {
        this.backgroundImageNumber = backgroundImageNumber;
    }

    public void setIcon(int backgroundImageNumber) {
        this.backgroundImageNumber = backgroundImageNumber;
    }

    public int getTextureNumber() {
        return backgroundImageNumber;
    }

    public int getTexture() {
        return backgroundImageNumber;
    }

    public int getTextureIndex() {
        return backgroundImageNumber;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesc(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return description;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getItemType() {
        return connectedItemType;
    }

    public void setUsagePeriodStart(String startUsagePeriodTimestamp) {
        this.startUsagePeriodTimestamp = startUsagePeriodTimestamp;
    }

    /**
     * getStartDate, getStartTimestamp, getValidFromTimestamp and getStartTime all return the same
     * stored start text.
     */
    public String getStartDate() {
        return startUsagePeriodTimestamp;
    }

    public String getStartTimestamp() {
        return startUsagePeriodTimestamp;
    }

    public String getValidFromTimestamp() {
        return startUsagePeriodTimestamp;
    }

    public String getStartTime() {
        return startUsagePeriodTimestamp;
    }

    public void setUsagePeriodEnd(String endUSagePeriodTimestamp) {
        this.endUSagePeriodTimestamp = endUSagePeriodTimestamp;
    }

    public String getEndDate() {
        return endUSagePeriodTimestamp;
    }

    public String getEndTimestamp() {
        return endUSagePeriodTimestamp;
    }

    public String getValidToTimestamp() {
        return endUSagePeriodTimestamp;
    }

    public String getEndTime() {
        return endUSagePeriodTimestamp;
    }

    public void setNextView(String nextViewType) {
        this.nextViewType = nextViewType;
    }

    public String getViewType() {
        return nextViewType;
    }

    public void setUsagePeriodNumber(String usagePeriodNumber) {
        this.usagePeriodNumber = usagePeriodNumber;
    }

    /**
     * getValidityAmount, getValidityCount and getValidPeriodCount return usagePeriodNumber as
     * stored text; for example, "30" comes back as "30" and is never parsed.
     */
    public String getValidityAmount() {
        return usagePeriodNumber;
    }

    public String getValidityCount() {
        return usagePeriodNumber;
    }

    public String getValidPeriodCount() {
        return usagePeriodNumber;
    }

    public void setUsagePeriodUnit(String usagePeriodUnit) {
        this.usagePeriodUnit = usagePeriodUnit;
    }

    public String getValidityUnit() {
        return usagePeriodUnit;
    }

    public String getValidityPeriod() {
        return usagePeriodUnit;
    }

    public String getValidPeriodUnit() {
        return usagePeriodUnit;
    }

    public void setUsagePeriod(String usagePeriod) {
        this.usagePeriod = usagePeriod;
    }

    /**
     * Writes usagePeriod, like setUsagePeriod; it leaves usageRuleType untouched.
     */
    public void setUsageType(String usagePeriod) {
        this.usagePeriod = usagePeriod;
    }

    /**
     * The three getters from here down read usagePeriod, the unlimited or limited kind.
     */
    public String getValidityType() {
        return usagePeriod;
    }

    public String getValidType() {
        return usagePeriod;
    }

    public String getExpirationType() {
        return usagePeriod;
    }

    public void setUsageRuleCapacity(String usageRuleCapacity) {
        this.usageRuleCapacity = usageRuleCapacity;
    }

    public void setUsageCapacity(String usageRuleCapacity) {
        this.usageRuleCapacity = usageRuleCapacity;
    }

    public String getUsageAmount() {
        return usageRuleCapacity;
    }

    public String getUsageCount() {
        return usageRuleCapacity;
    }

    public void setUsageRulePeriodUnit(String usageRulePeriodUnit) {
        this.usageRulePeriodUnit = usageRulePeriodUnit;
    }

    public void setPeriodUnit(String usageRulePeriodUnit) {
        this.usageRulePeriodUnit = usageRulePeriodUnit;
    }

    public String getUsageUnit() {
        return usageRulePeriodUnit;
    }

    /**
     * Returns usageRulePeriodUnit, the unit of the usage rule, not the usagePeriod field.
     */
    public String getUsagePeriod() {
        return usageRulePeriodUnit;
    }

    public String getUnit() {
        return usageRulePeriodUnit;
    }

    public void setUsageRuleType(String usageRuleType) {
        this.usageRuleType = usageRuleType;
    }

    public void setUsageRule(String usageRuleType) {
        this.usageRuleType = usageRuleType;
    }

    /**
     * Reads usageRuleType, so it does not return what setUsageType wrote.
     */
    public String getUsageType() {
        return usageRuleType;
    }

    public String getUsageLimitType() {
        return usageRuleType;
    }

    public void setIconName(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImage() {
        return imageUrl;
    }

    public void setConnectedItems(ArrayList<BBListItem> connectedItems) {
        this.connectedItems = connectedItems;
    }

    public ArrayList<BBListItem> getConnectedItems() {
        return connectedItems;
    }

    /**
     * Writes connectedItemType, which getItemType reads back.
     */
    public void setMainItemId(String connectedItemType) {
        this.connectedItemType = connectedItemType;
    }

    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * Appends to the current list; if setConnectedItems has put null there, this throws
     * NullPointerException.
     */
    public void addConnectedItem(BBListItem item) {
        connectedItems.add(item);
    }

    /**
     * Stores the connected items as the JSON text of the list and reads them back.
     */
    public static class ConnectedItemsConverter implements PropertyConverter<ArrayList<BBListItem>, String> {
        /**
         * Built once from an anonymous TypeToken subclass, so Gson keeps the element type and
         * rebuilds BBListItem objects rather than generic maps.
         */
        private static final Type LIST_TYPE = new TypeToken<ArrayList<BBListItem>>() {
        }.getType();

        @Override
        public ArrayList<BBListItem> convertToEntityProperty(String databaseValue) {
            // A record stored without this property comes back as null, not as an empty list.
            if (databaseValue == null) {
                return null;
            }
            return new Gson().fromJson(databaseValue, LIST_TYPE);
        }

        @Override
        public String convertToDatabaseValue(ArrayList<BBListItem> entityProperty) {
            // Gson writes each item's fields by name and omits null ones; for example, one item
            // with extId "7" and title "Yoga" becomes [{"extId":"7","title":"Yoga"}]. The cursors
            // call this only for a non-null list.
            return new Gson().toJson(entityProperty, LIST_TYPE);
        }
    }
}
