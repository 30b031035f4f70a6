/*
 * Stand-in for the unserved library Simple Facebook (com.sromku.simple.fb, by Roman Kushnarenko;
 * it was published only on jCenter), which signs in through the Facebook SDK and servers. It
 * keeps only the members this app calls.
 */
package com.sromku.simple.fb;

import com.facebook.login.DefaultAudience;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The shown SimpleFacebook reads only the permission list, handing it back as accepted at login.
 * This stub stores the app id, namespace, audience and ask-at-once flag but never uses them,
 * unlike the library, which passes them to the Facebook SDK.
 */
public class SimpleFacebookConfiguration {

    final String appId;
    final String namespace;
    final List<Permission> permissions;
    final boolean askForAllPermissionsAtOnce;
    final DefaultAudience defaultAudience;

    private SimpleFacebookConfiguration(Builder builder) {
        this.appId = builder.appId;
        this.namespace = builder.namespace;
        this.permissions = builder.permissions;
        this.askForAllPermissionsAtOnce = builder.askForAllPermissionsAtOnce;
        this.defaultAudience = builder.defaultAudience;
    }

    public static class Builder {

        private String appId;
        private String namespace;
        private List<Permission> permissions = Collections.emptyList();
        private boolean askForAllPermissionsAtOnce = true;
        private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;

        public Builder() {
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = Arrays.asList(permissions);
            return this;
        }

        public Builder setAskForAllPermissionsAtOnce(boolean askForAllPermissionsAtOnce) {
            this.askForAllPermissionsAtOnce = askForAllPermissionsAtOnce;
            return this;
        }

        public Builder setDefaultAudience(DefaultAudience defaultAudience) {
            this.defaultAudience = defaultAudience;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
