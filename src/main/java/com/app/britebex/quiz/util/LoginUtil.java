package com.app.britebex.quiz.util;

import com.app.britebex.quiz.helper.UrlHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form-encoded bodies for the password grant posted to core/connect/token.
 */
public class LoginUtil {

    public static String getLoginRequest(String userId, String password, String accessId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("grant_type", "password");
        params.put("username", userId);
        params.put("password", password);
        params.put("access_id", accessId);
        return UrlHelper.urlEncodeUTF8(params);
    }

    /**
     * The admin signs in with their own credentials on behalf of the user named by userId and
     * accessId.
     */
    public static String getAdminLoginRequest(String adminId, String adminPassword, String adminAccessId, String accessId, String userId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("grant_type", "password");
        params.put("username", adminId);
        params.put("password", adminPassword);
        params.put("access_id", adminAccessId);
        params.put("user_id", userId);
        params.put("user_access_id", accessId);
        return UrlHelper.urlEncodeUTF8(params);
    }
}
