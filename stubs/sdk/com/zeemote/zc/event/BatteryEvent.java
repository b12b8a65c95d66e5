package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

/** Stand-in for the Zeemote SDK: a battery report from the controller. */
public class BatteryEvent extends ControllerEvent {

	public BatteryEvent(Controller controller) {
		super(controller);
	}
}
