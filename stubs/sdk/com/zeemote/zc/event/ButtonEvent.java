package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

/** Stand-in for the Zeemote SDK: a button, named by the game action it is mapped to. */
public class ButtonEvent extends ControllerEvent {

	private final int gameAction;

	public ButtonEvent(Controller controller, int gameAction) {
		super(controller);
		this.gameAction = gameAction;
	}

	public int getButtonGameAction() {
		return gameAction;
	}
}
