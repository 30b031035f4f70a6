/*
 * Holds the business theme as an ObjectBox entity that can also be Java-serialized: twenty-five
 * text settings, two animation flags and a transient list of preview images. Each stored value is
 * exposed under several alias getters and setters that all read or write one field. So a screen
 * asking for its button text color and one asking for its label color get the same
 * biz_theme_color2 value. Values start null or false and stay so until set, and colors are kept
 * exactly as given, with no parsing or checks here.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The business theme: template names, fonts and the colors biz_theme_color1..7.
 * color1 is the background, color2 the text, color3 the highlight (links, icons, main accent),
 * color4 the secondary color, color5 the buttons and sections, color6 the cards and dialogs.
 * biz_theme_live_background marks an animated (gif) background, biz_theme_live_magic an
 * animated menu background. The preview image urls of a theme are not stored.
 */
@Entity
public class PTBizThemeObject implements Serializable {

    /**
     * Store key, separate from the theme's own biz_theme_id that getId() returns; it is 0 until
     * the first put.
     */
    @Id
    long id;
    String biz_theme_id;
    String biz_theme_name;
    String biz_theme_name_origin;
    String biz_theme_transparent;
    String biz_theme_font;
    String biz_theme_font_header;
    String biz_theme_font_color;
    String biz_theme_head_color;
    String biz_theme_feel;
    String biz_theme_bckg_type;
    String biz_theme_tabbar_type;
    String biz_theme_shade_type;
    String biz_theme_navbar_type;
    String biz_theme_sidebar_type;
    String biz_theme_magic_type;
    String biz_theme_shadow_alpha;
    String biz_theme_icon_type;
    String biz_theme_color1;
    String biz_theme_color2;
    String biz_theme_color3;
    String biz_theme_color4;
    String biz_theme_color5;
    String biz_theme_color6;
    String biz_theme_color7;
    boolean biz_theme_live_background;
    boolean biz_theme_live_magic;
    String biz_theme_welcome_font;
    /**
     * Transient, so neither the store nor Java serialization keeps it; a deserialized object has
     * images null, because the initializer runs only for objects built with a constructor.
     */
    transient ArrayList<String> images = new ArrayList<>();

    public PTBizThemeObject() {
    }

    public void setThemeId(String biz_theme_id) {
        this.biz_theme_id = biz_theme_id;
    }

    public String getThemeId() {
        return biz_theme_id;
    }

    /**
     * Returns the theme's string id, not the long store key.
     */
    public String getId() {
        return biz_theme_id;
    }

    public void setThemeName(String biz_theme_name) {
        this.biz_theme_name = biz_theme_name;
    }

    public String getThemeName() {
        return biz_theme_name;
    }

    /**
     * Template name, icon template, template folder and folder all return biz_theme_name;
     * getBackgroundTemplate and getTemplate below read biz_theme_name_origin instead.
     */
    public String getTemplateName() {
        return biz_theme_name;
    }

    public String getIconTemplate() {
        return biz_theme_name;
    }

    public String getTemplateFolder() {
        return biz_theme_name;
    }

    public String getFolder() {
        return biz_theme_name;
    }

    public String getBackgroundTemplate() {
        return biz_theme_name_origin;
    }

    public String getTemplate() {
        return biz_theme_name_origin;
    }

    public void setFont(String biz_theme_font) {
        this.biz_theme_font = biz_theme_font;
    }

    public String getFontText() {
        return biz_theme_font;
    }

    public String getFont() {
        return biz_theme_font;
    }

    /**
     * Writes biz_theme_font_header, the value getFontHeader returns.
     */
    public void setFontBold(String biz_theme_font_header) {
        this.biz_theme_font_header = biz_theme_font_header;
    }

    public String getFontHeader() {
        return biz_theme_font_header;
    }

    public String getNewsTheme() {
        return biz_theme_feel;
    }

    public String getBackgroundSetting() {
        return biz_theme_bckg_type;
    }

    /**
     * Background image and background setting both return biz_theme_bckg_type.
     */
    public String getBackgroundImage() {
        return biz_theme_bckg_type;
    }

    public void setColor1(String biz_theme_color1) {
        this.biz_theme_color1 = biz_theme_color1;
    }

    public void setThemeColor1(String biz_theme_color1) {
        this.biz_theme_color1 = biz_theme_color1;
    }

    /**
     * setColor1, setThemeColor1 and setBackColor are three names for writing biz_theme_color1.
     */
    public void setBackColor(String biz_theme_color1) {
        this.biz_theme_color1 = biz_theme_color1;
    }

    public String getThemeColor1() {
        return biz_theme_color1;
    }

    public String getBackgroundColor() {
        return biz_theme_color1;
    }

    /**
     * Alternate, main-layout and save-layout colors all resolve to the background color1.
     */
    public String getAltBackgroundColor() {
        return biz_theme_color1;
    }

    public String getMainLayoutColor() {
        return biz_theme_color1;
    }

    public String getSaveLayoutColor() {
        return biz_theme_color1;
    }

    public void setColor2(String biz_theme_color2) {
        this.biz_theme_color2 = biz_theme_color2;
    }

    public void setThemeColor2(String biz_theme_color2) {
        this.biz_theme_color2 = biz_theme_color2;
    }

    public void setTextColor(String biz_theme_color2) {
        this.biz_theme_color2 = biz_theme_color2;
    }

    /**
     * Every getter from here to getButtonFontColor returns biz_theme_color2, which covers
     * separators and the text on buttons, sections, counters and accents.
     */
    public String getTextColor() {
        return biz_theme_color2;
    }

