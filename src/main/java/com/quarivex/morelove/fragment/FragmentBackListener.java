package com.quarivex.morelove.fragment;

/**
 * 该接口用于Fragment的返回监听
 */
public interface FragmentBackListener {
	/** 返回键按下时触发 **/
	public void onbackForward();
}
