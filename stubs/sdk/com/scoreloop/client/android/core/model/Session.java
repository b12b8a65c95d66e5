package com.scoreloop.client.android.core.model;

import android.content.Context;

/**
 * Stand-in for the Scoreloop client, whose server these machines cannot reach: the session that
 * ScoreloopManager.init starts for one game id and secret, with the player's user.
 */
public class Session {

	private static Session currentSession;

	private final String gameId;
	private final String gameSecret;
	private final User user = new User("player");
	private boolean authenticated;

	private Session(String gameId, String gameSecret) {
		this.gameId = gameId;
		this.gameSecret = gameSecret;
	}

	/** Starts a new session, which replaces the current one; its user is not logged in yet. */
	public static void start(Context context, String gameId, String gameSecret) {
		currentSession = new Session(gameId, gameSecret);
	}

	public static Session getCurrentSession() {
		return currentSession;
	}

	/** A server only answers a game that gave its id and secret. */
	public boolean isValid() {
		return gameId != null && gameId.length() > 0 && gameSecret != null && gameSecret.length() > 0;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}

	public User getUser() {
		return user;
	}
}
