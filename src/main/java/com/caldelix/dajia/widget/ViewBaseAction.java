/*
 * Contract for views that can be shown and hidden.
 */
package com.caldelix.dajia.widget;

public interface ViewBaseAction
{
	void show();
	void hide();
}
