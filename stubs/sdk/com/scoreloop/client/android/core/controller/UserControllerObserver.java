package com.scoreloop.client.android.core.controller;

/** Stand-in for the Scoreloop client: hears how a user request ended. */
public interface UserControllerObserver extends RequestControllerObserver {
	void userControllerDidFailOnEmailAlreadyTaken(UserController userController);

	void userControllerDidFailOnInvalidEmailFormat(UserController userController);

	void userControllerDidFailOnUsernameAlreadyTaken(UserController userController);
}
