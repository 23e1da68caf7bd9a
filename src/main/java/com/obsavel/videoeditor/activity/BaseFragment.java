package com.obsavel.videoeditor.activity;

import android.support.v4.app.Fragment;

/**
 * The support-library base of the app's fragments.
 */
public class BaseFragment extends Fragment {
}
