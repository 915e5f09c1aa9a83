/*
 * A Dialog subclass plus a Builder for a styled two-button dialog. The Builder collects a title,
 * icon, message or custom view, and up to two button labels with listeners. create() then inflates
 * the dialogmine layout, fills in or hides each part, and returns a new dialog. The overridden
 * setContentView sizes and centers the window each time it is called, and create() calls it last.
 */
package com.zenvatec.talent.modle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.talent.R;

public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Before installing the view, sets the window to 4/5 of the display width, wraps its height,
     * centers it and lets touches outside cancel it. For example, a 1080-pixel-wide display gives
     * 4*1080/5 = 864 pixels.
     */
    @Override
    public void setContentView(View view) {
        Window window = getWindow();
        // 设置宽度
        WindowManager.LayoutParams lp = window.getAttributes();


        // 将对话框的宽设为屏幕的4/5
        // 得到WindowManager
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // 取到屏幕的宽
        int screenWidth = windowManager.getDefaultDisplay().getWidth();

        // 根据屏幕的宽设置对话框的宽
        lp.width = 4 * screenWidth / 5;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置对话框的位置
        // 居中
        lp.gravity = Gravity.CENTER;

        // 应用窗口属性
        window.setAttributes(lp);
        // 设置点击外侧是否消失
        this.setCanceledOnTouchOutside(true);
        // The window attributes are already applied here, so the sizing holds for any view passed
        // in.
        super.setContentView(view);
    }


    /**
     * Stores settings until create(). Each setter returns the builder for chaining, and calling a
     * setter again overwrites the earlier value.
     */
    public static class Builder {
        private Context mContext;
        private String message;
        private String title;
        private String leftButtonText;
        private String rightButtonText;
        private OnClickListener leftClick;
        private OnClickListener rightClick;
        /**
         * -1 means no icon was chosen, so create() leaves the layout's icon view untouched.
         */
        private int iconId=-1;
        /**
         * Used only when message is null, because a message takes precedence.
         */
        private View ContentView;


        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setImage(int id) {
            iconId = id;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setView(View view) {
            this.ContentView = view;
            return this;
        }

        /**
         * Sets the right-hand button, which reports BUTTON_POSITIVE. A null label hides the
         * button.
         */
        public Builder setPositiveButton(String buttinText, OnClickListener righClickLIsterner) {
            this.rightButtonText = buttinText;
            this.rightClick = righClickLIsterner;
            return this;
        }

        /**
         * Sets the left-hand button, which reports BUTTON_NEGATIVE. A null label hides it along
         * with the vertical divider.
         */
        public Builder setNegativetButton(String buttonText, OnClickListener leftClickIstener) {
            this.leftButtonText = buttonText;
            this.leftClick = leftClickIstener;
            return this;
        }

        /**
         * Each call builds a new dialog and inflates a fresh layout, so one builder can produce
         * several dialogs.
         */
        public MyDialog create() {
            LayoutInflater inflat = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final MyDialog myDialog = new MyDialog(mContext, R.style.mydialog);
            View view = inflat.inflate(R.layout.dialogmine, null);
            myDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            //设置title，
            TextView titleView = view.findViewById(R.id.title_dg);
            // A null title reaches setText unchanged, and TextView shows null as empty text.
            titleView.setText(title);
            //设置图片
            if(iconId!=-1){
                ImageView imageView= view.findViewById(R.id.icon_mark);
                imageView.setImageResource(iconId);
            }

            //检查确定按钮的内容是否赋值
            if (rightButtonText != null) {
                ((TextView) view.findViewById(R.id.button2_bg)).setText(rightButtonText);
                // A label without a listener shows the button, but this code sets no click handler
                // on it. The handler never dismisses the dialog, so any dismissal is up to the
                // listener.
                if (rightClick != null) {
                    view.findViewById(R.id.button2_bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passing myDialog gives the listener the dialog itself, for example
                            // so it can dismiss it.
                            rightClick.onClick(myDialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                //隐藏确定按钮
                view.findViewById(R.id.button2_bg).setVisibility(View.GONE);
            }

            if (leftButtonText != null) {
                ((TextView) view.findViewById(R.id.button1_bg)).setText(leftButtonText);
                //判断是否没有设置监听按钮
                if (leftClick != null) {
                    view.findViewById(R.id.button1_bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            leftClick.onClick(myDialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                //隐藏取消按钮和竖向分隔线
                view.findViewById(R.id.button1_bg).setVisibility(View.GONE);
                view.findViewById(R.id.divider_vertical).setVisibility(View.GONE);
            }

            //当两个按键都隐藏的时候,直接把所有的位置隐藏
            if (leftButtonText ==null&&rightButtonText==null ) {
                // With no labels at all, the whole button row and both dividers are hidden.
                view.findViewById(R.id.button_dialog).setVisibility(View.GONE);
                view.findViewById(R.id.divider_vertical).setVisibility(View.GONE);
                view.findViewById(R.id.divider_dialog).setVisibility(View.GONE);
            }

            // 设置ContentView
            if (message != null) {
                ((TextView) view.findViewById(R.id.message_bg)).setText(message);
                 // Reached only when a message is set; in that case any ContentView is ignored.
                 view.findViewById(R.id.message_bg).setVisibility(View.VISIBLE);
            }else {
                //清空原来的内容，在赋值
                if(ContentView!=null){
                    ((LinearLayout)view.findViewById(R.id.view_bg)).removeAllViews();
                    ((LinearLayout)view.findViewById(R.id.view_bg)).addView(ContentView,new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.FILL_PARENT,
                            WindowManager.LayoutParams.FILL_PARENT));
                }
            }

            // Calls the overridden setContentView, which sizes the window. It runs last so the
            // view is installed only after it is fully configured.
            myDialog.setContentView(view);
            return myDialog;
        }
    }
}
