/*
 * The binding component type that DataBindingUtil and every *BindingImpl refer to. No binding
 * adapter of this app needs an instance method, so it declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
