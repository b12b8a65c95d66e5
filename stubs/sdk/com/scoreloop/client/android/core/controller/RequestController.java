package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Scoreloop client and its server, which these machines cannot reach. The
 * server's score table lives here in memory, one list per mode ranked by result, and each request
 * is answered on the main looper, as a server's reply would arrive.
 */
public abstract class RequestController {

	private static final Map<Integer, List<Score>> TABLE = new HashMap<Integer, List<Score>>();

	private final RequestControllerObserver observer;

	protected RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	/** Runs the server's side of a request, failing it when the session has no game id or secret. */
	void send(final Runnable server) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Session session = Session.getCurrentSession();
				if (session == null || !session.isValid()) {
					observer.requestControllerDidFail(RequestController.this, new IllegalStateException("game id and secret are needed"));
					return;
				}
				server.run();
				observer.requestControllerDidReceiveResponse(RequestController.this);
			}
		});
	}

	/** The mode's scores, best first, each holding its rank. */
	static List<Score> ranked(Integer mode) {
		List<Score> scores = TABLE.get(mode);
		if (scores == null) {
			scores = new ArrayList<Score>();
			TABLE.put(mode, scores);
		}
		scores.sort((a, b) -> Double.compare(b.getResult(), a.getResult()));
		for (int i = 0; i < scores.size(); i++) scores.get(i).setRank(i + 1);
		return scores;
	}
}
