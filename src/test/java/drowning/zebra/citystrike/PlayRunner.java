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
		return 379 + 38 * row + 10;
	}

	static void tap(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void press(Activity activity, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void play() throws Exception {
		MapServer maps = new MapServer().asProxy();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ActivityController<Menu> menu = Robolectric.buildActivity(Menu.class).setup();
		System.out.println("Menu: splash shown");
		tap(menu.get(), 240, 400);
		System.out.println("Menu: splash dismissed, tapping Play");
		tap(menu.get(), 240, rowY(Menu.PLAY));
		Intent play = shadowOf(menu.get()).getNextStartedActivity();
		menu.pause().stop();

		ActivityController<Citystrike> game = Robolectric.buildActivity(Citystrike.class, play).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		FakeGl gl = FakeGl.create();
		Citystrike city = game.get();
		city.onSurfaceCreated(gl.gl(), null);
		city.onSurfaceChanged(gl.gl(), 480, 800);
		city.onDrawFrame(gl.gl());
		System.out.println("Map tiles asked for: " + maps.centers);
		tap(city, 240, 400);

		long minutes = Long.getLong("minutes", 10);
		int ticks = 0;
		while (!Citystrike.gameover && ticks < minutes * 60 * 1000 / 30 && !city.isFinishing()) {
			// Steer: hold the left third for a while, then the right, then let go.
			int phase = ticks % 300;
			if (phase == 0) press(city, MotionEvent.ACTION_DOWN, 60, 300);
			if (phase == 100) press(city, MotionEvent.ACTION_DOWN, 420, 300);
			if (phase == 150) press(city, MotionEvent.ACTION_UP, 420, 300);
			if (ticks % 10 == 5) tap(city, 240, 700);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
			city.onDrawFrame(gl.gl());
			gl.calls.clear();
			ticks++;
			if (ticks % 33 == 0) {
				int active = 0;
				for (IEnemy enemy : Citystrike.level.enemies) if (enemy.isActivo()) active++;
				System.out.printf("t=%3ds wave %d score %d best %d life %d plane (%.0f, %.0f) enemies %d shots %d%n", ticks * 30 / 1000,
						Citystrike.wave, Citystrike.muertos, Math.max(Citystrike.best, Citystrike.muertos), Citystrike.avion.vida,
						Citystrike.avion.x, Citystrike.avion.y, active, Citystrike.level.nbellotas);
			}
		}
		if (Citystrike.gameover) {
			city.onDrawFrame(gl.gl());
			System.out.println("GAME OVER shown; tapping to go back to the menu");
			tap(city, 240, 400);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
		}
		game.pause().stop().destroy();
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
