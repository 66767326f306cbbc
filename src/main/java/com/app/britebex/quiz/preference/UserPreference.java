/*
 * Persists the signed-in session in the private preferences file BRITEBEX_APP_AUTH: the access
 * token and its type, expiry, identity and device fields, names, admin and new-user flags, server
 * error text, app version, push token, PIN, screen lockout time and last resume time. Every setter
 * writes through the shared static editor and commits synchronously, and every getter returns a
 * fixed default when its key is absent. Login state is derived from the stored token, and
 * getAuthToken joins the type and token into one value. logoutDone and clear both wipe the whole
 * file.
 */
package com.app.britebex.quiz.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * For all preferences related to user (Employee)
 */
public class UserPreference {
    private static final String PREF_NAME = "BRITEBEX_APP_AUTH";
    private static final String LOGIN_AUTH = "access_token";
    private static final String MAIN_EMP_ID = "MAIN_EMP_ID";
    private static final String IS_ADMIN_LOGIN = "is_admin_logged_in";
    private static final String IS_LOGIN_DONE = "login";
    private static final String ACCESS_ID = "accessId";
    private static final String EXPIRY_DATE = "expiry_date";
    private static final String TOKEN_TYPE = "token_type";
    private static final String NOTE_ID = "note_id";
    private static final String USER_ID = "userId";
    private static final String empID = "employee_id";
    private static final String deviceID = "device_id";
    private static final String deviceToken = "device_token";
    private static final String deviceName = "device_name";
    private static final String firstName = "first_name";
    private static final String lastName = "last_name";
    private static final String IS_NEW_USR = "new_user";
    private static final String ERROR_FROM_SERVER = "ERROR_FROM_SERVER";
    private static final String ERROR_MSG_SERVER = "ERROR_MSG_SERVER";
    private static final String ERROR_TITLE_SERVER = "ERROR_TITLE_SERVER";
    private static final String APP_VERSION = "app_version";
    private static final String LAST_RESUME_TIME = "last_resume_time";
    private static final String FCM = "fcm";
    private static final String PIN_NUMBER = "pin_number";
    private static final String SCREEN_LOCKOUT_TIME = "screen_lockout_time";

    private SharedPreferences pref;
    /**
     * Static, so it is shared by all instances and replaced by each constructor call. Every
     * instance opens the same file, so writes still land in the same place.
     */
    private static SharedPreferences.Editor editor;

