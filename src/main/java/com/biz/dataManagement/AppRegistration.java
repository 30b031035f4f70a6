/*
 * Carries the registration fields as a serializable bean of plain strings, with the regular
 * credentials and the Facebook ones side by side in separate fields. Most fields are exposed only
 * through getters; the Facebook page and the source are the two that can be changed through
 * setters.
 */
package com.biz.dataManagement;

import java.io.Serializable;

/**
 * What a new app registration sends (PaptapApi): how the owner registers (regular or Facebook),
 * the owner's details and the new app's name, category and website.
 */
public class AppRegistration implements Serializable {

    /**
     * Read through getRegType; the class does not choose between the regular and Facebook fields
     * from it, so both groups are carried whatever its value.
     */
    private String regType;
    private String ownerId;
    private String oname;
    private String regUser;
    private String regPass;
    private String fbUser;
    private String fbEmail;
    private String fbToken;
    private String fbPage;
    private String appName;
    private String pCategory;
    private String pWebsite;
    private String source;

    public String getRegType() {
        return regType;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOname() {
        return oname;
    }

    public String getRegUser() {
        return regUser;
    }

    public String getRegPass() {
        return regPass;
    }

    public String getFbUser() {
        return fbUser;
    }

    public String getFbEmail() {
        return fbEmail;
    }

    public String getFbToken() {
        return fbToken;
    }

    public String getFbPage() {
        return fbPage;
    }

    public void setFbPage(String fbPage) {
        this.fbPage = fbPage;
    }

    public String getAppName() {
        return appName;
    }

    public String getPCategory() {
        return pCategory;
    }

    public String getPWebsite() {
        return pWebsite;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
