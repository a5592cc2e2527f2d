// Stand-in for androidx.viewbinding (the view-binding runtime of the Android Gradle plugin, not
// served): the one member that the generated *Binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
