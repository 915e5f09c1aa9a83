/*
 * A ListView subclass with only the two-argument constructor, so it can be inflated from XML but
 * has no constructor taking just a Context.
 */
package com.zenvatec.talent.live.playside.ui.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChatListView extends ListView {
    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