    public String getFontColor() {
        return biz_theme_color2;
    }

    public String getPrimaryColor() {
        return biz_theme_color2;
    }

    public String getColor() {
        return biz_theme_color2;
    }

    public String getLabelColor() {
        return biz_theme_color2;
    }

    public String getSeparatorColor() {
        return biz_theme_color2;
    }

    public String getThemeColor() {
        return biz_theme_color2;
    }

    public String getButtonTextColor() {
        return biz_theme_color2;
    }

    public String getSectionTextColor() {
        return biz_theme_color2;
    }

    public String getCounterTextColor() {
        return biz_theme_color2;
    }

    public String getAccentTextColor() {
        return biz_theme_color2;
    }

    public String getButtonFontColor() {
        return biz_theme_color2;
    }

    public void setColor3(String biz_theme_color3) {
        this.biz_theme_color3 = biz_theme_color3;
    }

    public void setThemeColor3(String biz_theme_color3) {
        this.biz_theme_color3 = biz_theme_color3;
    }

    public void setHighlightColor(String biz_theme_color3) {
        this.biz_theme_color3 = biz_theme_color3;
    }

    public String getThemeColor3() {
        return biz_theme_color3;
    }

    public String getHighlightColor() {
        return biz_theme_color3;
    }

    public String getAccentColor() {
        return biz_theme_color3;
    }

    public String getLinkColor() {
        return biz_theme_color3;
    }

    public String getMainColor() {
        return biz_theme_color3;
    }

    public String getIconColor() {
        return biz_theme_color3;
    }

    /**
     * Counter backgrounds, stars and folders take the highlight color3, while counter text uses
     * color2.
     */
    public String getCounterBackgroundColor() {
        return biz_theme_color3;
    }

    public String getStarColor() {
        return biz_theme_color3;
    }

    public String getFolderColor() {
        return biz_theme_color3;
    }

    public void setColor4(String biz_theme_color4) {
        this.biz_theme_color4 = biz_theme_color4;
    }

    public void setThemeColor4(String biz_theme_color4) {
        this.biz_theme_color4 = biz_theme_color4;
    }

    public void setBorderColor(String biz_theme_color4) {
        this.biz_theme_color4 = biz_theme_color4;
    }

    public String getThemeColor4() {
        return biz_theme_color4;
    }

    public String getSecondaryColor() {
        return biz_theme_color4;
    }

    /**
     * Secondary text, texture and border colors share biz_theme_color4 with the secondary color.
     */
    public String getSecondaryTextColor() {
        return biz_theme_color4;
    }

    public String getAltColor() {
        return biz_theme_color4;
    }

    public String getTextureColor() {
        return biz_theme_color4;
    }

    public String getBorderColor() {
        return biz_theme_color4;
    }

    public void setColor5(String biz_theme_color5) {
        this.biz_theme_color5 = biz_theme_color5;
    }

    public void setThemeColor5(String biz_theme_color5) {
        this.biz_theme_color5 = biz_theme_color5;
    }

    public String getThemeColor5() {
        return biz_theme_color5;
    }

    /**
     * The getters from here to getHeaderColor all return biz_theme_color5.
     */
    public String getButtonColor() {
        return biz_theme_color5;
    }

    public String getSaveButtonColor() {
        return biz_theme_color5;
    }

    public String getSaveButtonTextColor() {
        return biz_theme_color5;
    }

    public String getSectionColor() {
        return biz_theme_color5;
    }

    public String getHeaderColor() {
        return biz_theme_color5;
    }

    public void setColor6(String biz_theme_color6) {
        this.biz_theme_color6 = biz_theme_color6;
    }

    public String getThemeColor6() {
        return biz_theme_color6;
    }

    /**
     * Card, card background, dialog and icon background all return biz_theme_color6.
     */
    public String getCardColor() {
        return biz_theme_color6;
    }

    public String getCardBackgroundColor() {
        return biz_theme_color6;
    }

    public String getDialogColor() {
        return biz_theme_color6;
    }

    public String getIconBackgroundColor() {
        return biz_theme_color6;
    }

    public void setLiveBackground(boolean biz_theme_live_background) {
        this.biz_theme_live_background = biz_theme_live_background;
    }

    /**
     * Five names read the one animated-background flag; setLiveBackground(true) makes each of them
     * return true.
     */
    public boolean hasAnimatedBackground() {
        return biz_theme_live_background;
    }

    public boolean isAnimatedBackground() {
        return biz_theme_live_background;
    }

    public boolean hasGifBackground() {
        return biz_theme_live_background;
    }

    public boolean isGifBackground() {
        return biz_theme_live_background;
    }

    public boolean isGifBackdrop() {
        return biz_theme_live_background;
    }

    public void setLiveMagic(boolean biz_theme_live_magic) {
        this.biz_theme_live_magic = biz_theme_live_magic;
    }

    public boolean hasAnimatedMenuBackground() {
        return biz_theme_live_magic;
    }

    public void setWelcomeFont(String biz_theme_welcome_font) {
        this.biz_theme_welcome_font = biz_theme_welcome_font;
    }

    /**
     * Returns the held list itself, not a copy, so callers that add to it change this object; it
     * is null after deserialization or after setImages(null).
     */
    public ArrayList<String> getImages() {
        return images;
    }

    /** The theme's preview images (the owner's theme picker, FormBuilder.parseThemes). */
    public void setImages(ArrayList<String> images) {
        // Keeps the caller's list reference as given, so later changes to that list show through
        // getImages.
        this.images = images;
    }
}
