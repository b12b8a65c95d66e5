package com.scoreloop.client.android.core.model;

/** Stand-in for the Scoreloop client: a player, known by login. */
public class User {

	private final String login;

	public User(String login) {
		this.login = login;
	}

	public String getLogin() {
		return login;
	}
}
