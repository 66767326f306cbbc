/*
 * Keeps a single user id string in the private preferences file BRITEBEX_APP_USER_ID and returns
 * an empty string when it is unset. clear removes it, and the static editor is replaced by each
 * constructor call.
 */
package com.app.britebex.quiz.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * For Logged In USERID
 */
public class UserIdPreference {

    private static final String PREF_NAME = "BRITEBEX_APP_USER_ID";
    private static final String USER_ID = "user_id";

    private SharedPreferences pref;
    private static SharedPreferences.Editor editor;

    public UserIdPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, 0);
        editor = pref.edit();
    }

    public void setUserId(String emp) {
        editor.putString(USER_ID, emp);
        editor.commit();
    }

    public String getUserId() {
        return pref.getString(USER_ID, "");
    }

    public void clear() {
        editor.clear().commit();
    }
}
