package com.rennemex.app.base;

import android.support.v4.app.Fragment;

/**
 * Root of the app's fragments.
 */
public class BaseFragment extends Fragment {
}
