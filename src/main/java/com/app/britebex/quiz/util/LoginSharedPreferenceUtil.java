/*
 * Static pass-throughs to DatabaseManager's credential calls. Each call builds a fresh
 * DatabaseManager from the given context, so callers hold no database object between calls.
 */
package com.app.britebex.quiz.util;

import android.content.Context;

import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.model.LoggedUser;

import java.util.ArrayList;

/**
 * The saved sign-ins, kept in Credential_table (LoginService stores them through insertCred).
 */
public class LoginSharedPreferenceUtil {

    public static ArrayList<LoggedUser> getSharedData(Context context) {
        return new DatabaseManager(context).getCred();
    }

    public static void deleteCred(Context context, String userId) {
        new DatabaseManager(context).deleteIndCred(userId);
    }
}
