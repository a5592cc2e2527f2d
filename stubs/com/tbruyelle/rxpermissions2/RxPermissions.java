// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2, not served): runtime permissions as
// RxJava 2 streams. Granted permissions answer at once; the others are asked for through a headless
// fragment, and each answer arrives when the user has chosen.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Context context;
    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        context = activity;
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        context = fragment.requireContext();
        fragmentManager = fragment.getChildFragmentManager();
    }

    /**
     * The library answers true for every permission below Android 6.0 without checking; this stub
     * checks through ContextCompat on every version.
     */
    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One value: true when every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(results -> {
            for (Permission permission : results) {
                if (!permission.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /** One Permission per name, in the given order. */
    @SuppressWarnings("deprecation")
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            RxPermissionsFragment fragment = fragment();
            List<Observable<Permission>> results = new ArrayList<>();
            List<String> asked = new ArrayList<>();
            for (String permission : permissions) {
                // The library reports a permission revoked by policy as denied without asking;
                // this stub asks for it like any other permission not yet granted.
                if (isGranted(permission)) {
                    results.add(Observable.just(new Permission(permission, true)));
                } else {
                    PublishSubject<Permission> subject = fragment.subjects.get(permission);
                    if (subject == null) {
                        subject = PublishSubject.create();
                        fragment.subjects.put(permission, subject);
                        asked.add(permission);
                    }
                    results.add(subject);
                }
            }
            if (!asked.isEmpty()) {
                fragment.requestPermissions(asked.toArray(new String[0]), RxPermissionsFragment.REQUEST_CODE);
            }
            return Observable.concat(results);
        });
    }

    private RxPermissionsFragment fragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
