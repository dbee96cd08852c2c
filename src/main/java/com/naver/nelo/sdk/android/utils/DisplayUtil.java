/*
 * Builds a text description of the device's displays. describeDisplays gets the display list from
 * the display service by reflection and appends what describeDisplay returns for each display:
 * height, width and rotation. Reflection failures during lookup are logged and yield an empty
 * string, and any other error yields "No Information".
 */
package com.naver.nelo.sdk.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class DisplayUtil {

    public static String describeDisplays(Context context) {
        StringBuilder b = new StringBuilder();
        try {
            Display[] displays = null;
            try {
                // The service name is read from the public static DISPLAY_SERVICE field by
                // reflection, which is why get(null) needs no instance.
                Field displayServiceField = context.getClass().getField("DISPLAY_SERVICE");

                Object displayService = context.getSystemService((String) displayServiceField.get(null));
                Class<?> displayManagerClass = displayService.getClass();
                Method displaysMethod = displayManagerClass.getMethod("getDisplays");
                // getDisplays is looked up on the runtime class of the service object and invoked
                // with no arguments.
                displays = (Display[]) displaysMethod.invoke(displayService);
            } catch (IllegalArgumentException | SecurityException | IllegalAccessException | NoSuchFieldException | NoSuchMethodException | InvocationTargetException e) {
                RuntimeUtils.logger.logWarn("DisplayUtil, Error while collecting DisplayManager data: ", e);
            }

            if (displays != null) {
                // Display descriptions are joined without separators; only the rotation part ends
                // in a newline.
                for (Display display : displays)
                    b.append(describeDisplay(display));
            }
        } catch (Exception ex) {
            return "No Information";
        }
        return b.toString();
    }

    public static String describeDisplay(Display display) {
        StringBuilder builder = new StringBuilder();

        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        // Each value is prefixed with the display id, so display 0 with a height of 1920 gives
        // "0.height: 1920, ".
        builder.append(display.getDisplayId()).append(".height: ").append(display.getHeight()).append(", ");
        builder.append(display.getDisplayId()).append(".width: ").append(display.getWidth()).append(", ");

        StringBuilder rotationRepresentation = new StringBuilder();
        try {
            // Rotation is fetched by reflection; if that fails, the rotation part stays empty and
            // this display's text gets no trailing newline.
            Method m = display.getClass().getMethod("getRotation");
            int rotation = (Integer) m.invoke(display);
            rotationRepresentation.append(display.getDisplayId()).append(".rotation: ");
            switch (rotation) {
                case Surface.ROTATION_0:
                    rotationRepresentation.append("ROTATION_0");
                    break;
                case Surface.ROTATION_90:
                    rotationRepresentation.append("ROTATION_90");
                    break;
                case Surface.ROTATION_180:
                    rotationRepresentation.append("ROTATION_180");
                    break;
                case Surface.ROTATION_270:
                    rotationRepresentation.append("ROTATION_270");
                    break;
                // Values outside the four Surface rotation constants are printed as the raw
                // number.
                default:
                    rotationRepresentation.append(rotation);
                    break;
            }
            rotationRepresentation.append('\n');
        } catch (SecurityException | NoSuchMethodException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
        }

        builder.append(rotationRepresentation.toString());

        return builder.toString();
    }
}
