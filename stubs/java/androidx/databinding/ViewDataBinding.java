// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime, not served by any
// registry here): the base of every generated binding; it holds the root view and runs the bindings when asked.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public void executePendingBindings() {
        executeBindings();
    }

    protected abstract void executeBindings();

    protected static ViewDataBinding bind(DataBindingComponent bindingComponent, View view, int layoutId) {
        return DataBindingUtil.bind(bindingComponent, view, layoutId);
    }
}
