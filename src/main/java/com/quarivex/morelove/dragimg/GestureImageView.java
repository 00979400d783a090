package com.quarivex.morelove.dragimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView for one picture full screen: the picture starts fitted to the view, two fingers pinch
 * it larger or smaller (up to MAX_ZOOM times the fitted size), one finger drags it, a fling lets it
 * glide on (FlingAnimation), and a double tap zooms in twice or back to the fitted size.
 */
public class GestureImageView extends ImageView {

	/** How far the picture zooms beyond its fitted size. */
	public static final float MAX_ZOOM = 5f;

	private final Matrix drawMatrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	/** Fitted scale of the picture (the smallest allowed) and the current one. */
	private float fitScale = 1f;
	private float scale = 1f;
	/** Where the picture's centre is, in view coordinates. */
	private float centerX, centerY;
	private boolean layoutDone;

	private Animation animation;
	private long lastFrame;
	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			if (animation == null) {
				return;
			}
			long now = System.currentTimeMillis();
			long consume = Math.max(1, now - lastFrame);
			lastFrame = now;
			if (animation.update(GestureImageView.this, consume)) {
				postOnAnimation(this);
			} else {
				animation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				stopAnimation();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!scaleDetector.isInProgress()) {
					moveBy(-distanceX, -distanceY);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float offsetX, float offsetY) {
						moveBy(offsetX, offsetY);
					}

					@Override
					public void onComplete() {
					}
				});
				startAnimation(fling);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float target = scale > fitScale * 1.01f ? fitScale : fitScale * 2f;
				startAnimation(new ZoomAnimation(target, e.getX(), e.getY(), new ZoomAnimationListener() {
					@Override
					public void onZoom(float s, float pivotX, float pivotY) {
						zoomTo(s, pivotX, pivotY);
					}

					@Override
					public void onComplete() {
					}
				}));
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		reset();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		reset();
	}

	/** The zoom of the picture against its fitted size: 1 when fitted. */
	public float getZoom() {
		return scale / fitScale;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutDone = w > 0 && h > 0;
		reset();
	}

	/** Fits the picture into the view, centred. */
	private void reset() {
		stopAnimation();
		Drawable d = getDrawable();
		if (d == null || !layoutDone || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			fitScale = 1f;
			scale = 1f;
			return;
		}
		fitScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
		scale = fitScale;
		centerX = getWidth() / 2f;
		centerY = getHeight() / 2f;
		apply();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** Zooms to a scale (kept between fitted and MAX_ZOOM times that), keeping the pivot still. */
	void zoomTo(float newScale, float pivotX, float pivotY) {
		newScale = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, newScale));
		float ratio = newScale / scale;
		centerX = pivotX + (centerX - pivotX) * ratio;
		centerY = pivotY + (centerY - pivotY) * ratio;
		scale = newScale;
		apply();
	}

	void moveBy(float dx, float dy) {
		centerX += dx;
		centerY += dy;
		apply();
	}

	/** Keeps the picture on screen (centred along a side where it is smaller than the view) and draws it. */
	private void apply() {
		Drawable d = getDrawable();
		if (d == null || !layoutDone) {
			return;
		}
		float w = d.getIntrinsicWidth() * scale;
		float h = d.getIntrinsicHeight() * scale;
		centerX = clamp(centerX, w, getWidth());
		centerY = clamp(centerY, h, getHeight());
		drawMatrix.setScale(scale, scale);
		drawMatrix.postTranslate(centerX - w / 2f, centerY - h / 2f);
		setImageMatrix(drawMatrix);
	}

	private static float clamp(float center, float size, float view) {
		if (size <= view) {
			return view / 2f;
		}
		return Math.max(view - size / 2f, Math.min(size / 2f, center));
	}

	private void startAnimation(Animation a) {
		animation = a;
		lastFrame = System.currentTimeMillis();
		postOnAnimation(animator);
	}

	private void stopAnimation() {
		animation = null;
		removeCallbacks(animator);
	}

	/** Zooms to a target scale over about 200 ms. */
	private class ZoomAnimation implements Animation {
		private final float target, pivotX, pivotY;
		private final ZoomAnimationListener zoomListener;
		private final float start = scale;
		private long elapsed;

		ZoomAnimation(float target, float pivotX, float pivotY, ZoomAnimationListener zoomListener) {
			this.target = target;
			this.pivotX = pivotX;
			this.pivotY = pivotY;
			this.zoomListener = zoomListener;
		}

		@Override
		public boolean update(GestureImageView imageView, long consume) {
			elapsed += consume;
			float t = Math.min(1f, elapsed / 200f);
			zoomListener.onZoom(start + (target - start) * t, pivotX, pivotY);
			if (t >= 1f) {
				zoomListener.onComplete();
				return false;
			}
			return true;
		}
	}
}
