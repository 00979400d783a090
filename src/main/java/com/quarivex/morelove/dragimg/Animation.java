package com.quarivex.morelove.dragimg;

/**
 * Animation interface
 */
public interface Animation {

	/**
	 * Update
	 * @param imageView image view
	 * @param consume consume time
	 * @return true if has any update
	 */
	public boolean update(GestureImageView imageView, long consume);
}
