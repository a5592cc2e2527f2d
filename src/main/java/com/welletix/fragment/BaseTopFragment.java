package com.welletix.fragment;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the old libraries' fragments. Requests handed to addRequestDispose are disposed when the
 * fragment's view goes.
 */
public class BaseTopFragment extends Fragment {
    private final CompositeDisposable requestDisposes = new CompositeDisposable();

    public void addRequestDispose(Disposable disposable) {
        if (disposable != null) {
            requestDisposes.add(disposable);
        }
    }

    @Override
    public void onDestroyView() {
        requestDisposes.clear();
        super.onDestroyView();
    }
}
