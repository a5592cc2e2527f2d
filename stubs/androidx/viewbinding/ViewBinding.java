// Stand-in for androidx.viewbinding.ViewBinding (the Android Gradle plugin's view-binding runtime, not
// served): the one method the generated *Binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
