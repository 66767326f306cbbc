/*
 * Fetches one employee's profile image URL off the main thread and shows it in a
 * CircularImageView. doInBackground posts {"empIds":[empId]} with the stored auth token and hands
 * the raw reply to onPostExecute, which parses it on the UI thread. For the logged-in user the
 * outcome is also written into the shared ProfileUtil.loginUserProfileImage. That object's URL,
 * no-image flag and error count decide whether ProfileUtil starts this task again or reuses the
 * stored URL.
 */
package com.app.britebex.quiz.profile;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.app.britebex.quiz.preference.UserPreference;
import com.app.britebex.quiz.util.ServerConnection;
import com.app.britebex.quiz.views.CircularImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileImageTask extends AsyncTask<String, String, String> {
    private Context context;
    private String apiUrl, empId, name;

    private CircularImageView ivProfile;

    public ProfileImageTask(Context context, String apiUrl, CircularImageView ivProfile, String empId, String name) {
        super();
        this.context = context;
        this.apiUrl = apiUrl;
        this.ivProfile = ivProfile;

        this.empId = empId;
        this.name = name;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays null when building or sending the request throws, and onPostExecute treats null as
        // no reply.
        String output = null;
        try {
            JSONObject jsonObject = new JSONObject();

            JSONArray jArray = new JSONArray();
            try {
                jArray.put(empId);
                jsonObject.put("empIds", jArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            ServerConnection servercon = new ServerConnection(context);
            output = servercon.makePostAuthRequest(apiUrl, jsonObject, new UserPreference(context).getAuthToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return output;
    }

    @Override
    protected void onPostExecute(String response) {
        String imageUrl = null;
        boolean requestError = false;

        boolean noImageSetByUser = false;

        if (response != null) {
            // Set before parsing and cleared only after parsing succeeds, so only a JSONException
            // leaves it true. A null response leaves every flag at its default and counts no
            // error.
            requestError = true;
            try {
                JSONArray jsonArray = new JSONArray(response);

                // An empty array means the server holds no image for this employee. Only the first
                // element's imageUrl is read, and a missing key throws, which counts as an error.
                noImageSetByUser = jsonArray.length() == 0 ? true : false;

                if (jsonArray.length() > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    imageUrl = jsonObject.getString("imageUrl");
                }
                requestError = false;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /*Save User Image on Object, for next screen user Image Displying */
        //1. Set loginUser Image object if null
        if (ProfileUtil.loginUserProfileImage == null) {
            ProfileUtil.loginUserProfileImage = new ProfileImage();
        }

        //2. Set only Login User Flag
        if (ProfileUtil.loginUserProfileImage.isLoginUser(empId)) {
            // Only the logged-in user's result is stored; other employees' results are drawn but
            // never kept.
            ProfileUtil.loginUserProfileImage.setUrl(imageUrl);
            ProfileUtil.loginUserProfileImage.setNoImageSetByUser(noImageSetByUser);
            if (requestError)
                ProfileUtil.loginUserProfileImage.setErrorCount();
        }

        //3. Load Image if Context is valid
        if (ivProfile != null && context != null && context instanceof Activity && !((Activity) context).isDestroyed()) {
            // The task can finish after its screen has closed, so it draws only into a live
            // Activity. imageUrl is null whenever no image was found.
            ivProfile.setUserImage(imageUrl, name);
        }
    }
}
