/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package com.zenvatec.talent.live.playside.ui.fragment;

public class HalfShowFragment  {
}
