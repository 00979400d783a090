/*
 * Moves an image by a velocity that decays on every update. Each update turns the elapsed
 * milliseconds into an offset, sends it to the listener, and then scales both velocities by
 * factor.
 */
package com.quarivex.morelove.dragimg;

/**
 * Move animation with velocity
 */
public class FlingAnimation implements Animation {

	private float velocityX, velocityY, factor = 0.95f, threshold = 10f;
	private FlingAnimationListener listener;
	
	@Override
	public boolean update(GestureImageView imageView, long consume) {
		float f = consume/1000f;
		float moveX = velocityX*f;
		float moveY = velocityY*f;
		velocityX = velocityX*factor;
		velocityY = velocityY*factor;
		
		// The fling goes on only while both velocities stay above the threshold. For example, 1000
		// px/s over 16 ms moves 16 px and then drops to 950.
		boolean has = Math.abs(velocityX)>threshold&&Math.abs(velocityY)>threshold;
		if(listener!=null) {
			listener.onMove(moveX, moveY);
			if(!has)
				listener.onComplete();
		}
		
		return has;
	}

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener = listener;
	}
	
}
