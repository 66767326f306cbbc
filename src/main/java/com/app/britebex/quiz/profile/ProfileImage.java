package com.app.britebex.quiz.profile;

import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.preference.UserPreference;

/**
 * Cached profile image state for the login user, used to skip repeat calls to the profile API.
 */
public class ProfileImage {

    private String url;

    //true when the profile API returned no image for this user
    private boolean noImageSetByUser;

    //number of failed profile API responses
    private int errorCount;

    public ProfileImage() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNoImageSetByUser(boolean noImageSetByUser) {
        this.noImageSetByUser = noImageSetByUser;
    }

    /**
     * update current Error count
     */
    public void setErrorCount() {
        ++errorCount;
    }

    /**
     * true => user Image is null
     */
    private boolean nullUrl() {
        // A url made only of whitespace counts as missing.
        return url == null || url.trim().length() == 0 ? true : false;
    }

    /**
     * true=>
     * 1. the API has not reported that the user has no image
     * 2. Login User Image is null && previous Api returned at most one error
     */
    public boolean shouldRequestProfileApi() {
        // An error count of 0 or 1 still allows a request; after the second failed response the
        // count is 2 and no more requests are made.
        return !noImageSetByUser && nullUrl() && errorCount <= 1;
    }


    /*
     * @param empId
     * @return: true: if login User both empId Matches.
     * */
    public boolean isLoginUser(String empId) {
        if (empId == null) {
            return false;
        }

        UserPreference userPreference = new UserPreference(QuizAppManager.getInstance());
        return String.valueOf(userPreference.getEmpId()).equalsIgnoreCase(empId);
    }

}
