package com.quarivex.morelove.Muti;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quarivex.morelove.R;

/**
 * The home guide's first step: the hint under the mood animation, centred below it. Inflates
 * layer_muti, whose root is a LinearLayout.
 */
public class MutiComponent implements Component
{

	public View getView(LayoutInflater inflater)
	{

		LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.layer_muti,null);

		return ll;
	}

	public int getAnchor()
	{
		return Component.ANCHOR_BOTTOM;
	}

	public int getFitPosition()
	{
		return Component.FIT_CENTER;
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
