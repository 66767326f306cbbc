/*
 * Builds help-link endpoint paths by appending a section id to a shared prefix, chosen from a
 * selected menu code.
 */
package com.app.britebex.quiz.enums;

import com.app.britebex.quiz.constant.Constant;

public enum HelpSectionId {
    MY_QUIZZES("663"),
    DASHBOARD("664");

    public static String endPoint = "knowledge/helplink/";

    private String id;

    HelpSectionId(String id){
        this.id = id;
    }

    public static String getUrlEndPointWithId(int selectedMenu) {
        switch (selectedMenu) {
            case Constant.MY_QUIZZES: return endPoint + MY_QUIZZES.id;
            case Constant.DASHBOARDS: return endPoint + DASHBOARD.id;
            // Any other menu code yields null.
            default:
                return null;
        }
    }
}
