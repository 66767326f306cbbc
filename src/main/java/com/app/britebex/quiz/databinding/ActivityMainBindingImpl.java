/*
 * Builds ActivityMainBinding for a root view by looking up each child by id, wraps the app header
 * in its own binding, and applies the MainViewModel visibilities when bindings run.
 */
package com.app.britebex.quiz.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;

import com.app.britebex.quiz.BR;
import com.app.britebex.quiz.R;
import com.app.britebex.quiz.viewmodels.MainViewModel;
import com.google.android.material.navigation.NavigationView;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    public ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        // localFieldCount is 0, so no observable fields are registered, and setViewModel does not
        // request a rebind. MainActivity therefore calls executePendingBindings itself after
        // setting the model.
        super(bindingComponent, root, 0,
                new LayoutAppHeaderBindingImpl(bindingComponent, root.findViewById(R.id.app_header)),
                (LinearLayout) root.findViewById(R.id.bottom_tab),
                (FrameLayout) root.findViewById(R.id.container),
                (DrawerLayout) root.findViewById(R.id.drawer_layout),
                (NavigationView) root.findViewById(R.id.navigation_view),
                (TextView) root.findViewById(R.id.tv_dashboard),
                (TextView) root.findViewById(R.id.tv_my_quizzes),
                (TextView) root.findViewById(R.id.tv_no_access),
                (TextView) root.findViewById(R.id.tv_version_name));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only the viewModel variable is accepted; any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((MainViewModel) value);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MainViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        MainViewModel viewModel = mViewModel;
        // With no view model, the views keep the visibility the layout gave them.
        if (viewModel != null) {
            bottomTab.setVisibility(viewModel.getBottomTabVisibility());
            tvMyQuizzes.setVisibility(viewModel.getMyQuizzesVisibility());
            tvDashboard.setVisibility(viewModel.getDashboardVisibility());
            tvNoAccess.setVisibility(viewModel.getNoAccessLabelVisible());
        }
    }
}
