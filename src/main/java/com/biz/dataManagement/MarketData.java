/*
 * Holds seven settings for a market screen as plain properties: five colour strings and two flags,
 * one for a no-internet popup and one for server availability. Each getter returns exactly what
 * its setter last stored, with no checks or conversion. Until they are set, the strings are null
 * and the flags false. Because the class is Serializable, an instance can be passed whole between
 * components and read back with the same values.
 */
package com.biz.dataManagement;

import java.io.Serializable;

/**
 * The market's look: its colours, whether it shows a no-internet popup and whether its server is
 * available. FavoritesStore.parseMarketData fills it; it travels between the market screens in
 * an Intent (market_data).
 */
public class MarketData implements Serializable {

    /**
     * The five colour strings are kept exactly as given; nothing here parses or checks their
     * format.
     */
    private String mainColor;
    private String primaryColor;
    private String accentColor;
    private String themeColor;
    private String color;
    /**
     * Both flags start false, so a reader of an object that was never filled sees the popup
     * disabled and the server unavailable.
     */
    private boolean noInternetPopupEnabled;
    private boolean serverAvailable;

    public String getMainColor() {
        return mainColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isNoInternetPopupEnabled() {
        return noInternetPopupEnabled;
    }

    public void setNoInternetPopupEnabled(boolean noInternetPopupEnabled) {
        this.noInternetPopupEnabled = noInternetPopupEnabled;
    }

    public boolean isServerAvailable() {
        return serverAvailable;
    }

    public void setServerAvailable(boolean serverAvailable) {
        this.serverAvailable = serverAvailable;
    }
}
