/*
 * Persists remember-me data in the private preferences file BRITEBEX_APP_REMEMBER: an access id, a
 * user name, a default-screen choice and a version code, with each setter committing
 * synchronously. It has no clear method and keeps a file of its own, so clearing the auth or
 * user-id preferences leaves these values in place. As in the other preference classes, the static
 * editor is replaced by every constructor call.
 */
package com.app.britebex.quiz.preference;

import android.content.Context;
import android.content.SharedPreferences;

//For Remember User
public class RememberPreference {

    private static final String PREF_NAME = "BRITEBEX_APP_REMEMBER";
    private static final String ACCESS_ID = "access_id";
    private static final String REMEMBER_ME = "remember_me";
    private static final String USER_NAME = "userName";
    private static final String DEFAULT_OPTION = "default_option";
    private static final String VERSION_CODE = "version_code";

    private SharedPreferences pref;
    private static SharedPreferences.Editor editor;

    public RememberPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, 0);
        editor = pref.edit();
    }

    public int getVersionCode(){
        return pref.getInt(VERSION_CODE, 1);
    }

    public void setVersionCode(int version){
        editor.putInt(VERSION_CODE, version);
        editor.commit();
    }

    public String getAccessId() {
        return pref.getString(ACCESS_ID, "");
    }

    public void setAccessId(String accessId) {
        editor.putString(ACCESS_ID, accessId);
        editor.commit();
    }

    public boolean isRemembered() {
        // Defaults to true, so remember-me counts as on until setRememberMe(false) is stored.
        return pref.getBoolean(REMEMBER_ME, true);
    }

    public void setRememberMe(boolean rememberMe) {
        editor.putBoolean(REMEMBER_ME, rememberMe);
        editor.commit();
    }

    public String getUserName() {
        return pref.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public void updateDefaultScreen(int defaultOption) {
        editor.putInt(DEFAULT_OPTION, defaultOption);
        editor.commit();
    }

    public int getDefaultScreen() {
        // Returns 2 until updateDefaultScreen stores another value.
        return pref.getInt(DEFAULT_OPTION, 2);
    }
}
