package com.app.britebex.quiz;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.britebex.quiz.db.DBConstants;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.model.LoggedUser;
import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.util.LoginSharedPreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Launcher: copies the bundled database on first start, then opens the main screen when signed in,
 * the saved sign-ins when there are any, else the sign-in screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DatabaseManager databaseManager = new DatabaseManager(this);
        // QuizAppManager opens the database before this screen, which leaves an empty file where none was.
        if (!databaseManager.checkDataBase() || DatabaseUtils.longForQuery(databaseManager.getReadableDatabase(),
                "SELECT count(*) FROM sqlite_master WHERE name = ?", new String[]{DBConstants.TABLE_CREDENTIAL}) == 0) {
            try {
                databaseManager.createDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Intent intent;
        if (new UserPreference(this).isLoginDone()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            ArrayList<LoggedUser> credList = LoginSharedPreferenceUtil.getSharedData(this);
            if (credList != null && credList.size() > 0) {
                intent = new Intent(this, LoggedInUserActivity.class);
            } else {
                intent = new Intent(this, SignInActivity.class);
            }
        }
        startActivity(intent);
        finish();
    }
}
