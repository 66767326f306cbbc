/*
 * Finds the drawer header's five views by id. With no variables, setVariable refuses every id and
 * executeBindings does nothing.
 */
package com.app.britebex.quiz.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.britebex.quiz.R;
import com.app.britebex.quiz.views.CircularImageView;

public class LayoutHeaderNavigationDrawerBindingImpl extends LayoutHeaderNavigationDrawerBinding {

    public LayoutHeaderNavigationDrawerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The view at iv_menu_profile is cast to CircularImageView, so a layout using another view
        // class there fails with ClassCastException during construction.
        super(bindingComponent, root, 0,
                (ImageView) root.findViewById(R.id.btn_close),
                (CircularImageView) root.findViewById(R.id.iv_menu_profile),
                (LinearLayout) root.findViewById(R.id.lay_menu_profile),
                (TextView) root.findViewById(R.id.tv_emp_name),
                (TextView) root.findViewById(R.id.tv_emp_title));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
