/*
 * An abstract RelativeLayout base for views that show an io.rong.imlib MessageContent. Each
 * concrete subclass must implement setContent to render the message it is given.
 */
package com.zenvatec.talent.live.playside.ui.message;

import android.content.Context;
import android.widget.RelativeLayout;

import io.rong.imlib.model.MessageContent;

public abstract class BaseMsgView extends RelativeLayout{

    public BaseMsgView(Context context) {
        super(context);
    }

    public abstract void setContent(MessageContent messageContent);

}
