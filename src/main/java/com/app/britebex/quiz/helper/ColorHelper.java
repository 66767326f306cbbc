/*
 * Resolves a color resource id to its color value through the application singleton's resources.
 */
package com.app.britebex.quiz.helper;

import com.app.britebex.quiz.managers.QuizAppManager;

public class ColorHelper {


    /**
     *
     * get color from resource.
     */
    public static int getColor(int resId) {

        return QuizAppManager.getInstance().getResources().getColor(resId, null);
    }
}
