/*
 * Defines a single hook for applying a new orientation, optionally animated.
 */
package com.zenvatec.talent.live;

public interface Rotatable {
	public void setOrientation(int orientation, boolean animated);
}
