/*
 * Carries three boolean flags through plain getters and setters; each starts false until set.
 */
package com.app.britebex.quiz.model;

public class AppPermission {
    /**
     * Package-private, so classes in this package can also read and write them without the
     * accessors.
     */
    boolean myQuizzes, dashboard, appPermission;

    public boolean isMyQuizzes() {
        return myQuizzes;
    }

    public void setMyQuizzes(boolean myQuizzes) {
        this.myQuizzes = myQuizzes;
    }

    public boolean isDashboard() {
        return dashboard;
    }

    public void setDashboard(boolean dashboard) {
        this.dashboard = dashboard;
    }

    public boolean isAppPermission() {
        return appPermission;
    }

    public void setAppPermission(boolean appPermission) {
        this.appPermission = appPermission;
    }
}
