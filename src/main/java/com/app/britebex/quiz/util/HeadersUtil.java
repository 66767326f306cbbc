package com.app.britebex.quiz.util;

import com.app.britebex.quiz.BuildConfig;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.preference.UserPreference;

import java.util.HashMap;
import java.util.Map;

public class HeadersUtil {

    /**
     * The headers ServerConnection sends, for WebView.loadUrl: the stored token type and token,
     * and the API and app versions.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(Constant.AUTHORIZATION, new UserPreference(QuizAppManager.getInstance()).getAuthToken());
        headers.put(Constant.API_VERSION_KEY, Constant.API_VERSION_VALUE);
        headers.put(Constant.APP_VERSION_KEY, BuildConfig.VERSION_NAME);
        return headers;
    }
}
