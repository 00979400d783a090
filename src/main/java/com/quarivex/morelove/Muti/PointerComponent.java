/*
 * Describes an overlay component backed by layer_pointer, reporting anchor ANCHOR_BOTTOM, fit
 * FIT_END, y offset 10 and x offset 0.
 */
package com.quarivex.morelove.Muti;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarivex.morelove.R;

public class PointerComponent implements Component
{

	public View getView(LayoutInflater inflater)
	{

		// Inflated with a null root, so the root's layout_* attributes are dropped.
		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layer_pointer,null);

		return ll;
	}

	public int getAnchor()
	{
		return Component.ANCHOR_BOTTOM;
	}

	public int getFitPosition()
	{
		return Component.FIT_END;
	}

	public int getYOffset()
	{
		return 10;
	}

	public int getXOffset()
	{
		return 0;
	}

}
