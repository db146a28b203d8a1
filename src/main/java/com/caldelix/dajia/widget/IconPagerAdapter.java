package com.caldelix.dajia.widget;

/**
 * Adapter that gives an icon resource for each page, with getCount pages.
 */
public interface IconPagerAdapter {

	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);
	
	/**
	 * Return the number of views available.
	 */
    int getCount();
}
