package com.borland.dx.dataset;

import java.util.EventListener;

/**
* A class to hold navigation information.
*/
public class NavigationEvent
	extends com.borland.jb.util.DispatchableEvent {

	/**
	* Notifies the given NavigationListener that this event has been fired.
	* @param target the listener
	*/
	public void dispatchTo(EventListener target) {
		((NavigationListener)target).onNavigation(this);
	}

	/**
	* NavigationEvent constructor with initialization
	*	@param source         Data source object
	*/

	public NavigationEvent(Object source) {
		// The source is passed on to listeners. dispatchTo casts each target to
		// NavigationListener, so only that type may receive this event.
		super(source);
	}

}
