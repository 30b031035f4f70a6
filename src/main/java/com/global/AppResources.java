/*
 * Wraps an existing Resources with the same assets, metrics and configuration, and replaces the
 * colour named adminBlueDark with a stored preference colour. Every other colour resolves as
 * usual, and both getColor overloads meet in the two-argument switch.
 */
package com.global;

import android.content.res.Resources;
import android.graphics.Color;

import com.paptap.pt407674.R;

import devTools.AppUtils;

public class AppResources extends Resources {

    public AppResources(Resources resources) {
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        // Passes a null theme so this overload runs the same override instead of the platform
        // lookup.
        return this.getColor(id, null);
    }

    @Override
    public int getColor(int id, Theme theme) throws NotFoundException {
        // Matches on the entry name, not the id. An unknown id makes getResourceEntryName throw
        // NotFoundException.
        switch (this.getResourceEntryName(id)) {
            case "adminBlueDark":{
                // Resellers other than "0" take the stored app-manager colour instead.
                if (!this.getString(R.string.reseller_id).equals("0")) {
                    // Color.parseColor throws IllegalArgumentException unless the preference holds
                    // a colour string such as "#1A2B3C".
                    return Color.parseColor(AppUtils.getAppPreference("appManagerColor"));
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        return super.getColor(id, theme);

                    } else {
                        return super.getColor(id);

                    }
                }
            }
            default:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    return super.getColor(id, theme);
                } else {
                    return super.getColor(id);
                }
        }
    }

}
