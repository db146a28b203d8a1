/*
 * Flips a view 180 degrees about its own centre in 300 ms, and flips it back from 180 to 0.
 * Because fillAfter is set, the view stays at the final angle after the animation, so a forward
 * call followed by a reverse call returns it to its starting position.
 */
package com.caldelix.dajia.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

/**
 * 动态加载列表动画(包括点击旋转动画以及反旋转动画)
 *
 */
public class DynamicListAnimationUtils {

	/**
	 * 旋转动画
	 */
	public static void rotationAnimation(View targetV){
		rotationAnimation(targetV,null);
	}
	

	public static void rotationAnimation(View targetV,Animation.AnimationListener listener){
		// A null view does nothing; a null listener just skips registering the callbacks.
		if(targetV != null){
	    	RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,0.5f
	    			, Animation.RELATIVE_TO_SELF,0.5f);
	    	rotateAnimation.setDuration(300);
	    	rotateAnimation.setFillAfter(true);
	    	if(listener != null){
	    	   rotateAnimation.setAnimationListener(listener);
	    	}
	    	targetV.startAnimation(rotateAnimation);
    	}
	}
	

	public static void reverseRotationAnimation(View targetV){
		reverseRotationAnimation(targetV,null);
	}
	

	public static void reverseRotationAnimation(View targetV,Animation.AnimationListener listener){
		if(targetV != null){
	    	RotateAnimation rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,0.5f
	    			, Animation.RELATIVE_TO_SELF,0.5f);
	    	rotateAnimation.setDuration(300);
	    	rotateAnimation.setFillAfter(true);
	    	if(listener != null){
	    	   rotateAnimation.setAnimationListener(listener);
	    	}
	    	targetV.startAnimation(rotateAnimation);
    	}
	}
	
}
