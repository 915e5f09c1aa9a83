/*
 * Runs as a task that decides whether a "show more" toggle should be visible next to a text view.
 * The toggle appears only when the text is non-empty and spans more lines than the allowed
 * maximum. getLineCount returns 0 until the TextView has a layout, so running this before layout
 * always hides the toggle.
 */
package com.zenvatec.talent.adapters;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * 计算视图 --- 每个子任务  用于展示全文和收起功能
 */
public class LineContent implements Runnable {
    private int mMaxLine = 1;
    private TextView mTarget;
    private TextView mMore;
    public LineContent(TextView target, TextView more, int max) {
        mTarget = target;
        mMore = more;
        mMaxLine = max;
    }

    @Override
    public void run() {
        GetEachLineContent();
    }

    private void GetEachLineContent() {
        int lines = mTarget.getLineCount();
        Log.e("tag", lines+"--->");
        if(mTarget.getText().toString().length() > 0){
            if(lines > mMaxLine) {
                mMore.setVisibility(View.VISIBLE);
            }
            else {
                mMore.setVisibility(View.GONE);
            }
        }
        else{
            mMore.setVisibility(View.GONE);
        }
    }
}
