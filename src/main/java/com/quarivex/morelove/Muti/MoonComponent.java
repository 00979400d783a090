package com.quarivex.morelove.Muti;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarivex.morelove.R;

/**
 * The home guide's last step: the hint under the add-a-relative button, from its left edge. Inflates
 * layer_add, whose root is a LinearLayout.
 */
public class MoonComponent implements Component
{

	public View getView(LayoutInflater inflater)
	{

		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layer_add,null);

		return ll;
	}

	public int getAnchor()
	{
		return Component.ANCHOR_BOTTOM;
	}

	public int getFitPosition()
	{
		return Component.FIT_START;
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
