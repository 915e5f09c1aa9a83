/*
 * Stand-in for jzxiang pickerview's listener.OnDateSetListener: receives the picked moment.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    /** millseconds: the picked moment, in ms since the epoch (kept within the dialog's range). */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
