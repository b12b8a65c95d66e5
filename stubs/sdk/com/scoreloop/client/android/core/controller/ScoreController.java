/*
 * Keeps the sent score and, on reply, files it by mode.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

/** Stand-in for the Scoreloop client: sends one score of the session's user. */
public class ScoreController extends RequestController {

	private Score score;

	public ScoreController(RequestControllerObserver observer) {
		super(observer);
	}

	public void submitScore(final Score score) {
		this.score = score;
		send(new Runnable() {
			public void run() {
				score.setUser(Session.getCurrentSession().getUser());
				ranked(score.getMode()).add(score);
				ranked(score.getMode());
			}
		});
	}

	public Score getScore() {
		return score;
	}
}
