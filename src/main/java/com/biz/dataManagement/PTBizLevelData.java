/*
 * Holds one level row as plain fields behind getters and setters, with no logic beyond a few
 * shared fields and the JSON conversion of the sub images. Several pairs of accessors with
 * different names share one field, so writing through either name changes what both read: ld_type,
 * ld_row_id, bookedCount, placesLeft, endValue and ld_sub_images each have two names.
 * Package-private fields can also be read and written from the rest of the package without
 * accessors; private ones only through the methods here. The sub images pass through as text:
 * setLevelImg serializes the object and getLevelImages parses a new one on each call.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One content item (level row) of a business module: a page element, list item, product, class,
 * coupon or news item, with the md_* values the server sends for it (BizLoader.parseLevelData,
 * ShopAdminApi.parseBizLevels) and the display state a list keeps for it. PTCouponObject and
 * PTLoyaltyObject are stored with ObjectBox, so the fields they inherit carry the names of their
 * entity properties (ld_*, md_*, ...) and are read directly by their cursors.
 */
public class PTBizLevelData implements Serializable {

    /**
     * Returned by getId; both setRowId and setRecordId write it, so whichever runs last decides
     * the id.
     */
    int ld_row_id;
    int ld_biz_id;
    int ld_mod_id;
    private String modName;
    int ld_level_no;
    /**
     * Parent row id that nests one level under another; getParentId reads it and setParent writes
     * it.
     */
    int ld_parent;
    int ld_index;
    /**
     * Written only by setPosition and kept apart from ld_index, which setIndex writes, so the two
     * can hold different values.
     */
    private int position;
    int ld_item_type;
    int ld_element_id;
    String ld_sku;
    String ld_icon;
    private String iconUrl;
    /**
     * Read by getImageUrl and written by setImageUrl, while getImage and setPic use md_pic; the
     * two image fields are independent, and initDefaults blanks both.
     */
    String md_first_img;
    private String thumbnail;
    String md_pic;
    private String defaultImage;
    String ld_header;
    String ld_desc;
    String ld_location;
    String ld_date;
    String ld_big_info;
    String ld_big_info1;
    String ld_big_info2;
    String ld_big_info3;
    String ld_big_info4;
    String ld_big_info5;
    private String alternateInfo;
    private boolean extraInfo;
    private String extraData;
    String ld_country;
    private String state;
    private String city;
    private String street;
    private String number;
    private String postcode;
    /**
     * Exposed as getPoints but written by setScore; the getter and setter names differ while the
     * field is the same.
     */
    String ld_score;
    /**
     * getRating reads it and setReviewScore writes it; the score is kept as text, so no numeric
     * range is enforced here.
     */
    String md_review_score;
    private int reviewCount;
    /**
     * Price, old price and currency are text; nothing here parses or checks them, so a value such
     * as "12.50" is stored and returned exactly as given, and getOriginalPrice returns
     * ld_old_price.
     */
    String ld_price;
    String ld_old_price;
    String ld_currency;
    /**
     * getMediaCount reads this count and setCount writes it; it is separate from the album, photo,
     * video and folder counts below, which have their own setters.
     */
    int ld_childCount;
    int md_albums;
    int md_photos;
    int md_videos;
    int md_folders;
    String ld_nextViewType;
    /**
     * Shared by getType/setType and getElementType/setElementName: setting an element name
     * replaces the level type text, and setting the type replaces the element name.
     */
    String ld_type;
    private int levelType;
    /**
     * JSON object text or null; in this class only setLevelImg, setImages and initDefaults write
     * it, and getLevelImages turns it back into an object.
     */
    String ld_sub_images;
    private JSONObject fileData;
    /**
     * Flags held as int; setBool1 and setBool2 store whatever value they are given, with no check
     * that it is 0 or 1.
     */
    int bool1;
    int bool2;
    String md_link;
    private boolean visibleElement;
    int md_content;
    String external_type;
    /**
     * getItemId returns this external id, not ld_row_id, so code that needs the row itself has to
     * use getId.
     */
    int external_id;
    int external_sub_id;
    private String relatedId;
    private String linkId;
    int ld_int1;
    int ld_int2;
    int ld_int3;
    /**
     * Returned by getTitleResName and written by setLabelKeyAndroid.
     */
    String labelKey;
    /**
     * getVariationCount reads this count and setVariationsCount writes it.
     */
    int atributesCount;
    /**
     * isSubscription reports this flag, which setInSub writes.
     */
    boolean inSub;
    private int secondFlag;
    private int isContent;
    /**
     * Held as text although setStatus takes an int: setStatus(2) stores "2", which getStatus then
     * returns.
     */
    private String status;
    private int displayType;
    private int viewMode;
    private int columnCount;
    private int spanCount;
    /**
     * List display state: these flags change only through their setters or direct access within
     * the package, and initDefaults leaves them untouched.
     */
    boolean selected;
    boolean visible;
    boolean toDelete;
    private boolean highlighted;
    private String headerKey;
    private String buttonText;
    private int showActions;
    private int playInline;
    private String favoriteData;
    private String bookingFlag;
    private int hasSubItems;
    private int subLevelFlag;
    private String typeName;
    private String value;
    /**
     * Also returned by getEndDate, so a class card's end date and the item's end value are one
     * field; setEndValue changes both readings.
     */
    private String endValue;
    /**
     * Starts as an empty list and has no setter, so getValues does not return null; callers add to
     * the returned list itself, which is this object's own list.
     */
    private ArrayList<ValueObject> values = new ArrayList<>();
    private String dateId;
    private String startDate;
    private String startTime;
    private String endTime;
    private String duration;
    private String recurrence;
    private String serviceId;
    private String employeeId;
    private String beName;
    private String bePic;
    private String bmtName;
    /**
     * Shared with getAvailableSpace and setAvailableSpace, so the places left and the available
     * space are one number.
     */
    private int placesLeft;
    /**
     * Shared with getAttendingCount and setAttendingCount; kept as text, so nothing here parses
     * the count.
     */
    private String bookedCount;
    private String capacity;
    private String costType;
    private String categoryId;
    private String multiUseOptions;

