/*
 * Keeps an access id in the private preferences file BRITEBEX_BASE_API and turns it into base URLs
 * for the API, login and web-view hosts. Each URL getter re-reads the id through the private tier
 * checks in the order dev, ops-dev, staging, and any id matching none of them falls through to
 * production. The static editor is shared by all instances and replaced by each constructor call.
 */
package com.app.britebex.quiz.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class APIPreference {

    private static final String PREF_NAME = "BRITEBEX_BASE_API";
    private static final String ACCESS_ID = "access_id";

    private SharedPreferences pref;
    private static SharedPreferences.Editor editor;

    public APIPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, 0);
        editor = pref.edit();
    }

    public void setAccessId(String accessId) {
        editor.putString(ACCESS_ID, accessId);
        editor.commit();
    }

    public String getAccessId() {
        // Defaults to "1111" when nothing is stored, while the tier checks below default to "123".
        // So with no id saved, this getter reports an id from the dev list, but the URL getters
        // resolve to production.
        return pref.getString(ACCESS_ID, "1111");
    }

    public String getAPIUrl() {
        if (isDevUser()) {
            return "https://devapi.company.example/";
        } else if (isOpsDevUser()) {
            return "https://opsapi.company.example/";
        } else if (isStagingUser()) {
            return "https://api-staging.company.example/";
        } else {
            return "https://api.company.example/";
        }
    }

    public String getLoginAPIUrl() {
        if (isDevUser()) {
            return "https://devlogin.company.example/";
        } else if (isOpsDevUser()) {
            return "https://opslogin.company.example/";
        } else if (isStagingUser()) {
            return "https://login-staging.company.example/";
        } else {
            return "https://login.company.example/";
        }
    }

    public String getWebViewAPIUrl() {
        if (isDevUser()) {
            return "https://devsite.company.example/";
        } else if (isOpsDevUser()) {
            return "https://opssite.company.example/";
        } else if (isStagingUser()) {
            return "https://site-staging.company.example/";
        } else {
            return "https://site.company.example/";
        }
    }

    private boolean isDevUser() {
        String accessId = pref.getString(ACCESS_ID, "123");
        return accessId.equalsIgnoreCase("2020") ||
                accessId.equalsIgnoreCase("1111") ||
                accessId.equalsIgnoreCase("2222");
    }

    private boolean isOpsDevUser() {
        String accessId = pref.getString(ACCESS_ID, "123");
        return accessId.equalsIgnoreCase("5555") || accessId.equalsIgnoreCase("3333");
    }

    private boolean isStagingUser() {
        String accessId = pref.getString(ACCESS_ID, "123");
        return accessId.equalsIgnoreCase("0000");
    }

    public void clear() {
        // Removes every key in this file, the access id included, so later URL getters return the
        // production hosts.
        editor.clear().commit();
    }
}
