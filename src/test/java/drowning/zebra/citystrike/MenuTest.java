/*
 * Runs the real Menu activity under Robolectric on a 480x800 screen and reads the rows MenuGen
 * shows from its private static fields by reflection. Taps go through PlayRunner's helpers, so row
 * positions come from rowY. Settings are checked both in the DataGame preferences and by starting
 * Citystrike afterward to see what it read. Menu's static flags are cleared before each test
 * because they outlive the activity.
 */
package drowning.zebra.citystrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import drowning.zebra.menu.MenuGen;
import drowning.zebra.scoreloop.ScoreloopSingleton;
import drowning.zebra.scoreloop.ScoreloopZebra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MenuTest {

	ActivityController<Menu> menu;
	SharedPreferences prefs;

	/** What MenuGen shows: its static rows or message. */
	static Object shown(String field) throws Exception {
		// The field is private and static, so it is made accessible and read with a null target.
		Field f = MenuGen.class.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	static String[] rows() {
		try {
			return (String[]) shown("opciones");
		} catch (Exception e) {
			// Turns a reflection failure into a test failure so the helper needs no throws clause.
			throw new AssertionError(e);
		}
	}

	@Before
	public void start() {
		// Menu keeps resumido and controller in statics, so they are cleared before a new activity
		// is built.
		Menu.resumido = false;
		Menu.controller = null;
		menu = Robolectric.buildActivity(Menu.class).setup();
		prefs = menu.get().getSharedPreferences("DataGame", 0);
	}

	void tap(float x, int row) {
		PlayRunner.tap(menu.get(), x, PlayRunner.rowY(row));
	}

	@Test
	public void startShowsTheSplashThenTheMainMenuRows() {
		assertTrue(MenuGen.getInstance().isShowingSplash());
		// The first tap anywhere only dismisses the splash; the rows are read afterwards.
		PlayRunner.tap(menu.get(), 240, 400);
		assertFalse(MenuGen.getInstance().isShowingSplash());
		assertEquals(Arrays.asList("Play", "City: -", "Controls: Touch", "Flip: Off", "Sensitivity: 6", "Zoom: 2", "Sound: On", "Music: On",
				"Vibrate: On", "Scores"), Arrays.asList(rows()));
	}

	@Test
	public void settingsRowsWriteWhatTheGameReads() {
		PlayRunner.tap(menu.get(), 240, 400);
		// The first City tap stores the first city's coordinates; a second tap moves on to the
		// next city, whose latitude Citystrike reads at the end.
		tap(240, Menu.CITY);
		assertEquals(40.4168f, prefs.getFloat("lat", 0), 0);
		assertEquals(-3.7038f, prefs.getFloat("lon", 0), 0);
		tap(240, Menu.CITY);
		assertEquals("City: Barcelona", rows()[Menu.CITY]);
		tap(240, Menu.CONTROLS);
		assertEquals("Controls: Tilt", rows()[Menu.CONTROLS]);
		// Tilt creates no controller; one exists only once the third controls mode is chosen.
		assertNull(Menu.controller);
		tap(240, Menu.CONTROLS);
		assertEquals("Controls: Zeemote", rows()[Menu.CONTROLS]);
		assertTrue(prefs.getBoolean("zeemote", false) && !prefs.getBoolean("tiltcontrol", true));
		assertNotNull(Menu.controller);
		tap(240, Menu.CONTROLS);
		assertEquals("Controls: Touch", rows()[Menu.CONTROLS]);
		tap(240, Menu.FLIP);
		// Three taps right of centre leave 8 stored; one tap on the left then shows 7, so the two
		// halves step sensitivity up and down.
		for (int i = 0; i < 3; i++) tap(380, Menu.SENSE);
		assertEquals(8, prefs.getInt("sense", 0));
		tap(100, Menu.SENSE);
		assertEquals("Sensitivity: 7", rows()[Menu.SENSE]);
		for (int i = 0; i < 3; i++) tap(240, Menu.ZOOM);
		assertEquals("Zoom: 0", rows()[Menu.ZOOM]);
		tap(240, Menu.SOUND);
		tap(240, Menu.MUSIC);
		tap(240, Menu.VIBRATE);
		assertEquals("Flip: On Sound: Off Music: Off Vibrate: Off",
				rows()[Menu.FLIP] + " " + rows()[Menu.SOUND] + " " + rows()[Menu.MUSIC] + " " + rows()[Menu.VIBRATE]);

		// Starting the game after the menu shows each stored setting reaching Citystrike's
		// statics.
		Citystrike city = Robolectric.buildActivity(Citystrike.class).create().start().get();
		assertTrue(Citystrike.flip && !Citystrike.tilt && !Citystrike.zee && !Citystrike.sound && !Citystrike.music && !Citystrike.vibrate);
		assertEquals(0, Citystrike.zoom);
		// Stored sensitivity 7 reaches the game as sensi 3.0.
		assertEquals(3.0F, Citystrike.sensi, 0);
		assertEquals(41.3874, city.getLat(), 0.0001);
	}

	@Test
	public void scoresRowShowsTheTableAroundThePlayerOrAMessage() throws Exception {
		ScoreloopZebra scores = ScoreloopSingleton.getInstance().getHighScore();
		assertTrue(scores == Hscore.getInstance().getHighScore());
		prefs.edit().putInt("dificultad", 5).commit();
		scores.submit(777, 2, 5);
		// The submission completes on the main looper, so it is idled before the table is read.
		shadowOf(Looper.getMainLooper()).idle();
		PlayRunner.tap(menu.get(), 240, 400);
		tap(240, Menu.SCORES);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1 player 777 2", scores.getRank(0) + " " + scores.getName(0) + " " + scores.getPoints(0) + " " + scores.getLevel(0));
		// The scores row shows its table as a bitmap message, which a tap near the top of the
		// screen removes.
		assertNotNull(shown("bitmapMessage"));
		PlayRunner.tap(menu.get(), 240, 100);
		assertNull(shown("bitmapMessage"));

		// Once this second ScoreloopZebra exists, the scores row reports by toast that online
		// scores are unavailable.
		new ScoreloopZebra(menu.get(), menu.get(), "", "");
		tap(240, Menu.SCORES);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Online scores unavailable", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backLeavesTheMenu() {
		// Back finishes the menu activity.
		menu.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.get().isFinishing());
	}
}
