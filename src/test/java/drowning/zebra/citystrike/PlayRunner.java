/*
 * Also holds the touch helpers MenuTest uses to reach menu rows. The play loop idles the main
 * looper 30 ms at a time and draws one frame per step, so game time advances only as frames are
 * drawn. It ends on game over, on the minute limit or when the activity finishes. It then brings
 * the menu back and prints what was stored and the online table.
 */
package drowning.zebra.citystrike;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import drowning.zebra.scoreloop.ScoreloopSingleton;
import drowning.zebra.scoreloop.ScoreloopZebra;
import hosts.FakeGl;
import hosts.MapServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the game and plays it from the menu to its end, printing once a second of game time what
 * the game shows. Robolectric plays Android; the stand-ins play the GL thread and the map server.
 * Run it by name: mvn test -Dtest=PlayRunner (-Dminutes=N sets the longest game, 10 by default).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class PlayRunner {

	/** Menu rows are 38 px apart from y 379 on a 480x800 screen. */
	static float rowY(int row) {
		// The extra 10 puts the tap inside the row rather than on its top edge; row 0 gives y 389.
		return 379 + 38 * row + 10;
	}

	static void tap(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down then up 10 ms later at the same point is read as a single tap.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void press(Activity activity, int action, float x, float y) {
		// Sends one event only, so a press can be held across frames and released later.
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void play() throws Exception {
		MapServer maps = new MapServer().asProxy();
		// An hour-long track: Robolectric's player doubles its pending events on every loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ActivityController<Menu> menu = Robolectric.buildActivity(Menu.class).setup();
		System.out.println("Menu: splash shown");
		tap(menu.get(), 240, 400);
		System.out.println("Menu: splash dismissed, tapping Play");
		tap(menu.get(), 240, rowY(Menu.PLAY));
		// Tapping Play starts the game through an intent, which is reused to build the game
		// activity.
		Intent play = shadowOf(menu.get()).getNextStartedActivity();
		menu.pause().stop();

		ActivityController<Citystrike> game = Robolectric.buildActivity(Citystrike.class, play).setup();
		// Lets work the game posted during setup run before drawing starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		FakeGl fake = FakeGl.create();
		GL10 gl = fake.gl();
		Citystrike city = game.get();
		// The GL callbacks are called by hand in the order a GL thread would use: create, size to
		// the screen, then draw.
		city.onSurfaceCreated(gl, null);
		city.onSurfaceChanged(gl, 480, 800);
		city.onDrawFrame(gl);
		System.out.println("Map tiles asked for: " + maps.centers);
		tap(city, 240, 400);

		long minutes = Long.getLong("minutes", 10);
		int ticks = 0;
		// minutes * 60 * 1000 / 30 is the frame limit; 10 minutes gives 20000 frames of 30 ms.
		while (!Citystrike.gameover && ticks < minutes * 60 * 1000 / 30 && !city.isFinishing()) {
			// Steer toward the nearest enemy: the left third turns the engine up, the right third down.
			if (ticks % 5 == 0) {
				// nearest holds a squared distance, so no square root is needed to compare
				// enemies.
				float turn = 0, nearest = Float.MAX_VALUE;
				for (IEnemy enemy : Citystrike.level.enemies) {
					float dx = enemy.getX() - Citystrike.avion.x, dy = enemy.getY() - Citystrike.avion.y;
					if (enemy.isActivo() && dx * dx + dy * dy < nearest) {
						nearest = dx * dx + dy * dy;
						// Adding 540 and taking % 360 - 180 maps the heading difference into
						// -180..180; a target at 10 with the engine at 350 gives (10 - 350 + 540)
						// % 360 - 180 = 20.
						turn = ((float) Math.toDegrees(Math.atan2(dy, dx)) - Citystrike.avion.getAnguloMotor() + 540) % 360 - 180;
					}
				}
				// Every 5 frames the held press is released, and a new one is made on the left (x
				// 60) or right (x 420) only when the heading is off by more than 10 degrees.
				press(city, MotionEvent.ACTION_UP, 0, 300);
				if (Math.abs(turn) > 10) press(city, MotionEvent.ACTION_DOWN, turn > 0 ? 60 : 420, 300);
			}
			// Taps low on the screen every 10 frames, three frames out of step with steering.
			if (ticks % 10 == 7) tap(city, 240, 700);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			city.onDrawFrame(gl);
			// The fake GL log is cleared each frame so it does not grow for the whole game.
			fake.calls.clear();
			ticks++;
			// 33 frames of 30 ms is about one second of game time.
			if (ticks % 33 == 0) {
				int active = 0;
				for (IEnemy enemy : Citystrike.level.enemies) if (enemy.isActivo()) active++;
				// Math.max lets a running score above the stored best show as the best.
				System.out.printf("t=%3ds wave %d score %d best %d life %d plane (%.0f, %.0f) enemies %d shots %d%n", ticks * 30 / 1000,
						Citystrike.wave, Citystrike.muertos, Math.max(Citystrike.best, Citystrike.muertos), Citystrike.avion.vida,
						Citystrike.avion.x, Citystrike.avion.y, active, Citystrike.level.nbellotas);
			}
		}
		if (Citystrike.gameover) {
			// One more frame draws the game-over screen before the tap leaves it.
			city.onDrawFrame(gl);
			System.out.println("GAME OVER shown; tapping to go back to the menu");
			tap(city, 240, 400);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		}
		game.pause().stop().destroy();
		// The menu is restarted and resumed as Android would when the game closes, so its resume
		// code runs before the stored values are read.
		menu.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Stored: puntos " + city.getSharedPreferences("DataGame", 0).getInt("puntos", -1) + ", puntosbest "
				+ city.getPuntosBest() + ", nivel " + city.getSharedPreferences("DataGame", 0).getInt("nivel", -1));
		tap(menu.get(), 240, rowY(Menu.SCORES));
		shadowOf(Looper.getMainLooper()).idle();
		ScoreloopZebra scores = ScoreloopSingleton.getInstance().getHighScore();
		for (int i = 0; i < scores.getTableSize(); i++) {
			System.out.println("Online table: #" + scores.getRank(i) + " " + scores.getName(i) + " " + scores.getPoints(i) + " points, wave " + scores.getLevel(i));
		}
		maps.stop();
	}
}
