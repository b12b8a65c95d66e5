/*
 * Callbacks through which ScoreloopZebra reports table loads and score submissions.
 */
package drowning.zebra.scoreloop;

import com.scoreloop.client.android.core.model.Score;

public interface ScoreloopReceiver {
	public void onTableLoad(int status,Score myScore);
	public void onSubmit(int status,Score scoreSent);
}
