/*
 * A bare Fragment subclass holding a position that starts at -1 and an inactive flag.
 */
package com.caltania.dh.common.contracts;

import androidx.fragment.app.Fragment;

public class StateFragment extends Fragment {
    private static final String TAG = StateFragment.class.getCanonicalName();

    private int position = -1;

    private boolean active = false;

}
