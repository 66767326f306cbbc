/*
 * Holds the main screen's views, each found once by id, and the MainViewModel whose visibilities
 * drive the bottom tab bar, both tab labels and the no-access label. The header is a nested
 * LayoutAppHeaderBinding, so its menu button and news badge are reached through appHeader. The
 * subclass supplies setViewModel and applies the model when bindings run.
 */
package com.app.britebex.quiz.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.app.britebex.quiz.viewmodels.MainViewModel;
import com.google.android.material.navigation.NavigationView;

public abstract class ActivityMainBinding extends ViewDataBinding {

    public final LayoutAppHeaderBinding appHeader;

    public final LinearLayout bottomTab;

    public final FrameLayout container;

    public final DrawerLayout drawerLayout;

    public final NavigationView navigationView;

    public final TextView tvDashboard;

    public final TextView tvMyQuizzes;

    public final TextView tvNoAccess;

    public final TextView tvVersionName;

    /**
     * This stays null until setViewModel is called, and executeBindings skips every view while it
     * is null.
     */
    protected MainViewModel mViewModel;

    protected ActivityMainBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                  LayoutAppHeaderBinding appHeader, LinearLayout bottomTab, FrameLayout container,
                                  DrawerLayout drawerLayout, NavigationView navigationView, TextView tvDashboard,
                                  TextView tvMyQuizzes, TextView tvNoAccess, TextView tvVersionName) {
        super(bindingComponent, root, localFieldCount);
        this.appHeader = appHeader;
        this.bottomTab = bottomTab;
        this.container = container;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
        this.tvDashboard = tvDashboard;
        this.tvMyQuizzes = tvMyQuizzes;
        this.tvNoAccess = tvNoAccess;
        this.tvVersionName = tvVersionName;
    }

    public abstract void setViewModel(MainViewModel viewModel);

    public MainViewModel getViewModel() {
        return mViewModel;
    }
}
