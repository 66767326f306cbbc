/*
 * Rebuilds the local database from the bundled asset. doInBackground deletes the file on a worker
 * thread, then onPostExecute copies the asset back on the main thread if the file is gone.
 */
package com.app.britebex.quiz.db;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.IOException;

public class DeleteDatabaseTask extends AsyncTask<String, Void, String> {

    Activity activity;

    public DeleteDatabaseTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... param) {
        try {
            // Failures are only printed; onPostExecute still runs and checks for the file.
            new DatabaseManager(activity).deleteDatabase(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        DatabaseManager dbHandler = new DatabaseManager(activity);
        // Check if the database exist
        if (!dbHandler.checkDataBase()) {
            copyDatabase(activity);
        }
    }

    public void copyDatabase(Activity activity) {
        DatabaseManager dbHandler = new DatabaseManager(activity);
        try {
            // createDataBase already turns copy failures into an Error before this catch is
            // reached.
            dbHandler.createDataBase();
        } catch (IOException e) {
            throw new Error("Unable to create database");
        }
    }
}
