// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime, not served by any
// registry here): the component handed to bindings; the app declares no binding adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
