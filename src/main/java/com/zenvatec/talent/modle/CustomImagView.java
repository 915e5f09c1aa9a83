package com.zenvatec.talent.modle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image clipped by type: 0 a circle (user avatars), any other type a square with rounded
 * corners (stories, channels, groups).
 */
public class CustomImagView extends CircleImageView {

    public CustomImagView(Context context) {
        this(context, null);
    }

    public CustomImagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(1);
    }

    public void setType(int type) {
        setCornerRadius(type == 0 ? -1 : 4 * getResources().getDisplayMetrics().density);
    }
}
