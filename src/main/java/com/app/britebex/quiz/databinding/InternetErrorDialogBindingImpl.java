/*
 * Finds the message view by id for the internet error dialog. Since there are no variables,
 * setVariable always refuses and executeBindings does nothing.
 */
package com.app.britebex.quiz.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.app.britebex.quiz.R;

public class InternetErrorDialogBindingImpl extends InternetErrorDialogBinding {

    public InternetErrorDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, (TextView) root.findViewById(R.id.internetMsg));
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
