/*
 * Wraps the app's SQLite file, which comes from a bundled asset copied onto the database path
 * rather than being built in onCreate, and gives read and write helpers for the credential,
 * employee, organization and sync tables. Callers check for the file with checkDataBase and, when
 * it is absent, call createDataBase to copy it in. Most helpers open a database, run one statement
 * and close it before returning, while insertData, updateData and deleteData use a database the
 * caller owns and leave closing to it. Read helpers log failures and return an empty or default
 * result instead of throwing.
 */
package com.app.britebex.quiz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.model.AppPermission;
import com.app.britebex.quiz.model.Employee;
import com.app.britebex.quiz.model.LoggedUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseManager extends SQLiteOpenHelper implements DBConstants {

    /**
     * Tag used for every Log call in this class.
     */
    private String TAG = DatabaseManager.class.getCanonicalName();
    /**
     * Used only by checkDataBase to find the file; copyDataBase goes through
     * QuizAppManager.getInstance() instead.
     */
    private Context myContext;

    public DatabaseManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

    /**
     * Opens the same file under a caller-chosen version number; SQLiteOpenHelper compares it with
     * the version stored in the file when the database is first opened.
     */
    public DatabaseManager(Context context, int databaseVersion) {
        super(context, DATABASE_NAME, null, databaseVersion);
        this.myContext = context;
    }

    /**
     * Creates no tables; the tables come from the asset that copyDataBase writes over the database
     * path.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Empty, so a version change leaves the existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Only tests whether a file exists at the database path for DATABASE_NAME; it neither opens
     * the file nor checks its tables.
     */
    public boolean checkDataBase() {
        File dbFile = myContext.getDatabasePath(DATABASE_NAME);
        if (dbFile.exists()) {
            Log.i("Database", "Found");
            return true;
        } else {
            Log.i("Database", "Not Found");
        }
        return false;
    }

    public void createDataBase() throws IOException {

        // Opening and closing a database first lets SQLiteOpenHelper create the file and its
        // directory, so copyDataBase has a path to write to.
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            db.close();
        }
        try {
            copyDataBase();
        } catch (IOException e) {
            // A failed copy comes out as an Error, which callers catching IOException or Exception
            // do not catch.
            throw new Error("Error copying database");
        }
    }

    /**
     * Empties the sync, employee and organization tables but leaves the credential table, so saved
     * logins survive; any failure is only logged.
     */
    public void deleteTableData() {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(TABLE_LAST_SYNC_REC_NUMBER, null, null);
            db.delete(TABLE_MST_EMPLOYEE, null, null);
            db.delete(TABLE_MST_ORGANIZATION, null, null);
            db.close();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Streams the asset named DATABASE_NAME onto the database path in 1024-byte chunks;
     * FileOutputStream truncates an existing file, so the copy replaces the whole database.
     */
    private void copyDataBase() throws IOException {
        InputStream myInput = QuizAppManager.getInstance().getAssets().open(DATABASE_NAME);
        String outFileName = QuizAppManager.getInstance().getDatabasePath(DATABASE_NAME).getPath();
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // The loop ends when read returns -1 at the end of the asset, and also on a read of 0
        // bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Deletes the file through the given Context; a null context does nothing, and failures are
     * only logged.
     */
    public void deleteDatabase(Context context) {
        try {
            if (context != null) {
                boolean isDeleted = context.deleteDatabase(DATABASE_NAME);
                Log.i(TAG, "Database Deleted " + isDeleted);
            }
        } catch (Exception ex) {
            Log.i(TAG, "Unable to delete database "+ex.getMessage());
        }
    }

    /**
     * Returns last_sync_record from the last row the loop visits, or 0 when the table is empty or
     * the query fails; with one row holding 250 it returns 250.0.
     */
    public double getLastSyncRowNumber() {
        double last_sync = 0;
        String selectQuery = "SELECT * FROM " + TABLE_LAST_SYNC_REC_NUMBER;
        SQLiteDatabase db = null;
        try {
            // The finally block closes this handle whether or not the query succeeds.
            db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        last_sync = cursor.getDouble(cursor.getColumnIndex(LastSyncRecNumber.CLM_LAST_SYNC_RECORD));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return last_sync;
    }

    /**
     * Uses the caller's open database and leaves it open; returns the new row id, or -1 when
     * insert reports an error or an exception is caught.
     */
    public Long insertData(ContentValues values, String tableName, SQLiteDatabase db) {
        try {
            return db.insert(tableName, null, values);
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            return (long) -1;
        }
    }

    /**
     * colunmName is used as the whole where clause, so it must hold one ? placeholder, such as id
     * = ?; the value is bound as text, a null value becoming the string null. Exceptions reach the
     * caller.
     */
    public Long updateData(String tableName, ContentValues values, String colunmName, String whereClauseValue, SQLiteDatabase db) {
        return (long) db.update(tableName, values, colunmName, new String[]{whereClauseValue + ""});
    }

    /**
     * Takes the same where-clause form as updateData and returns the number of deleted rows;
     * exceptions reach the caller.
     */
    public Long deleteData(String tableName, String colunmName, String whereClauseValue, SQLiteDatabase db) {
        return (long) db.delete(tableName, colunmName, new String[]{whereClauseValue + ""});
    }

    /**
     * CONFLICT_REPLACE makes a row that clashes with a unique or primary key replace the old row
     * instead of failing; returns the new row id, or -1 if opening or inserting fails.
     */
    public Long insertCred(String userId, String password, String accessId, String firstName, String lastName) {
        long returnValue = -1;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(Credentials.CLM_USER_ID, userId);
            values.put(Credentials.CLM_PASSWORD, password);
            values.put(Credentials.CLM_ACCESS_ID, accessId);
            values.put(Credentials.CLM_FIRST_NAME, firstName);
            values.put(Credentials.CLM_LAST_NAME, lastName);
            returnValue = db.insertWithOnConflict(TABLE_CREDENTIAL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return returnValue;
    }

    /**
     * Reads every credential row into a LoggedUser; an empty table or any error yields an empty
     * list.
     */
    public ArrayList<LoggedUser> getCred() {
        ArrayList<LoggedUser> listCred = new ArrayList<>();
        try {
            String selectQuery = "SELECT  * FROM " + TABLE_CREDENTIAL;
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        LoggedUser loggedUser = new LoggedUser();
                        loggedUser.setUserId(cursor.getString(cursor.getColumnIndex(Credentials.CLM_USER_ID)));
                        loggedUser.setPassword(cursor.getString(cursor.getColumnIndex(Credentials.CLM_PASSWORD)));
                        loggedUser.setAccessId(cursor.getString(cursor.getColumnIndex(Credentials.CLM_ACCESS_ID)));
                        loggedUser.setFirstName(cursor.getString(cursor.getColumnIndex(Credentials.CLM_FIRST_NAME)));
                        loggedUser.setLastName(cursor.getString(cursor.getColumnIndex(Credentials.CLM_LAST_NAME)));
                        listCred.add(loggedUser);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.i(TAG, "#######  Problem while reading credentials :" + e.getMessage());
        }
        return listCred;
    }


    /**
     * Matches both ids without regard to case, since LOWER is applied on both sides, so ADMIN and
     * admin find the same row; only the first match is read. A null or one-character userId skips
     * the query, and that case, no match or an error all return null.
     */
    public LoggedUser getUserCred(String userId, String accessId) {
        LoggedUser loggedUser = null;
        String selectQuery = "SELECT  * FROM "+ TABLE_CREDENTIAL +" WHERE LOWER(userId) = LOWER(?) AND LOWER(accessId) = LOWER(?)";
        SQLiteDatabase db = null;
        try {
            if (userId != null && userId.length() > 1) {
                db = this.getWritableDatabase();
                // String.valueOf turns a null accessId into the text null, which is then compared
                // like any other string.
                Cursor cursor = db.rawQuery(selectQuery, new String[]{userId, String.valueOf(accessId)});
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        loggedUser = new LoggedUser();
                        loggedUser.setUserId(cursor.getString(cursor.getColumnIndex(Credentials.CLM_USER_ID)));
                        loggedUser.setPassword(cursor.getString(cursor.getColumnIndex(Credentials.CLM_PASSWORD)));
                        loggedUser.setAccessId(cursor.getString(cursor.getColumnIndex(Credentials.CLM_ACCESS_ID)));
                        loggedUser.setFirstName(cursor.getString(cursor.getColumnIndex(Credentials.CLM_FIRST_NAME)));
                        loggedUser.setLastName(cursor.getString(cursor.getColumnIndex(Credentials.CLM_LAST_NAME)));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return loggedUser;
    }

    /**
     * Returns the number of credential rows removed for this userId; a null username is bound as
     * the text null.
     */
    public int deleteIndCred(String username) {
        SQLiteDatabase db = this.getWritableDatabase();
        int isDeleted = db.delete(TABLE_CREDENTIAL, Credentials.CLM_USER_ID + "=?", new String[]{username + ""});
        db.close();
        return isDeleted;
    }

    /**
     * Stores the new pin on the employee row with this id and returns the rows changed, 0 when no
     * id matches.
     */
    public Long updatePin(String employeeID, int newPin) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MstEmployee.CLM_PIN_NUMBER, newPin);
        long rowsAffected = db.update(TABLE_MST_EMPLOYEE, values, MstEmployee.CLM_ID + " = ?", new String[]{employeeID + ""});
        db.close();
        return rowsAffected;
    }

    /**
     * Joins first and last name from the first matching row, dropping a null part: null and Lee
     * give Lee, while Ann and null give Ann with a trailing space. No match or an error returns an
     * empty string.
     */
    public String getEmployeeName(String employeeID) {
        String selectQuery = "SELECT " + MstEmployee.CLM_FIRST_NAME + "," + MstEmployee.CLM_LAST_NAME + " FROM " + TABLE_MST_EMPLOYEE + " WHERE " + MstEmployee.CLM_ID + " = ?";
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(employeeID)});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    String firstName = cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_FIRST_NAME));
                    String lastName = cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_LAST_NAME));
                    // Closes here because this early return skips the close calls below.
                    cursor.close();
                    db.close();
                    return (firstName != null ? firstName + " " : "") + (lastName != null ? lastName : "");
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return "";
    }

    /**
     * Always returns an Employee and never null; when no row has the pin its fields keep their
     * defaults, and with several matches each row overwrites the last, so the final row wins.
     */
    public Employee getEmployeeByPin(int pinNumber) {
        Employee employee = new Employee();
        String selectQuery = "SELECT * FROM " + TABLE_MST_EMPLOYEE + " WHERE " + MstEmployee.CLM_PIN_NUMBER + " = '" + pinNumber + "'";
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        employee.setId(cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_ID)));
                        String firstName = cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_FIRST_NAME));
                        String lastName = cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_LAST_NAME));
                        // Flags are stored as integers, and only values above 0 count as true, so
                        // 0 and negatives give false.
                        employee.setUserAdmin(cursor.getInt(cursor.getColumnIndex(MstEmployee.CLM_USER_ADMIN)) > 0);
                        employee.setStatus(cursor.getInt(cursor.getColumnIndex(MstEmployee.CLM_STATUS)) > 0);
                        employee.setTitle(cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_TITLE)));
                        employee.setFirstName(firstName);
                        employee.setLastName(lastName);
                        // Unlike getEmployeeName, the space is always kept, so two null names give
                        // a single space.
                        employee.setFullName((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : ""));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return employee;
    }

    /**
     * Loads the fuller profile for one id, including address fields and the app-access flag; with
     * no match it returns an Employee left at its defaults, as getEmployeeByPin does.
     */
    public Employee getEmployeeDetail(String empId) {
        Employee employee = new Employee();
        String selectQuery = "SELECT * FROM " + TABLE_MST_EMPLOYEE + " WHERE " + MstEmployee.CLM_ID + " = ?";
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(empId)});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        employee.setId(cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_ID)));
                        String firstName = cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_FIRST_NAME));
                        String lastName = cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_LAST_NAME));
                        employee.setUserAdmin(cursor.getInt(cursor.getColumnIndex(MstEmployee.CLM_USER_ADMIN)) > 0);
                        employee.setStatus(cursor.getInt(cursor.getColumnIndex(MstEmployee.CLM_STATUS)) > 0);
                        employee.setTitle(cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_TITLE)));
                        employee.setFirstName(firstName);
                        employee.setLastName(lastName);
                        String fullname = (firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "");
                        String address = cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_ADDRESS));
                        // Only the address falls back to an empty string; city, state and zip may
                        // stay null.
                        employee.setAddress(address != null ? address : "");
                        employee.setCity(cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_CITY)));
                        employee.setState(cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_STATE)));
                        employee.setZip(cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_ZIP)));
                        // The cellPhone column is what gets stored as the home phone.
                        employee.setHomePhone(cursor.getString(cursor.getColumnIndex(MstEmployee.CLM_CELLPHONE)));
                        employee.setFullName(fullname);
                        employee.setAppPermission(cursor.getInt(cursor.getColumnIndex(MstEmployee.CLM_APP_ACCESS)) > 0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return employee;
    }

    /**
     * Maps the three permission columns of the matching row to flags, each true only when its
     * stored value is above 0; no match leaves the AppPermission at its defaults.
     */
    public AppPermission getTabPermission(String empId) {
        AppPermission appPermission = new AppPermission();
        String selectQuery = "SELECT * FROM " + TABLE_MST_EMPLOYEE + " WHERE " + MstEmployee.CLM_ID + " = ?";
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(empId)});
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    do {
                        appPermission.setMyQuizzes(cursor.getInt(cursor.getColumnIndex(MstEmployee.CLM_MY_QUIZ_PERMISSION)) > 0);
                        appPermission.setDashboard(cursor.getInt(cursor.getColumnIndex(MstEmployee.CLM_DASHBOARD_PERMISSION)) > 0);
                        appPermission.setAppPermission(cursor.getInt(cursor.getColumnIndex(MstEmployee.CLM_APP_ACCESS)) > 0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return appPermission;
    }

    /**
     * Checks only whether at least one employee row has this pin; an error is logged and counts as
     * not valid.
     */
    public boolean userIsValid(int pinNumber) {
        String selectQuery = "SELECT * FROM " + TABLE_MST_EMPLOYEE + " WHERE " + MstEmployee.CLM_PIN_NUMBER + " = " + pinNumber;
        boolean isValid = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.getCount() > 0) {
                isValid = true;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Log.e(TAG, " " + e.getMessage());
        }
        return isValid;
    }
}
