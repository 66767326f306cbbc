/*
 * Reads facts about the device: the Android ID, a display name built from manufacturer and model,
 * the OS release as a number, and the default display's pixel size. All methods except
 * getDimenssions are static and independent of each other.
 */
package com.app.britebex.quiz.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.ArrayList;

public class DeviceUtil {

    static String TAG = "DeviceUtil";

    /**
     * Get Deveice ID with help of Settings.Secure.Android_ID
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        String DeviceID = "";
        try {
            // String concatenation turns a missing ID (null) into the text "null"; only an
            // exception leaves "".
            DeviceID = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception ex) {
            Log.e(TAG, "Device Id  " + ex.getMessage());
        }
        return DeviceID;
    }

    public static  String getDeviceModelName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // A case-sensitive prefix test. When the model already starts with the manufacturer only
        // the model is shown; otherwise, for example, manufacturer "abc" and model "X1" give "Abc
        // X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static  String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character changes; the rest keeps its case, and null or empty input gives
        // "".
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Parses the first two characters of the OS release version.
     */
    public static float getSDKVerison() {
        Float f = 0f;
        try {
            // Release "12" gives 12.0, "9" gives 9.0, and "8.1" gives "8.", which parses to 8.0; a
            // release that does not parse gives 0.
            String OSVersion = Build.VERSION.RELEASE.substring(0, Math.min(2, Build.VERSION.RELEASE.length()));

            f = new Float(OSVersion + "");
        } catch (NumberFormatException e) {
            Log.e("", "error retriving api version" + e.getMessage());
        }
        return f;
    }

    public ArrayList<Integer> getDimenssions(Context context) {
        Point size = new Point();
        int screenWidth = 0, screenHeight = 0;
        WindowManager w = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // API 13 and later use getSize; older versions fall back to getWidth and getHeight.
        if (android.os.Build.VERSION.SDK_INT >= 13) {
            w.getDefaultDisplay().getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } else {
            Display d = w.getDefaultDisplay();
            screenWidth = d.getWidth();
            screenHeight = d.getHeight();
        }

        // Index 0 holds the width and index 1 the height, in pixels.
        ArrayList<Integer> listDim = new ArrayList<Integer>();
        listDim.add(screenWidth);
        listDim.add(screenHeight);
        return listDim;
    }

}
