package com.zenvatec.talent.framents;

import android.support.v4.app.Fragment;

/**
 * Placeholder for a second home page. MainActivity constructs one at start but never adds or
 * shows it, so it has no view of its own.
 */
public class SecondFragment extends Fragment {

    public SecondFragment() {
    }
}
