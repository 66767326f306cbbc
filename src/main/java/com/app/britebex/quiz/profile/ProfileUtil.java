package com.app.britebex.quiz.profile;

import android.content.Context;

import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.util.NetworkDetector;
import com.app.britebex.quiz.views.CircularImageView;

public class ProfileUtil {
    private Context context;
    /**
     * Shared across screens for the life of the process; ProfileImageTask also writes to it.
     */
    public static ProfileImage loginUserProfileImage;

    public ProfileUtil(Context context) {
        this.context = context;
    }

    public void showProfile(CircularImageView ivProfile, String empId, String name) {
        ivProfile.setUserImage(null, name);
        if (loginUserProfileImage == null) {
            loginUserProfileImage = new ProfileImage();
        }
        //Login user with a previously fetched image: show it without calling the API.
        // Other employees always go to the API; the login user only while shouldRequestProfileApi
        // allows. Offline or a null empId leaves the placeholder.
        if (!loginUserProfileImage.isLoginUser(empId) || loginUserProfileImage.shouldRequestProfileApi()) {
            if (new NetworkDetector().isConnectingToInternet() && empId != null) {
                APIPreference apiPreference = new APIPreference(context);
                String url = apiPreference.getAPIUrl() + Constant.GET_EMP_IMAGE_URL;
                ProfileImageTask task = new ProfileImageTask(context, url, ivProfile, empId, name);
                task.execute();
            }
        } else {
            ivProfile.setUserImage(loginUserProfileImage.getUrl(), name);
        }
    }
}
