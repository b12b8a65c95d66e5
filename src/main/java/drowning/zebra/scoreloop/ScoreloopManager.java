package drowning.zebra.scoreloop;

import android.app.Activity;

import com.scoreloop.client.android.core.model.Session;

/**
 * Starts the score client's session for this game.
 */
public class ScoreloopManager {

	public static void init(Activity activity, String gameId, String gameSecret) {
		Session.start(activity, gameId, gameSecret);
	}
}
