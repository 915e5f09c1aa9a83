/*
 * Builds a white row holding a single-line text field and a send button. The button click and the
 * keyboard's Send action both call send(). send() trims the text, ignores it if blank, passes it
 * to the listener if one is set, then empties the field. showKeyboard and hideKeyboard move focus
 * into or out of the field and show or hide the soft keyboard.
 */
package com.zenvatec.talent.live.playside.ui.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.talent.R;

/**
 * The chatroom's text field with a send button. Sending hands the trimmed text to the listener
 * and empties the field; blank text is not sent.
 */
public class InputPanel extends LinearLayout {

    public interface InputPanelListener {
        void onSendClick(String content);
    }

    private final EditText editText;
    private InputPanelListener listener;

    public InputPanel(Context context) {
        this(context, null);
    }

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // 6dp converted to pixels for the current screen; at density 2 this is 12px of padding on
        // each side.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        editText = new EditText(context);
        editText.setHint(R.string.live_chat_hint);
        editText.setSingleLine(true);
        // Makes the keyboard show a Send key, whose action is handled by the editor listener set
        // below.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // Width 0 with weight 1 lets the field take all the width left over after the button is
        // measured.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        Button send = new Button(context);
        send.setText(R.string.live_chat_send);
        addView(send, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Send action is consumed here; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
    }

    public void setPanelListener(InputPanelListener listener) {
        this.listener = listener;
    }

    private void send() {
        // Trimming means "  hi " goes out as "hi", and text made only of spaces counts as empty
        // and is not sent.
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // With no listener set, the text is still cleared below, so it is simply dropped.
        if (listener != null) {
            listener.onSendClick(content);
        }
        // The field is cleared only after the listener has had the text, and only when something
        // was sent.
        editText.setText("");
    }

    /**
     * Puts the cursor in the field and brings up the keyboard.
     */
    public void showKeyboard() {
        // Focus comes first so that the keyboard request below is tied to this field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses the field's window token; focus is cleared afterwards so the cursor
            // leaves the field.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }
}
