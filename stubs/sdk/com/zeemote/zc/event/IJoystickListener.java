package com.zeemote.zc.event;

/** Stand-in for the Zeemote SDK. */
public interface IJoystickListener {
	void joystickMoved(JoystickEvent event);
}
