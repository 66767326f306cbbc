/*
 * Holds the app header's menu button, title and unread news badge, which MainActivity reaches
 * through ActivityMainBinding.appHeader to open the drawer and show the count.
 */
package com.app.britebex.quiz.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutAppHeaderBinding extends ViewDataBinding {

    public final Button btnMenu;

    public final TextView tvHeaderTitle;

    public final TextView tvNewsCount;

    protected LayoutAppHeaderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                     Button btnMenu, TextView tvHeaderTitle, TextView tvNewsCount) {
        super(bindingComponent, root, localFieldCount);
        this.btnMenu = btnMenu;
        this.tvHeaderTitle = tvHeaderTitle;
        this.tvNewsCount = tvNewsCount;
    }
}
