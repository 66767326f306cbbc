/*
 * Sends App Center analytics events tagged with the stored access id. It works only while
 * Constant.appCenterEventOn is set; otherwise each call does nothing.
 */
package com.app.britebex.quiz.util;

import android.content.Context;

import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.preference.APIPreference;
import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsUtil {

    public static String PARAM_ACCESS_ID = "Access Id";

    public static String CRITICAL_NEWS = "Critical News";

    /**
     * add only event
     */
    public static void addEvent(Context context, String eventName) {
        if (Constant.appCenterEventOn) {
            Map<String, String> properties = new HashMap<>();
            properties.put("accessId", new APIPreference(context).getAccessId());
            // Tags every event from addEvent as test or live traffic, using a Yes or No string.
            properties.put("isTestAccount", Constant.isAppCenterEventTestAccount ? "Yes" : "No");
            Analytics.trackEvent(eventName, properties);
        }
    }

    /**
     * add CriticalNewsEvent event, with 2 parameters
     *
     * @param context
     * @param eventName
     * @param Id        CriticalNews Id
     */
    public static void addCriticalNewsEvent(Context context, String eventName, String Id) {
        if (Constant.appCenterEventOn) {
            Map<String, String> properties = new HashMap<>();
            // String concatenation turns a null Id into the text "null" instead of dropping the
            // property.
            properties.put("News Id", "" + Id);
            properties.put(PARAM_ACCESS_ID, new APIPreference(context).getAccessId());
            Analytics.trackEvent(eventName, properties);
        }
    }

}
