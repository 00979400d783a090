/*
 * Declares what an overlay component supplies: its inflated view, an anchor code, a fit code and x
 * and y offsets. The constants hold shape codes (0–1), anchor codes (1–5) and fit codes (16, 32,
 * 48).
 */
package com.quarivex.morelove.Muti;

import android.view.LayoutInflater;
import android.view.View;

public abstract interface Component
{
	static final int ROUNDRECT = 0;
	static final int CIRCLE 	= 1;
	static final int ANCHOR_TOP = 2;
	static final int ANCHOR_LEFT = 1;
	static final int ANCHOR_RIGHT = 3;
	static final int ANCHOR_BOTTOM = 4;
	static final int ANCHOR_OVER = 5;
	static final int FIT_START = 16;
	static final int FIT_CENTER = 32;
	static final int FIT_END = 48;

	public abstract View getView(LayoutInflater layoutInflater);

	public abstract int getAnchor();

	public abstract int getFitPosition();

	public abstract int getYOffset();

	public abstract int getXOffset();
}
