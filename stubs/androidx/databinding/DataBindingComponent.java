// Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler generates
// for an app: the holder of instance binding adapters. The app's adapters are all static, so it
// declares nothing.

package androidx.databinding;

public interface DataBindingComponent {
}
