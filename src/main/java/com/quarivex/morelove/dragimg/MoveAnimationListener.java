package com.quarivex.morelove.dragimg;

/**
 * Move listener
 */
public interface MoveAnimationListener {

	/**
	 * Callback on move
	 * @param offsetX
	 * @param offsetY
	 */
	void onMove(float offsetX, float offsetY);
}
