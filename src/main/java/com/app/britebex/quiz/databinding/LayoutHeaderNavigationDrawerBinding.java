/*
 * Holds the navigation drawer header's close button, profile image, profile row, and the employee
 * name and title views. bind attaches this binding to an existing header view through the
 * library's lookup, which reaches DataBinderMapperImpl and needs that view's tag to be
 * "layout/layout_header_navigation_drawer_0".
 */
package com.app.britebex.quiz.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.app.britebex.quiz.R;
import com.app.britebex.quiz.views.CircularImageView;

public abstract class LayoutHeaderNavigationDrawerBinding extends ViewDataBinding {

    public final ImageView btnClose;

    public final CircularImageView ivMenuProfile;

    public final LinearLayout layMenuProfile;

    public final TextView tvEmpName;

    public final TextView tvEmpTitle;

    protected LayoutHeaderNavigationDrawerBinding(DataBindingComponent bindingComponent, View root,
                                                  int localFieldCount, ImageView btnClose,
                                                  CircularImageView ivMenuProfile, LinearLayout layMenuProfile,
                                                  TextView tvEmpName, TextView tvEmpTitle) {
        super(bindingComponent, root, localFieldCount);
        this.btnClose = btnClose;
        this.ivMenuProfile = ivMenuProfile;
        this.layMenuProfile = layMenuProfile;
        this.tvEmpName = tvEmpName;
        this.tvEmpTitle = tvEmpTitle;
    }

    public static LayoutHeaderNavigationDrawerBinding bind(View view) {
        // A view with no tag, or with any other tag, makes the mapper throw rather than return
        // null.
        return (LayoutHeaderNavigationDrawerBinding) bind(null, view, R.layout.layout_header_navigation_drawer);
    }
}
