/*
 * Carries an unread count and a critical count through getters and setters; both start at zero
 * until a setter is called.
 */
package com.app.britebex.quiz.model.response;

public class NewsNotificationCountResponse {

    private int totalUnRead;
    private int totalCritical;

    public int getTotalUnRead() {
        return totalUnRead;
    }

    public void setTotalUnRead(int totalUnRead) {
        this.totalUnRead = totalUnRead;
    }

    public int getTotalCritical() {
        return totalCritical;
    }

    public void setTotalCritical(int totalCritical) {
        this.totalCritical = totalCritical;
    }
}
