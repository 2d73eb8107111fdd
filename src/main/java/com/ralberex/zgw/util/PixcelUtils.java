/*
 * Converts between dp and px using the display density read once, when the class first loads, from
 * the App context.
 */
package com.ralberex.zgw.util;

import android.content.Context;

import com.ralberex.zgw.activity.base.App;

public class PixcelUtils{
	private static Context mContext = App.getContext();
	private static float scale = mContext.getResources().getDisplayMetrics().density;
	private static float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;

	public PixcelUtils(){
	}

	/**
	 * This only replaces the stored context. The density was already read at class load, so it
	 * does not change.
	 */
	public PixcelUtils(Context context){
		mContext=context;
	}
	/**
	 * 根据手机分辨率从dp转成px
	 */
	public static int dip2px( float dipValue) {  
		// Adding 0.5 before the int cast rounds to the nearest value for positive input. For
		// example, 10 dp at density 2.0 gives 20.5, which becomes 20 px.
		return (int) (dipValue * scale + 0.5f);  
	}  

	/**
	 * 根据手机分辨率从px转成dp
	 */
	public static int px2dip( float pxValue) { 
		// For example, 31 px at density 2.0 gives 15.5 + 0.5 = 16 dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
