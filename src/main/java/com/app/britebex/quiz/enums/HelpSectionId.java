package com.app.britebex.quiz.enums;

public enum HelpSectionId {
    MY_QUIZZES("663"),
    DASHBOARD("664");

    public static String endPoint = "knowledge/helplink/";

    private String id;

    HelpSectionId(String id){
        this.id = id;
    }

    public static String getUrlEndPointWithId(int quizId) {
        switch (quizId) {
            case 0: return endPoint + MY_QUIZZES.id;
            case 1: return endPoint + DASHBOARD.id;
            default:
                return null;
        }
    }
}
