/*
 * Callbacks that ScrollAnimation calls per step and at the final snap.
 */
package com.caldelix.dajia.animation;

public interface ScrollAnimationListener
{
	public void onAnimationEnd();
	
	public void onProgress();
	
}
