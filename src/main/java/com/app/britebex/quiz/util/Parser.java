/*
 * Writes two server replies into the local database. parseServerResponse upserts employee and
 * organization rows by id, then replaces the last-sync record. parsePermissionData copies three
 * permission flags onto the row of the employee whose id UserPreference holds. Each method opens
 * its own writable database and closes it before returning.
 */
package com.app.britebex.quiz.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.app.britebex.quiz.db.DBConstants;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.preference.UserPreference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Stores the sync and permission responses. Both are called from doInBackground.
 */
public class Parser implements DBConstants {

    /**
     * {"lastRowNum": N, "employees": [{...}], "organizations": [{...}]}: each row's keys are the
     * column names of its table; a row whose id is stored already is updated, else inserted.
     */
    public void parseServerResponse(Activity activity, String response) throws JSONException {
        // If "employees", "organizations" or "lastRowNum" is missing, getJSONArray or getDouble
        // throws JSONException partway through, and the finally block still closes the database.
        JSONObject jsonObject = new JSONObject(response);
        DatabaseManager databaseManager = new DatabaseManager(activity);
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        try {
            saveRows(databaseManager, db, TABLE_MST_EMPLOYEE, jsonObject.getJSONArray("employees"));
            saveRows(databaseManager, db, TABLE_MST_ORGANIZATION, jsonObject.getJSONArray("organizations"));
            ContentValues values = new ContentValues();
            values.put(LastSyncRecNumber.CLM_LAST_SYNC_RECORD, jsonObject.getDouble("lastRowNum"));
            // Deleting every row before the insert leaves only the newest lastRowNum in the table;
            // for example, a reply with 250 replaces an earlier 120.
            db.delete(TABLE_LAST_SYNC_REC_NUMBER, null, null);
            databaseManager.insertData(values, TABLE_LAST_SYNC_REC_NUMBER, db);
        } finally {
            db.close();
        }
    }

    /**
     * Upserts each row by id. The row's JSON keys are used unchanged as column names, so the
     * reply's key spelling must match the table's columns.
     */
    private void saveRows(DatabaseManager databaseManager, SQLiteDatabase db, String tableName, JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ContentValues values = new ContentValues();
            Iterator<String> keys = row.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = row.get(key);
                // JSON null becomes SQL NULL; value.toString() would have stored the text "null"
                // instead.
                if (value == JSONObject.NULL) {
                    values.putNull(key);
                } else if (value instanceof Boolean) {
                    values.put(key, (Boolean) value);
                } else {
                    // Numbers and strings go in as their text. A nested object or array would go
                    // in as its JSON text.
                    values.put(key, value.toString());
                }
            }
            // A count of zero means no stored row has this id, so the row is inserted instead; a
            // row whose id is already stored is overwritten in place. getString("id") throws if
            // the row has no id.
            if (databaseManager.updateData(tableName, values, "id = ?", row.getString("id"), db) == 0) {
                databaseManager.insertData(values, tableName, db);
            }
        }
    }

    /**
     * {"myQuizPermission": true, "dashboardPermission": true, "quizAppAccess": true}, stored on the
     * signed-in employee's MstEmployee row.
     */
    public void parsePermissionData(Activity activity, String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        ContentValues values = new ContentValues();
        // getBoolean throws if any of the three flags is missing, and that happens before the
        // database is opened.
        values.put(MstEmployee.CLM_MY_QUIZ_PERMISSION, jsonObject.getBoolean(MstEmployee.CLM_MY_QUIZ_PERMISSION));
        values.put(MstEmployee.CLM_DASHBOARD_PERMISSION, jsonObject.getBoolean(MstEmployee.CLM_DASHBOARD_PERMISSION));
        values.put(MstEmployee.CLM_APP_ACCESS, jsonObject.getBoolean(MstEmployee.CLM_APP_ACCESS));
        DatabaseManager databaseManager = new DatabaseManager(activity);
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        // Only the row whose id equals the stored employee id changes; if no row matches, nothing
        // is written.
        databaseManager.updateData(TABLE_MST_EMPLOYEE, values, MstEmployee.CLM_ID + " = ?", new UserPreference(activity).getEmpId(), db);
        db.close();
    }
}
