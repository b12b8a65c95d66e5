package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

/** Stand-in for the Zeemote SDK: the controller went away, on purpose or not. */
public class DisconnectEvent extends ControllerEvent {

	private final boolean unexpected;

	public DisconnectEvent(Controller controller, boolean unexpected) {
		super(controller);
		this.unexpected = unexpected;
	}

	public boolean isUnexpected() {
		return unexpected;
	}
}
