package com.quarivex.morelove.dragimg;

/**
 * Scale animation listener
 */
public interface ZoomAnimationListener {

	/**
	 * Callback on zoom
	 * @param scale
	 * @param pivotX
	 * @param pivotY
	 */
	public void onZoom(float scale, float pivotX, float pivotY);
	
	/**
	 * Callback on complete
	 */
	public void onComplete();
}
