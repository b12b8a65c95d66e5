/*
 * Drives ScoreloopZebra against the in-memory Scoreloop client of the sdk stubs, whose replies are
 * posted to the main looper. Each test makes a request, checks what shows at once, such as a
 * dialog or a cleared table, and then runs the looper to get the reply. Results come back through
 * the receiver, which records each callback's kind and status in calls and its Score in scores.
 * The tests cover a submit, the login-then-load path of requestTable, reporting only one answer
 * per burst of requests, and the error status when the game id is empty.
 */
package drowning.zebra.scoreloop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import drowning.zebra.citystrike.Hscore;
import drowning.zebra.citystrike.Menu;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The server stand-in keeps its table for the JVM's life, so each test uses modes of its own. */
@RunWith(RobolectricTestRunner.class)
public class ScoreloopZebraTest {

	/**
	 * The nth entries of calls and scores come from the same callback, so a status can be matched
	 * to its Score by index.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final List<Score> scores = new ArrayList<Score>();
	private Activity host;

	private final ScoreloopReceiver receiver = new ScoreloopReceiver() {
		public void onTableLoad(int status, Score myScore) {
			calls.add("table " + status);
			scores.add(myScore);
		}

		public void onSubmit(int status, Score scoreSent) {
			calls.add("submit " + status);
			scores.add(scoreSent);
		}
	};

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private ScoreloopZebra zebra(String gameId) {
		// Each call builds a new ScoreloopZebra with a fixed secret. An empty gameId is how the
		// last test makes the session invalid, since the server side fails any session that lacks
		// either value.
		ScoreloopZebra z = new ScoreloopZebra(host, receiver, gameId, "secret");
		z.setVisibleActivity(host);
		return z;
	}

	private static void idle() {
		// Runs the tasks posted to the main looper, which is where every server reply is
		// delivered; no receiver callback fires before this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void submitReportsTheSentScoreAndClosesTheDialog() {
		// Starting the menu activity is expected to fill the high score, and ScoreloopSingleton
		// and Hscore are expected to hand out the same object.
		Robolectric.buildActivity(Menu.class).setup();
		idle();
		assertNotNull(ScoreloopSingleton.getInstance().getHighScore());
		assertSame(ScoreloopSingleton.getInstance().getHighScore(), Hscore.getInstance().getHighScore());

		zebra("game").submit(4321, 6, 9);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle();
		assertEquals("[submit " + ScoreloopZebra.STATUS_OK + "]", calls.toString());
		Score sent = scores.get(0);
		assertEquals(4321, sent.getResult().intValue());
		assertEquals(6, sent.getLevel().intValue());
		assertEquals(9, sent.getMode().intValue());
		// The test never sets a user: the server side of the submit attaches the session's user,
		// whose login is player.
		assertEquals("player", sent.getUser().getLogin());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void requestTableLogsInThenLoadsTheModeRankedAroundThePlayer() {
		ScoreloopZebra z = zebra("game");
		assertEquals(0, z.getTableSize());
		assertNull(z.getName(0));
		assertNull(z.getScore(0));
		assertEquals(-1, z.getPoints(0));
		assertEquals(-1, z.getLevel(0));
		assertEquals(-1, z.getRank(0));

		// Twelve scores in mode 7. Since 5 is invertible mod 13, (i*5)%13 over i = 1..12 hits each
		// of 1..12 once, giving points 100..1200 with no ties; for example, i = 1 sends 500 and i
		// = 8 sends 100.
		for (int i = 1; i <= 12; i++) {
			z.submit(100 * ((i * 5) % 13), i, 7);
			idle();
		}
		z.submit(50, 1, 8);
		idle();
		calls.clear();
		scores.clear();

		assertFalse(Session.getCurrentSession().isAuthenticated());
		// Not logged in, so a login dialog shows first; running the looper logs in, moves on to
		// another dialog and ends with the table loaded and both dialogs closed.
		z.requestTable(7);
		Dialog login = ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		idle();
		assertTrue(Session.getCurrentSession().isAuthenticated());
		assertFalse(login.isShowing());
		assertNotSame(login, ShadowDialog.getLatestDialog());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("[table " + ScoreloopZebra.STATUS_OK + "]", calls.toString());
		// Eleven entries come back from the top, so the 100 at rank 12 falls outside.
		assertEquals(11, z.getTableSize());
		// The Score handed to onTableLoad is the first table entry, the 1200.
		assertSame(z.getScore(0), scores.get(0));
		for (int i = 0; i < 11; i++) {
			// Points 1200..200 are unique; each was sent with level i where (i*5)%13 == points/100.
			assertEquals(i + 1, z.getRank(i));
			assertEquals("player", z.getName(i));
			assertEquals(100 * (12 - i), z.getPoints(i));
			// 8 is 5's inverse mod 13 (5*8 = 40 = 3*13+1). So points 1200 gives level 12*8%13 = 5,
			// and indeed 5*5%13 = 12.
			assertEquals((12 - i) * 8 % 13, z.getLevel(i));
			assertEquals(7, z.getScore(i).getMode().intValue());
		}

		// Logged in now: straight to the table, which is cleared until the new one arrives.
		z.requestTable(8);
		assertEquals(0, z.getTableSize());
		idle();
		assertEquals(1, z.getTableSize());
		assertEquals(50, z.getPoints(0));
		// calls was cleared before the first load, so its two entries are the loads for modes 7
		// and 8.
		assertEquals(2, calls.size());
	}

	@Test
	public void onlyTheFirstAnswerAfterAResetIsReported() {
		ScoreloopZebra z = zebra("game");
		// The second submit goes out before the first is answered, and only one callback follows,
		// carrying 11.
		z.submit(11, 1, 10);
		z.submit(22, 1, 10);
		idle();
		assertEquals("[submit " + ScoreloopZebra.STATUS_OK + "]", calls.toString());
		assertEquals(11, scores.get(0).getResult().intValue());

		// A new request resets the flag, so its answer gets through again.
		z.submit(33, 1, 10);
		idle();
		assertEquals(2, calls.size());
		assertEquals(33, scores.get(1).getResult().intValue());

		// The same holds for table loads, once logged in.
		z.requestTable(10);
		idle();
		z.requestTable(10);
		z.requestTable(10);
		idle();
		// The literal 3 must equal STATUS_OK for this assert and the earlier ones to pass
		// together.
		assertEquals("[submit 3, submit 3, table 3, table 3]", calls.toString());
	}

	@Test
	public void withoutGameIdSubmitAndLoginReportErrors() {
		// With an empty game id the server side fails every request, so both calls end in
		// STATUS_ERROR with a null Score and no login takes place.
		ScoreloopZebra z = zebra("");
		z.submit(500, 2, 11);
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		z.requestTable(11);
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(Session.getCurrentSession().isAuthenticated());
		assertEquals("[submit " + ScoreloopZebra.STATUS_ERROR + ", table " + ScoreloopZebra.STATUS_ERROR + "]", calls.toString());
		assertNull(scores.get(0));
		assertNull(scores.get(1));
	}
}
