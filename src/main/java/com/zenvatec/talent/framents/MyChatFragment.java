package com.zenvatec.talent.framents;

import android.support.v4.app.Fragment;

/**
 * Placeholder for a "my chats" page. MainActivity constructs one at start but never adds or
 * shows it (the chat tab shows ChannelFragment), so it has no view of its own.
 */
public class MyChatFragment extends Fragment {

    public MyChatFragment() {
    }
}
