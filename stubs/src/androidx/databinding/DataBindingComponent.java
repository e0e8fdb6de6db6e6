/*
 * Stand-in for the androidx data-binding runtime (databinding-runtime is not served here).
 * The compiler would generate this interface with getters for instance binding adapters; this app
 * has none, so it is empty.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
