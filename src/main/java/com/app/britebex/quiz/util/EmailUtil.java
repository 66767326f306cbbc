/*
 * Tells whether the whole string matches Android's email address pattern; a null email throws.
 */
package com.app.britebex.quiz.util;

import android.util.Patterns;

public class EmailUtil {

    public static boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
