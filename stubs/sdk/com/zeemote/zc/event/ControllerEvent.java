package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

/** Stand-in for the Zeemote SDK: an event from the controller stand-in. */
public class ControllerEvent {

	private final Controller controller;

	public ControllerEvent(Controller controller) {
		this.controller = controller;
	}

	public Controller getController() {
		return controller;
	}
}
