package com.zenvatec.talent.modle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenvatec.talent.R;

/**
 * The share board shown after publishing: a dimmed screen with the platforms at the bottom.
 * Callers call setView() and show(), then find the platform items (share2_weixin, share2_pyq,
 * share2_qq, share2_qzone, share2_weibo, share2_qunzu, share2_more), the dimmed area rl_share,
 * the board rl_share_board and cancel_share, and set their own click listeners on them.
 */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context, R.style.mydialog);
    }

    /**
     * Puts the board into a window that covers the whole screen.
     */
    public void setView() {
        View view = View.inflate(getContext(), R.layout.dialog_share, null);
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        super.setContentView(view);
    }
}
