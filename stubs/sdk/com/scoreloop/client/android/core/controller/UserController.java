package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Session;

/** Stand-in for the Scoreloop client: logs the session's user in. */
public class UserController extends RequestController {

	public UserController(UserControllerObserver observer) {
		super(observer);
	}

	public void loadUser() {
		send(new Runnable() {
			public void run() {
				Session.getCurrentSession().setAuthenticated(true);
			}
		});
	}
}
