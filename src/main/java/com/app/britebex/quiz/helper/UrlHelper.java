package com.app.britebex.quiz.helper;

import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.preference.APIPreference;
import com.app.britebex.quiz.preference.UserPreference;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlHelper {

    /**
     * Carries the employee id as its query, so a quiz id can follow with "&quizid=".
     */
    public static String getQuizTakerURL() {
        return new APIPreference(QuizAppManager.getInstance()).getWebViewAPIUrl() + Constant.QUICK_TRACKER
                + "?empid=" + new UserPreference(QuizAppManager.getInstance()).getEmpId();
    }

    public static String getPublishingURL() {
        return new APIPreference(QuizAppManager.getInstance()).getWebViewAPIUrl() + Constant.PUBLISHING;
    }

    /**
     * Adds the query after "?", or after "&" when the uri already has one.
     */
    public static String appendUri(String uri, String appendQuery) throws URISyntaxException {
        return uri + (new URI(uri).getRawQuery() == null ? "?" : "&") + appendQuery;
    }

    /**
     * Joins the entries as k=v&k=v, each key and value URL-encoded as UTF-8.
     */
    public static String urlEncodeUTF8(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(urlEncodeUTF8(entry.getKey())).append("=").append(urlEncodeUTF8(entry.getValue()));
        }
        return sb.toString();
    }

    private static String urlEncodeUTF8(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException(e);
        }
    }
}
