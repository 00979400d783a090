package com.quarivex.morelove.dragimg;

/**
 * Gesture image view listener
 */
public interface GestureImageViewListener {

	/**
	 * Callback when touch changed
	 * @param x
	 * @param y
	 */
	public void onTouch(float x, float y);
	
	/**
	 * Callback when position changed
	 * @param x
	 * @param y
	 */
	public void onPosition(float x, float y);
	
	/**
	 * Callback wheb scale changed
	 * @param scale
	 */
	public void onScale(float scale);
}
