package com.welletix.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the old libraries' fragments.
 */
public class BaseTopFragment extends Fragment {
}
