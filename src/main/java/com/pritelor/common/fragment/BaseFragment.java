/*
 * Empty Fragment base with nothing added yet for subclasses to inherit.
 */
package com.pritelor.common.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
