package com.zeemote.zc.event;

/** Stand-in for the Zeemote SDK. */
public interface IStatusListener {
	void batteryUpdate(BatteryEvent event);

	void connected(ControllerEvent event);

	void disconnected(DisconnectEvent event);
}