    public UserPreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, 0);
        editor = pref.edit();
    }

    public void updateScreenLockoutTime(int value){
        editor.putInt(SCREEN_LOCKOUT_TIME, value);
        editor.commit();
    }

    public int getScreenLockoutTime(){
        // Defaults to 2 when no lockout time has been stored.
        return pref.getInt(SCREEN_LOCKOUT_TIME, 2);
    }

    public void updatePinNumber(int value){
        editor.putInt(PIN_NUMBER, value);
        editor.commit();
    }

    public int getPinNumber(){
        // Returns 0 when no PIN has been stored, so callers cannot tell an unset PIN from a stored
        // 0.
        return pref.getInt(PIN_NUMBER, 0);
    }

    public long getLastResumeTime(){
        // Returns 0 until setResumeTime has stored a time.
        return pref.getLong(LAST_RESUME_TIME, 0L);
    }

    public void setResumeTime(long time){
        editor.putLong(LAST_RESUME_TIME, time);
        editor.commit();
    }

    public void errorOccured(boolean status) {
        editor.putBoolean(ERROR_FROM_SERVER, status);
        editor.commit();
    }

    public boolean isErrorOccured() {
        // Defaults to false, so no server error is reported until errorOccured(true) is stored.
        return pref.getBoolean(ERROR_FROM_SERVER, false);
    }

    public void updateAppVersion(String appVersion) {
        editor.putString(APP_VERSION, appVersion);
        editor.commit();
    }

    public String getErrorMsg() {
        return pref.getString(ERROR_MSG_SERVER, "");
    }

    public void setErrorMsg(String msg) {
        editor.putString(ERROR_MSG_SERVER, msg);
        editor.commit();
    }

    public String getErrorTitle() {
        // Falls back to the title "Error" when none has been stored, while getErrorMsg falls back
        // to an empty string.
        return pref.getString(ERROR_TITLE_SERVER, "Error");
    }

    public void setErrorTitle(String title) {
        editor.putString(ERROR_TITLE_SERVER, title);
        editor.commit();
    }

    public String getAppVersion() {
        // Returns "1" until updateAppVersion stores a version.
        return pref.getString(APP_VERSION, "1");
    }

    public void saveLoginAuth(String auth) {
        editor.putString(LOGIN_AUTH, auth);
        editor.commit();
    }

    public void saveFCMToken(String token) {
        editor.putString(FCM, token);
        editor.commit();
    }

    public String getFCMToken(){
        return pref.getString(FCM, "");
    }

    public String getLoginAuth() {
        return pref.getString(LOGIN_AUTH, "");
    }

    public void updateLogin(boolean status) {
        // Writes the login flag, which isLoginDone does not read; login state comes from the
        // stored token instead.
        editor.putBoolean(IS_LOGIN_DONE, status);
        editor.commit();
    }

    public boolean isLoginDone() {
        String token = getLoginAuth();
        // Counts as logged in only if the stored token keeps at least one character after trim().
        // For example, "  " trims to empty and counts as logged out, as does the empty default.
        return !token.trim().isEmpty();
    }

    public void logoutDone() {
        // Uses a fresh editor from pref rather than the static field and removes every key in this
        // file, the token included, so isLoginDone returns false afterwards.
        pref.edit().clear().commit();
    }

    public String getAccessId() {
        return pref.getString(ACCESS_ID, "");
    }

    public void setAccessId(String accessId) {
        editor.putString(ACCESS_ID, accessId);
        editor.commit();
    }

    public String getUserId() {
        return pref.getString(USER_ID, "");
    }

    public void setUserId(String userId) {
        editor.putString(USER_ID, userId);
        editor.commit();
    }

    public long getExpiryDate() {
        return pref.getLong(EXPIRY_DATE, 0);
    }

    public void setExpiryDate(long expiryDate) {
        editor.putLong(EXPIRY_DATE, expiryDate);
        editor.commit();
    }

    public String getTokenType() {
        return pref.getString(TOKEN_TYPE, "");
    }

    public void setTokenType(String tokenType) {
        editor.putString(TOKEN_TYPE, tokenType);
        editor.commit();
    }

    public float getNoteId() {
        // Kept as a float; a missing key reads as 0.
        return pref.getFloat(NOTE_ID, 0);
    }

    public void setNoteId(float noteId) {
        editor.putFloat(NOTE_ID, noteId);
        editor.commit();
    }

    public String getEmpId() {
        return pref.getString(empID, "");
    }

    public void setEmpId(String value) {
        editor.putString(empID, value);
        editor.commit();
    }

    public String getDeviceName() {
        return pref.getString(deviceName, "");
    }

    public void setDeviceName(String value) {
        editor.putString(deviceName, value);
        editor.commit();
    }

    public String getDeviceToken() {
        return pref.getString(deviceToken, "");
    }

    public void setDeviceToken(String value) {
        editor.putString(deviceToken, value);
        editor.commit();
    }

    public String getDeviceID() {
        return pref.getString(deviceID, "");
    }

    public void setDeviceID(String value) {
        editor.putString(deviceID, value);
        editor.commit();
    }

    public String getFirstName() {
        return pref.getString(firstName, "");
    }

    public void setFirstName(String value) {
        editor.putString(firstName, value);
        editor.commit();
    }

    public String getLastName() {
        return pref.getString(lastName, "");
    }

    public void setLastName(String value) {
        editor.putString(lastName, value);
        editor.commit();
    }

    public boolean isAdminLoggedIn() {
        return pref.getBoolean(IS_ADMIN_LOGIN, false);
    }

    public void setAdminLoggedIn(boolean value) {
        editor.putBoolean(IS_ADMIN_LOGIN, value);
        editor.commit();
    }

    public void updateUser(boolean value) {
        editor.putBoolean(IS_NEW_USR, value);
        editor.commit();
    }

    public boolean isNewUser() {
        // Defaults to false until updateUser stores a value.
        return pref.getBoolean(IS_NEW_USR, false);
    }

    public void clear() {
        // Removes every key through the static editor, with the same effect on the file as
        // logoutDone.
        editor.clear().commit();
    }

    public String getAuthToken() {
        // Joins the type and token with one space; for example, "Bearer" and "abc" give "Bearer
        // abc". With neither stored, it returns a single space, not an empty string.
        return getTokenType() + " " + getLoginAuth();
    }

}