    public int getId() {
        return ld_row_id;
    }

    public void setRowId(int ld_row_id) {
        this.ld_row_id = ld_row_id;
    }

    public int getBizId() {
        return ld_biz_id;
    }

    public void setBizId(int ld_biz_id) {
        this.ld_biz_id = ld_biz_id;
    }

    public int getModId() {
        return ld_mod_id;
    }

    public void setModId(int ld_mod_id) {
        this.ld_mod_id = ld_mod_id;
    }

    public String getModName() {
        return modName;
    }

    public int getLevelNo() {
        return ld_level_no;
    }

    public void setLevelNo(int ld_level_no) {
        this.ld_level_no = ld_level_no;
    }

    public int getParentId() {
        return ld_parent;
    }

    public void setParent(int ld_parent) {
        this.ld_parent = ld_parent;
    }

    public void setIndex(int ld_index) {
        this.ld_index = ld_index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getItemType() {
        return ld_item_type;
    }

    public void setItemType(int ld_item_type) {
        this.ld_item_type = ld_item_type;
    }

    public int getElement() {
        return ld_element_id;
    }

    public void setElement(int ld_element_id) {
        this.ld_element_id = ld_element_id;
    }

    public String getItemSku() {
        return ld_sku;
    }

    public void setItemSku(String ld_sku) {
        this.ld_sku = ld_sku;
    }

    public String getIcon() {
        return ld_icon;
    }

    public void setIcon(String ld_icon) {
        this.ld_icon = ld_icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImageUrl() {
        return md_first_img;
    }

    public void setImageUrl(String md_first_img) {
        this.md_first_img = md_first_img;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Reads md_pic, the field setPic writes, not md_first_img, which getImageUrl reads.
     */
    public String getImage() {
        return md_pic;
    }

    public void setPic(String md_pic) {
        this.md_pic = md_pic;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public String getName() {
        return ld_header;
    }

    public void setHead(String ld_header) {
        this.ld_header = ld_header;
    }

    public String getDescription() {
        return ld_desc;
    }

    public void setDesc(String ld_desc) {
        this.ld_desc = ld_desc;
    }

    public String getLocation() {
        return ld_location;
    }

    public void setLoc(String ld_location) {
        this.ld_location = ld_location;
    }

    public String getDate() {
        return ld_date;
    }

    public void setDate(String ld_date) {
        this.ld_date = ld_date;
    }

    public String getInfo() {
        return ld_big_info;
    }

    public void setInfo(String ld_big_info) {
        this.ld_big_info = ld_big_info;
    }

    public String getInfo1() {
        return ld_big_info1;
    }

    public void setInfo1(String ld_big_info1) {
        this.ld_big_info1 = ld_big_info1;
    }

    public String getInfo2() {
        return ld_big_info2;
    }

    public void setInfo2(String ld_big_info2) {
        this.ld_big_info2 = ld_big_info2;
    }

    public String getInfo3() {
        return ld_big_info3;
    }

    public void setInfo3(String ld_big_info3) {
        this.ld_big_info3 = ld_big_info3;
    }

    public String getInfo4() {
        return ld_big_info4;
    }

    public void setInfo4(String ld_big_info4) {
        this.ld_big_info4 = ld_big_info4;
    }

    public String getInfo5() {
        return ld_big_info5;
    }

    public void setInfo5(String ld_big_info5) {
        this.ld_big_info5 = ld_big_info5;
    }

    public String getAlternateInfo() {
        return alternateInfo;
    }

    public boolean getExtraInfo() {
        return extraInfo;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getCountry() {
        return ld_country;
    }

    public void setCountry(String ld_country) {
        this.ld_country = ld_country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getNumber() {
        return number;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getPoints() {
        return ld_score;
    }

    public void setScore(String ld_score) {
        this.ld_score = ld_score;
    }

    public String getRating() {
        return md_review_score;
    }

    public void setReviewScore(String md_review_score) {
        this.md_review_score = md_review_score;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getPrice() {
        return ld_price;
    }

    public void setPrice(String ld_price) {
        this.ld_price = ld_price;
    }

    public String getOriginalPrice() {
        return ld_old_price;
    }

    public void setOriginalPrice(String ld_old_price) {
        this.ld_old_price = ld_old_price;
    }

    public String getCurrency() {
        return ld_currency;
    }

    public void setCurrency(String ld_currency) {
        this.ld_currency = ld_currency;
    }

    public int getMediaCount() {
        return ld_childCount;
    }

    public void setCount(int ld_childCount) {
        this.ld_childCount = ld_childCount;
    }

    public int getAlbumCount() {
        return md_albums;
    }

    public void setAlbums(int md_albums) {
        this.md_albums = md_albums;
    }

    public int getPhotoCount() {
        return md_photos;
    }

    public void setPhotos(int md_photos) {
        this.md_photos = md_photos;
    }

    public int getVideoCount() {
        return md_videos;
    }

    public void setVideos(int md_videos) {
        this.md_videos = md_videos;
    }

    public int getFolderCount() {
        return md_folders;
    }

    public void setFolders(int md_folders) {
        this.md_folders = md_folders;
    }

    public String getViewType() {
        return ld_nextViewType;
    }

    public void setNextView(String ld_nextViewType) {
        this.ld_nextViewType = ld_nextViewType;
    }

    public String getType() {
        return ld_type;
    }

    public void setType(String ld_type) {
        this.ld_type = ld_type;
    }

    public int getLevelType() {
        return levelType;
    }

    public JSONObject getFileData() {
        return fileData;
    }

    public void setBool1(int bool1) {
        this.bool1 = bool1;
    }

    public void setBool2(int bool2) {
        this.bool2 = bool2;
    }

    public String getLink() {
        return md_link;
    }

    public void setLink(String md_link) {
        this.md_link = md_link;
    }

    /** The element's type is its md_type (AdminElementRenderer sends it as md_type). */
    public String getElementType() {
        return ld_type;
    }

    /**
     * Overwrites ld_type, so after this call getType returns the element name.
     */
    public void setElementName(String elementName) {
        this.ld_type = elementName;
    }

    /**
     * Sets visibleElement, a different field from visible, which isVisible reads and setVisible
     * writes.
     */
    public void setVisibleElement(boolean visibleElement) {
        this.visibleElement = visibleElement;
    }

    public int getContent() {
        return md_content;
    }

    public void setContent(int md_content) {
        this.md_content = md_content;
    }

    public String getSourceType() {
        return external_type;
    }

    public void setExternalType(String external_type) {
        this.external_type = external_type;
    }

    public int getItemId() {
        return external_id;
    }

    public void setExternalId(int external_id) {
        this.external_id = external_id;
    }

    public void setExternalSubId(int external_sub_id) {
        this.external_sub_id = external_sub_id;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setInt1(int ld_int1) {
        this.ld_int1 = ld_int1;
    }

    public void setInt2(int ld_int2) {
        this.ld_int2 = ld_int2;
    }

    public void setInt3(int ld_int3) {
        this.ld_int3 = ld_int3;
    }

    public String getTitleResName() {
        return labelKey;
    }

    public void setLabelKeyAndroid(String labelKey) {
        this.labelKey = labelKey;
    }

    public int getVariationCount() {
        return atributesCount;
    }

    public void setVariationsCount(int atributesCount) {
        this.atributesCount = atributesCount;
    }

    public boolean isSubscription() {
        return inSub;
    }

    public void setInSub(boolean inSub) {
        this.inSub = inSub;
    }

    public void setSecondFlag(int secondFlag) {
        this.secondFlag = secondFlag;
    }

    /** The news list hands the row's id (recordID) here; it is the row id the item screen reads (getId). */
    public void setRecordId(int recordId) {
        this.ld_row_id = recordId;
    }

    public void setIsContent(int isContent) {
        this.isContent = isContent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // String.valueOf gives the decimal form, so -1 becomes "-1"; this setter cannot set the
        // status back to null.
        this.status = String.valueOf(status);
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getHeaderKey() {
        return headerKey;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getShowActions() {
        return showActions;
    }

    public int getPlayInline() {
        return playInline;
    }

    public String getFavoriteData() {
        return favoriteData;
    }

    public String getBookingFlag() {
        return bookingFlag;
    }

    public int getHasSubItems() {
        return hasSubItems;
    }

    public int getSubLevelFlag() {
        return subLevelFlag;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEndValue() {
        return endValue;
    }

    public void setEndValue(String endValue) {
        this.endValue = endValue;
    }

    public ArrayList<ValueObject> getValues() {
        return values;
    }

    public String getDateId() {
        return dateId;
    }

    public void setDateId(String dateId) {
        this.dateId = dateId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /** A class card's end date is its end value (BizLoader.parseLevelData, DealPagerAdapter). */
    public String getEndDate() {
        return endValue;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return beName;
    }

    public void setBeName(String beName) {
        this.beName = beName;
    }

    public String getEmployeePic() {
        return bePic;
    }

    public void setBePic(String bePic) {
        this.bePic = bePic;
    }

    public String getMeetingName() {
        return bmtName;
    }

    public void setBmtName(String bmtName) {
        this.bmtName = bmtName;
    }

    public int getPlacesLeft() {
        return placesLeft;
    }

    public void setPlacesLeft(int placesLeft) {
        this.placesLeft = placesLeft;
    }

    public String getBookedCount() {
        return bookedCount;
    }

    public void setBookedCount(String bookedCount) {
        this.bookedCount = bookedCount;
    }

    /** The attending count is the booked count, and the available space the places left (the class pagers read both names). */
    public String getAttendingCount() {
        return bookedCount;
    }

    public void setAttendingCount(String attendingCount) {
        this.bookedCount = attendingCount;
    }

    public int getAvailableSpace() {
        return placesLeft;
    }

    public void setAvailableSpace(int availableSpace) {
        this.placesLeft = availableSpace;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getCostType() {
        return costType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getMultiUseOptions() {
        return multiUseOptions;
    }

    /**
     * The sub images (biz_level_img) are kept as JSON text, the form they are stored in.
     */
    public JSONObject getLevelImages() {
        // Parses a new JSONObject on every call, so edits to the returned object are not kept;
        // pass the changed object to setLevelImg to store them. A null field gives null, and the
        // "{}" that initDefaults writes gives an empty object.
        return ld_sub_images == null ? null : parse(ld_sub_images);
    }

    public void setLevelImg(JSONObject levelImg) {
        // Serializes the object at the moment of the call; later changes to the same JSONObject
        // are not stored until this is called again. Passing null clears the field.
        this.ld_sub_images = levelImg == null ? null : levelImg.toString();
    }

    /** The same biz_level_img as getLevelImages (ShopAdminApi's parser sets it through setImages). */
    public JSONObject getImages() {
        // Delegates, so both names read the same text and parse it the same way, returning a
        // separate object each time.
        return getLevelImages();
    }

    public void setImages(JSONObject images) {
        // Delegates to setLevelImg, so images set here are what getLevelImages later returns.
        setLevelImg(images);
    }

    static JSONObject parse(String json) {
        try {
            // Text that is not a JSON object makes the constructor throw JSONException, which is
            // rethrown unchecked, so callers of getLevelImages and getImages get an
            // IllegalStateException with the JSONException as its cause.
            return new JSONObject(json);
        } catch (JSONException e) {
            // the text was written from a JSONObject, so it always parses
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new element made in the editor starts with empty texts, so the element forms can show and
     * edit it before anything is typed.
     */
    public void initDefaults() {
        // Only the text and image fields are reset; ids, counts, flags and the private fields keep
        // their values, so calling this on a loaded row also wipes its texts and images.
        ld_header = "";
        ld_desc = "";
        ld_big_info = "";
        ld_big_info1 = "";
        ld_big_info2 = "";
        ld_big_info3 = "";
        ld_big_info4 = "";
        ld_big_info5 = "";
        md_link = "";
        md_pic = "";
        md_first_img = "";
        // An empty JSON object rather than null, so getLevelImages returns an object whose keys
        // the forms can query without a null check.
        ld_sub_images = "{}";
    }
}
