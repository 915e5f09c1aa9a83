/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package com.zenvatec.talent.modle;

public class DropScrollView {
}
