/*
 * Plain holder for one employee's text fields and three flags, filled through setters and read
 * through getters with no checks. Text fields start null and flags start false.
 */
package com.app.britebex.quiz.model;

/**
 * One row of MstEmployee, as DatabaseManager reads it.
 */
public class Employee {
    /**
     * fullName is stored separately; nothing here keeps it in step with firstName and lastName.
     */
    private String id, firstName, lastName, fullName, title, address, city, state, zip, homePhone;
    /**
     * status and appPermission are read back through isStatus and isAppPermission, and all three
     * flags are false until set.
     */
    private boolean status, userAdmin, appPermission;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setUserAdmin(boolean userAdmin) {
        this.userAdmin = userAdmin;
    }

    public boolean isAppPermission() {
        return appPermission;
    }

    public void setAppPermission(boolean appPermission) {
        this.appPermission = appPermission;
    }
}
