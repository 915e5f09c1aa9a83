/*
 * Stand-in for jzxiang pickerview's data.Type: what the TimePickerDialog lets the user pick.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    /** Year, month, day, hour and minute. */
    ALL,
    /** Hour and minute only. */
    HOURS_MINS
}
