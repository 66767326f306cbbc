/*
 * Plain holder for a saved sign-in's ids, password and names; every field starts null and is set
 * and read directly with no checks.
 */
package com.app.britebex.quiz.model;

/**
 * A saved sign-in, one row of Credential_table.
 */
public class LoggedUser {
    private String userId, password, accessId, firstName, lastName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
