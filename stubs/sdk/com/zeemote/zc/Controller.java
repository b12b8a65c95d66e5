package com.zeemote.zc;

import com.zeemote.zc.event.BatteryEvent;
import com.zeemote.zc.event.ButtonEvent;
import com.zeemote.zc.event.ControllerEvent;
import com.zeemote.zc.event.DisconnectEvent;
import com.zeemote.zc.event.IButtonListener;
import com.zeemote.zc.event.IJoystickListener;
import com.zeemote.zc.event.IStatusListener;
import com.zeemote.zc.event.JoystickEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Zeemote controller, a Bluetooth device these machines lack. It keeps the game's
 * listeners, and a runner or a test plays the device through connect, press, release, moveStick,
 * battery and disconnect, which hand the events to the listeners as the device would.
 */
public class Controller {

	private final List<IButtonListener> buttonListeners = new ArrayList<IButtonListener>();
	private final List<IJoystickListener> joystickListeners = new ArrayList<IJoystickListener>();
	private final List<IStatusListener> statusListeners = new ArrayList<IStatusListener>();

	public void addButtonListener(IButtonListener listener) {
		buttonListeners.add(listener);
	}

	public void removeButtonListener(IButtonListener listener) {
		buttonListeners.remove(listener);
	}

	public void addJoystickListener(IJoystickListener listener) {
		joystickListeners.add(listener);
	}

	public void removeJoystickListener(IJoystickListener listener) {
		joystickListeners.remove(listener);
	}

	public void addStatusListener(IStatusListener listener) {
		statusListeners.add(listener);
	}

	public void removeStatusListener(IStatusListener listener) {
		statusListeners.remove(listener);
	}

	/** Describes the controls this device has. */
	public String getConfiguration() {
		return "1 joystick, 4 buttons";
	}

	public void connect() {
		for (IStatusListener l : new ArrayList<IStatusListener>(statusListeners)) l.connected(new ControllerEvent(this));
	}

	public void disconnect(boolean unexpected) {
		for (IStatusListener l : new ArrayList<IStatusListener>(statusListeners)) l.disconnected(new DisconnectEvent(this, unexpected));
	}

	public void battery() {
		for (IStatusListener l : new ArrayList<IStatusListener>(statusListeners)) l.batteryUpdate(new BatteryEvent(this));
	}

	public void press(int gameAction) {
		for (IButtonListener l : new ArrayList<IButtonListener>(buttonListeners)) l.buttonPressed(new ButtonEvent(this, gameAction));
	}

	public void release(int gameAction) {
		for (IButtonListener l : new ArrayList<IButtonListener>(buttonListeners)) l.buttonReleased(new ButtonEvent(this, gameAction));
	}

	/** rawX runs from -128 (full left) to 127 (full right). */
	public void moveStick(int rawX) {
		for (IJoystickListener l : new ArrayList<IJoystickListener>(joystickListeners)) l.joystickMoved(new JoystickEvent(this, rawX));
	}
}
