/*
 * Holds main-screen state: a title, a selected menu index, a quiz id taken from the launching
 * intent, and the current web page URL as LiveData. setTabData loads the AppPermission for the
 * employee id stored in preferences. getDefaultUrl and the visibility getters read that object, so
 * setTabData must run before them. The permission flags decide which sections are shown and which
 * page opens: the quiz-taker URL, optionally carrying the quiz id, or the publishing URL.
 */
package com.app.britebex.quiz.viewmodels;

import android.content.Intent;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.app.britebex.quiz.R;
import com.app.britebex.quiz.constant.Constant;
import com.app.britebex.quiz.db.DatabaseManager;
import com.app.britebex.quiz.helper.UrlHelper;
import com.app.britebex.quiz.managers.QuizAppManager;
import com.app.britebex.quiz.model.AppPermission;
import com.app.britebex.quiz.preference.UserPreference;

public class MainViewModel extends ViewModel {
    private String title;
    private int selectedMenu;
    private MutableLiveData<String> url = new MutableLiveData<>();
    private String quizId;
    /**
     * Null until setTabData runs.
     */
    AppPermission appPermission;

    public void setTabData(){
        DatabaseManager dbManager = new DatabaseManager(QuizAppManager.getActivityInstance());
        UserPreference userPreference = new UserPreference(QuizAppManager.getInstance());
        appPermission = dbManager.getTabPermission(userPreference.getEmpId());
    }

    public boolean appPermission(){
        boolean isAppPermission;
        // A true isMobile resource grants access without consulting the stored permissions.
        if(QuizAppManager.getInstance().getResources().getBoolean(R.bool.isMobile)){
            isAppPermission = true;
        } else {
            isAppPermission = appPermission.isAppPermission();
        }
        return isAppPermission;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSelectedMenu() {
        return selectedMenu;
    }

    public void setSelectedMenu(int selectedMenu) {
        this.selectedMenu = selectedMenu;
    }

    public void setIntentData(Intent data) {
        // If extras exist but hold no quiz id key, getString yields null and replaces any earlier
        // quizId.
        if (data.getExtras() != null){
            quizId = data.getExtras().getString("extra_quiz_id");
        }
    }

    public MutableLiveData getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url.setValue(url);
    }

    public String getDefaultUrl() {
        String url = "";
        String currentUrl = this.url.getValue();
        // When both sections are allowed, the section the current URL already shows is kept;
        // otherwise quizzes win. Example: with both flags true and the URL containing PUBLISHING,
        // the result is the publishing URL, while a null URL gives the quiz URL. With neither flag
        // set, the result stays empty.
        if (appPermission.isMyQuizzes() && currentUrl != null && currentUrl.contains(Constant.QUICK_TRACKER)) {
            url = getQuizIdUrl();
        } else if (appPermission.isDashboard() && currentUrl != null && currentUrl.contains(Constant.PUBLISHING)) {
            url = getPublishUrl();
        } else if (appPermission.isMyQuizzes()) {
            url = getQuizIdUrl();
        } else if (appPermission.isDashboard()) {
            url = getPublishUrl();
        }
        return url;
    }

    public String getQuizIdUrl() {
        String url;
        // Null, empty and the text "null" in any case all count as no id. For example, quizId "42"
        // yields the quiz-taker URL plus "&quizid=42".
        if (quizId != null && quizId.length() > 0 && !quizId.equalsIgnoreCase("null")) {
            url = getQuizUrl() + "&quizid=" + quizId;
        } else {
            url = getQuizUrl();
        }
        return url;
    }


    public String getQuizUrl() {
        return UrlHelper.getQuizTakerURL();
    }

    public String getPublishUrl() {
        return UrlHelper.getPublishingURL();
    }

    public int getMyQuizzesVisibility() {
        return appPermission.isMyQuizzes() ? View.VISIBLE : View.GONE;
    }

    /**
     * Shown only when both sections are allowed, and getNoAccessLabelVisible covers the case where
     * neither is, so with exactly one section both stay hidden.
     */
    public int getBottomTabVisibility() {
        return appPermission.isMyQuizzes() && appPermission.isDashboard() ? View.VISIBLE : View.GONE;
    }

    public int getNoAccessLabelVisible() {
        return !appPermission.isMyQuizzes() && !appPermission.isDashboard() ? View.VISIBLE : View.GONE;
    }

    public int getDashboardVisibility() {
        return appPermission.isDashboard() ? View.VISIBLE : View.GONE;
    }

}
