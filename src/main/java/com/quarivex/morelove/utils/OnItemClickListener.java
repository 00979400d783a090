/*
 * Callback that receives the position of a clicked item.
 */
package com.quarivex.morelove.utils;

public interface OnItemClickListener {

    public void onItemClick(int position);
}
