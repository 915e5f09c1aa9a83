package com.zenvatec.talent.live.playside.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvatec.talent.R;
import com.zenvatec.talent.live.playside.ui.message.InputPanel;

/**
 * The bottom bar of a live chatroom: the gift, heart, tip, share and leave buttons (the host
 * screen listens to them by id) and a button that swaps the row for the chat input.
 */
public class BottomPanelFragment extends Fragment {
    private ViewGroup buttonPanel;
    private InputPanel inputPanel;
    private InputPanel.InputPanelListener inputPanelListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_bottom_panel, container, false);
        buttonPanel = view.findViewById(R.id.live_panel_buttons);
        inputPanel = view.findViewById(R.id.live_panel_input);
        inputPanel.setPanelListener(inputPanelListener);
        view.findViewById(R.id.live_panel_open_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonPanel.setVisibility(View.GONE);
                inputPanel.setVisibility(View.VISIBLE);
                inputPanel.showKeyboard();
            }
        });
        return view;
    }

    public void setInputPanelListener(InputPanel.InputPanelListener listener) {
        inputPanelListener = listener;
        if (inputPanel != null) {
            inputPanel.setPanelListener(listener);
        }
    }

    /**
     * Closes the input, if open, and shows the buttons again. Returns whether the input was open.
     */
    public boolean onBackAction() {
        if (inputPanel == null) {
            return false;
        }
        boolean wasInput = inputPanel.getVisibility() == View.VISIBLE;
        if (wasInput) {
            inputPanel.hideKeyboard();
            inputPanel.setVisibility(View.GONE);
        }
        buttonPanel.setVisibility(View.VISIBLE);
        return wasInput;
    }

    /**
     * Hides both the buttons and the input, e.g. while the gift list covers the bottom.
     */
    public void onHide() {
        if (inputPanel == null) {
            return;
        }
        inputPanel.hideKeyboard();
        inputPanel.setVisibility(View.GONE);
        buttonPanel.setVisibility(View.GONE);
    }
}
