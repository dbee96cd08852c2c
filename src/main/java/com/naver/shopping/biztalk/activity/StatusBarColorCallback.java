/*
 * Applies a color string to the owning activity's status bar, then asks the activity to refresh
 * its status bar icon color. The incoming value may be wrapped in double quotes, and anything that
 * is null, has no leading "#" or fails to parse falls back to white. Parse failures are logged
 * with the page URL kept from construction.
 */
package com.naver.shopping.biztalk.activity;

import android.graphics.Color;
import android.webkit.ValueCallback;

import com.naver.nelo.sdk.android.AppLogger;

import util.GeneralUtils;

public final class StatusBarColorCallback implements ValueCallback<String> {

    public final String url;
    public final BiztalkMainActivity owner;
    public StatusBarColorCallback(BiztalkMainActivity owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void onReceiveValue(String value) {

        String color = value;

        int parsedColor;

        // Quotes are stripped before the "#" check, so "\"#1a2b3c\"" becomes "#1a2b3c", while null
        // or "red" becomes "#ffffff".
        if (color != null && color.replace("\"", "").startsWith("#")) {
            color = color.replace("\"", "");
        } else {
            color = "#ffffff";
        }

        try {

            parsedColor = Color.parseColor(color);

        } catch (Exception e) {

            StringBuilder errorMessage =
                    GeneralUtils.concatStringBuilder("status bar color parse error: ", color, ", url=");

            // The failing color and the stored page URL go into the warning, and white is used
            // instead.
            AppLogger.getLogger().warn(errorMessage.append(this.url).toString(), e);
            parsedColor = Color.parseColor("#ffffff");

        }
        owner.getWindow().setStatusBarColor(parsedColor);

        // This runs after the bar color is set, so the icon color can follow the new background.
        owner.updateStatusBarIconColor();
    }
}
