package com.borland.dx.dataset;

import java.util.EventListener;

/**
* A listener that is notified of navigation events.
*/

public interface NavigationListener extends EventListener {
	/**
	* Called when a navigation event is dispatched.
	* @param e the event.
	*/
	void onNavigation(NavigationEvent e);
}
