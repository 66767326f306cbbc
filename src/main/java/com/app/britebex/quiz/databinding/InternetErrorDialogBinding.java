/*
 * Exposes the internet error dialog's message text view as a field; the dialog has no bindable
 * variables.
 */
package com.app.britebex.quiz.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class InternetErrorDialogBinding extends ViewDataBinding {

    public final TextView internetMsg;

    protected InternetErrorDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                         TextView internetMsg) {
        super(bindingComponent, root, localFieldCount);
        this.internetMsg = internetMsg;
    }
}
