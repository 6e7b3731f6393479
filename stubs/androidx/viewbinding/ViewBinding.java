// Stand-in for androidx.viewbinding (the view binding runtime of the Android Gradle plugin), which
// no registry here serves: the interface that generated bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
