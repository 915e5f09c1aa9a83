/*
 * Builds a dialog that inflates the updatecheck layout at construction, stretched to the window's
 * width minus side padding, vertically wrapped and centered, and closable by touching outside it.
 */
package com.zenvatec.talent.modle;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenvatec.talent.R;

public class UpdateDialog extends Dialog {

    public UpdateDialog(Context context) {
        // Both constructors reach super with R.style.DialogHy, so the themeResId argument does not
        // change the style.
        this(context, 0);

    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, R.style.DialogHy);
        setView();
    }

    public void setView() {
        View view = View.inflate(getContext(), R.layout.updatecheck, null);
        Window dialogWindow = getWindow();
        // A padding of 70 px on the decor view combined with MATCH_PARENT width keeps the content
        // 70 px from each screen edge.
        dialogWindow.getDecorView().setPadding(70, 0, 70, 0);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        // The edited attributes take effect only once passed back through setAttributes.
        dialogWindow.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        super.setContentView(view);
    }

}
