package com.app.britebex.quiz;

import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.preference.UserPreference;

/**
 * The screen lockout time in minutes, which QuizAppManager hands to the pin screen.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * The choices, in minutes; each radio button's id is its value. The pin screen needs more than 0.
     */
    private static final int[] LOCKOUT_MINUTES = {1, 2, 5, 10, 15};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        RadioGroup radioGroup = findViewById(R.id.rg_lockout_time);
        for (int minutes : LOCKOUT_MINUTES) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(minutes);
            radioButton.setText(minutes + " min");
            radioGroup.addView(radioButton);
        }
        radioGroup.check(new UserPreference(this).getScreenLockoutTime());

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            new UserPreference(SettingsActivity.this).updateScreenLockoutTime(checkedId);
            // The pin screen timer reads the new time from its next reset.
            QuizAppManager.getInstance().preparePinScreenData();
        });
    }
}
