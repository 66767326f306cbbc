/*
 * Finds the header's three views by id under the given root. With no variables, setVariable
 * refuses every id and executeBindings does nothing, so callers set the texts directly.
 */
package com.app.britebex.quiz.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.britebex.quiz.R;

public class LayoutAppHeaderBindingImpl extends LayoutAppHeaderBinding {

    public LayoutAppHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0,
                (Button) root.findViewById(R.id.btn_menu),
                (TextView) root.findViewById(R.id.tv_header_title),
                (TextView) root.findViewById(R.id.tv_news_count));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
