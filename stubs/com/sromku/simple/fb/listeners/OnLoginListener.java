/*
 * Stand-in for the unserved library Simple Facebook (com.sromku.simple.fb, by Roman Kushnarenko;
 * it was published only on jCenter), which signs in through the Facebook SDK and servers. It
 * keeps only the members this app calls.
 */
package com.sromku.simple.fb.listeners;

import com.sromku.simple.fb.Permission;

import java.util.List;

public interface OnLoginListener {

    void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions);

    void onCancel();

    void onFail(String reason);

    void onException(Throwable throwable);
}
