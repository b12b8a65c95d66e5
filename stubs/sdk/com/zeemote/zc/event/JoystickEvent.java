package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

/** Stand-in for the Zeemote SDK: a stick position, raw x from -128 to 127. */
public class JoystickEvent extends ControllerEvent {

	private final int rawX;

	public JoystickEvent(Controller controller, int rawX) {
		super(controller);
		this.rawX = rawX;
	}

	/** Scales the raw x linearly into min..max. */
	public int getScaledX(int min, int max) {
		return min + Math.round((rawX + 128) * (max - min) / 255f);
	}
}
