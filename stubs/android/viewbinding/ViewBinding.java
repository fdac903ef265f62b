// Stand-in for android.viewbinding.ViewBinding (Android's view-binding runtime, not served by a
// registry): the one method the generated bindings implement.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
