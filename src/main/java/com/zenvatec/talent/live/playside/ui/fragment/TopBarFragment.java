/*
 * A support-library Fragment subclass that adds no fields or overrides, so it behaves as a plain
 * Fragment.
 */
package com.zenvatec.talent.live.playside.ui.fragment;

import android.support.v4.app.Fragment;

public class TopBarFragment extends Fragment {
}
