package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Scoreloop client: loads a range of a mode's table. */
public class ScoresController extends RequestController {

	private int rangeLength = 25;
	private Integer mode = 0;
	private List<Score> scores = new ArrayList<Score>();

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public void setRangeLength(int rangeLength) {
		this.rangeLength = rangeLength;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	/** The rangeLength entries around the user's best score, or the top ones when the user has none. */
	public void loadRangeForUser(final User user) {
		send(new Runnable() {
			public void run() {
				List<Score> all = ranked(mode);
				int at = 0;
				while (at < all.size() && !all.get(at).getUser().getLogin().equals(user.getLogin())) at++;
				if (at == all.size()) at = 0;
				int from = Math.max(0, Math.min(at - rangeLength / 2, all.size() - rangeLength));
				scores = new ArrayList<Score>(all.subList(from, Math.min(all.size(), from + rangeLength)));
			}
		});
	}

	public List<Score> getScores() {
		return scores;
	}
}
