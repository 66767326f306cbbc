package com.app.britebex.quiz;

import android.content.Intent;
import android.os.Bundle;

/**
 * First screen of the sign-in flow: opens LoginActivity as a new sign-in.
 */
public class SignInActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        findViewById(R.id.btn_sign_in).setOnClickListener(v -> {
            Intent intent = new Intent(SignInActivity.this, LoginActivity.class);
            intent.putExtra("isNew", true);
            startActivity(intent);
            finish();
        });
    }
}
