package com.global.network;

import com.global.CreatorData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of an app-creation request, in the order they were set. A value set again
 * replaces the earlier one.
 */
public class RequestParams {

    private final Map<String, String> values = new LinkedHashMap<>();

    public void setEmail(String email) {
        values.put("email", email);
    }

    public void setPassword(String password) {
        values.put("password", password);
    }

    public void setAction(String action) {
        values.put("action", action);
    }

    public void setAdminId(String adminId) {
        values.put("admin_id", adminId);
    }

    public void setAppleIdentifier(String appleIdentifier) {
        values.put("apple_identifier", appleIdentifier);
    }

    public void setUserId(String userId) {
        values.put("user_id", userId);
    }

    public void setSignupOption(String signupOption) {
        values.put("signup_option", signupOption);
    }

    public void setSignupDetails(String signupDetails) {
        values.put("signup_details", signupDetails);
    }

    public void setSignupReference(String signupReference) {
        values.put("signup_reference", signupReference);
    }

    public void setLoginEmail(String loginEmail) {
        values.put("login_email", loginEmail);
    }

    public void setLoginCode(String loginCode) {
        values.put("login_code", loginCode);
    }

    public void setFacebookPageId(String facebookPageId) {
        values.put("fb_page", facebookPageId);
    }

    public void setPlanType(String planType) {
        values.put("plan_type", planType);
    }

    public void setAppName(String appName) {
        values.put("app_name", appName);
    }

    public void setCategoryId(String categoryId) {
        values.put("category_id", categoryId);
    }

    /**
     * The values set so far, for the request body.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return json;
    }

    /**
     * Forgets the pending creation request (on logout).
     */
    public static void clear() {
        CreatorData.requestParams.values.clear();
    }
}
