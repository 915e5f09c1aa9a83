/*
 * A FrameLayout that inflates the giftshowlayout resource once, during construction, and adds it
 * as a child. It keeps references to six views inside that layout, found by id, in its fields.
 */
package com.zenvatec.talent.modle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.talent.R;

public class GiftFrameLayout extends FrameLayout {
    private LayoutInflater mInflater;
    private ViewGroup mGiftMark;
    private ImageView mGiftUser;
    private TextView mGiftUserName;
    private TextView mGiftContent;
    private ImageView mGiftImage;
    private TextView mGiftCount;

    public GiftFrameLayout(Context context) {
        // Delegates with null attributes so both constructors take the same inflation path.
        this(context,null);
    }

    public GiftFrameLayout(Context context,  AttributeSet attrs) {
        super(context, attrs);

        // Must be assigned before initView runs, because initView inflates through it.
        mInflater=LayoutInflater.from(context);
        initView();
    }

    private void initView() {
        // With attachToRoot false, inflate returns the layout's own root rather than this view, so
        // the lookups search that root and addView attaches it explicitly.
        View inflate = mInflater.inflate(R.layout.giftshowlayout,this, false);
        mGiftMark= inflate.findViewById(R.id.gift_mark);
        mGiftUser= inflate.findViewById(R.id.gift_user);
        mGiftUserName= inflate.findViewById(R.id.gift_userName);
        mGiftContent= inflate.findViewById(R.id.gift_Content);
        mGiftImage= inflate.findViewById(R.id.gift_image);
        mGiftCount= inflate.findViewById(R.id.tv_same);
        addView(inflate);
    }


}
