package com.quarivex.morelove.dragimg;

/**
 * Fling animation listener
 */
public interface FlingAnimationListener {

	/**
	 * Callback on move
	 * @param offsetX
	 * @param offsetY
	 */
	public void onMove(float offsetX, float offsetY);
	
	/**
	 * Callback on complete
	 */
	public void onComplete();
}
