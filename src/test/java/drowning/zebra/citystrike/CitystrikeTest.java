/*
 * Integration tests that drive the whole flow. A Menu is built with Robolectric, its Play row is
 * tapped, and the captured intent launches Citystrike. The test then makes the GL calls itself on
 * a FakeGl that records them, and idles the main looper in 30 ms steps to advance the game.
 * MapServer records each map centre the game asks for. Menu and Citystrike keep static fields, so
 * @Before resets them, and each test reads game state straight from those statics.
 */
package drowning.zebra.citystrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import drowning.zebra.scoreloop.ScoreloopSingleton;
import drowning.zebra.scoreloop.ScoreloopZebra;
import hosts.FakeGl;
import hosts.MapServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The game as the menu starts it, with the stand-ins playing the GL thread and the map server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class CitystrikeTest {

	/**
	 * The OpenGL value of GL_TEXTURE_2D, used to match recorded bind calls.
	 */
	static final int TEXTURE_2D = 3553;

	MapServer maps;
	FakeGl fake;
	GL10 gl;
	ActivityController<Menu> menu;
	ActivityController<Citystrike> game;
	Citystrike city;

	@Before
	public void reset() throws Exception {
		Menu.resumido = false;
		Menu.intent = null;
		Menu.controller = null;
		Menu.jugando = false;
		Citystrike.mediap_nivel = null;
		Citystrike.mSoundManager = null;
		maps = new MapServer().asProxy();
		// Every media source reports a length of 3000 ms; the music test relies on this to run a
		// track to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void stop() {
		maps.stop();
	}

	void prefs(String key, boolean value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("DataGame", 0).edit().putBoolean(key, value).commit();
	}

	static void tick(int n) {
		// Each step idles the main looper for 30 ms. Tests compare contwaves before and after
		// rather than assume how many ticks a step gives.
		for (int i = 0; i < n; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
	}

	/** Plays the menu's Play row and Android's GL thread up to the first frame. */
	void startGame(Intent play) {
		if (play == null) {
			menu = Robolectric.buildActivity(Menu.class).setup();
			PlayRunner.tap(menu.get(), 240, 400);
			PlayRunner.tap(menu.get(), 240, PlayRunner.rowY(Menu.PLAY));
			play = shadowOf(menu.get()).getNextStartedActivity();
			// Pauses and stops the menu as the game activity covers it, so a test can later
			// restart and resume it to run Menu.onResume.
			menu.pause().stop();
		}
		game = Robolectric.buildActivity(Citystrike.class, play).setup();
		city = game.get();
		// Lets work posted during setup run before the surface callbacks.
		tick(1);
		fake = FakeGl.create();
		gl = fake.gl();
		city.onSurfaceCreated(gl, null);
		city.onSurfaceChanged(gl, 480, 800);
		city.onDrawFrame(gl);
	}

	boolean drew(int texture) {
		// A texture counts as drawn when the fake logged a bind of its GL name. frame() clears the
		// log, so this checks only the latest frame.
		return fake.calls.contains("glBindTexture[" + TEXTURE_2D + ", " + Citystrike.textures.get(texture).texture[0] + "]");
	}

	void frame() {
		fake.calls.clear();
		city.onDrawFrame(gl);
	}

	@Test
	public void playOpensAFreshGameOnTheMapAndATapBeginsIt() {
		startGame(null);
		// A fresh game has no extras; a resumed one carries them.
		assertNull(city.getIntent().getExtras());
		assertTrue(((LinearLayout) city.findViewById(R.id.screenlay)).getChildAt(0) instanceof GLSurfaceView);
		frame();
		assertTrue(drew(78));
		assertEquals("Loading", ShadowToast.getTextOfLatestToast());
		assertEquals(166, Citystrike.textures.size());
		// A new game loads 166 textures and asks for four map centres.
		assertEquals(4, maps.centers.size());
		int wave = Citystrike.contwaves;
		tick(3);
		// Until the first tap, ticks do not advance contwaves.
		assertEquals(wave, Citystrike.contwaves);
		PlayRunner.tap(city, 240, 400);
		// The tap clears pulso, after which the tick counter moves.
		assertFalse(Citystrike.pulso);
		tick(3);
		assertTrue(Citystrike.contwaves > wave);

		// A second new game in the same process loads its textures again.
		game.pause().stop().destroy();
		Menu.resumido = false;
		startGame(null);
		frame();
		assertEquals(166, Citystrike.textures.size());
		assertTrue(drew(78));
	}

	@Test
	public void touchSteersAndFires() {
		startGame(null);
		PlayRunner.tap(city, 240, 400);
		float angle = Citystrike.avion.getAnguloMotor();
		int ticks = Citystrike.contwaves;
		PlayRunner.press(city, MotionEvent.ACTION_DOWN, 60, 300);
		tick(4);
		// A held press left of the middle adds 5° per counted tick; a press on the right side
		// takes 5° per tick.
		assertEquals(angle + 5 * (Citystrike.contwaves - ticks), Citystrike.avion.getAnguloMotor(), 0.01);
		PlayRunner.press(city, MotionEvent.ACTION_UP, 60, 300);
		angle = Citystrike.avion.getAnguloMotor();
		tick(2);
		assertEquals(angle, Citystrike.avion.getAnguloMotor(), 0.01);
		ticks = Citystrike.contwaves;
		PlayRunner.press(city, MotionEvent.ACTION_DOWN, 420, 300);
		tick(2);
		assertEquals(angle - 5 * (Citystrike.contwaves - ticks), Citystrike.avion.getAnguloMotor(), 0.01);

		int shots = Citystrike.level.nbellotas;
		// A tap low on the screen fires once and sets mandoact to MANDO_FIRE. A trackball press
		// also fires; a centre tap does not.
		PlayRunner.tap(city, 240, 700);
		assertEquals(shots + 1, Citystrike.level.nbellotas);
		assertEquals(Citystrike.MANDO_FIRE, Citystrike.mandoact);
		long now = SystemClock.uptimeMillis();
		city.onTrackballEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(shots + 2, Citystrike.level.nbellotas);
		PlayRunner.tap(city, 240, 400);
		assertEquals(shots + 2, Citystrike.level.nbellotas);
	}

	@Test
	public void wavesComeEvery1101TicksAndTheHudShowsTheGame() {
		startGame(null);
		PlayRunner.tap(city, 240, 400);
		// From 1100, one more tick reaches the first wave.
		Citystrike.contwaves = 1100;
		tick(1);
		assertEquals(1, Citystrike.wave);
		Citystrike.muertos = 7;
		Citystrike.level.enemies[0].setX(500);
		Citystrike.level.enemies[0].setY(500);
		frame();
		assertTrue(drew(37));
		assertTrue(drew(31));
		assertTrue(drew(69));
		assertTrue(drew(70));
		// The last three checks show the life icon texture switching as vida drops from full to 10
		// and then to 5.
		assertTrue(drew(65));
		Citystrike.avion.vida = 10;
		frame();
		assertTrue(drew(71) && !drew(65));
		Citystrike.avion.vida = 5;
		frame();
		assertTrue(drew(72) && !drew(71));
	}

	@Test
	public void gameOverStoresTheScoreAndTheMenuSubmitsItOnce() {
		startGame(null);
		PlayRunner.tap(city, 240, 400);
		Citystrike.muertos = 4242;
		Citystrike.wave = 3;
		Citystrike.avion.vida = 0;
		// Allows up to 200 ticks, since game over does not come on the same tick that life reaches
		// 0.
		for (int i = 0; i < 200 && !Citystrike.gameover; i++) tick(1);
		assertTrue(Citystrike.gameover);
		frame();
		assertTrue(drew(79));
		// A tap on the game-over screen finishes the activity after the points and wave are saved
		// to the preferences.
		PlayRunner.tap(city, 240, 400);
		tick(1);
		assertTrue(city.isFinishing());
		assertEquals(4242, city.getSharedPreferences("DataGame", 0).getInt("puntos", 0));
		assertEquals(4242, city.getPuntosBest());
		assertEquals(3, city.getSharedPreferences("DataGame", 0).getInt("nivel", 0));
		game.pause().stop().destroy();
		// Resuming the menu runs onResume, which submits the score. The later pause and resume
		// check that no second copy is sent, so the table holds exactly one matching row.
		menu.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		menu.pause().resume();
		ScoreloopZebra scores = ScoreloopSingleton.getInstance().getHighScore();
		scores.requestTable(1);
		shadowOf(Looper.getMainLooper()).idle();
		int found = 0;
		for (int i = 0; i < scores.getTableSize(); i++) if (scores.getPoints(i) == 4242 && scores.getLevel(i) == 3) found++;
		assertEquals(1, found);
	}

	@Test
	public void leavingMidGameWaitsInTheMenuAndResumesWithItsMusic() {
		startGame(null);
		PlayRunner.tap(city, 240, 400);
		tick(2);
		frame();
		Citystrike.wave = 2;
		Citystrike.muertos = 5;
		assertTrue(Citystrike.mediap_nivel.isPlaying());
		// Pausing a running game hands it to the menu: resumido is set, the intent carries the
		// wave and the music position, and the game activity finishes.
		game.pause();
		assertTrue(Menu.resumido);
		assertEquals(2, Menu.intent.getExtras().getInt("wave"));
		int seek = Menu.intent.getExtras().getInt("nivelseek");
		assertTrue(city.isFinishing());
		game.stop().destroy();
		menu.restart().start().resume();
		assertEquals("Resume", MenuTest.rows()[Menu.PLAY]);
		PlayRunner.tap(menu.get(), 240, PlayRunner.rowY(Menu.PLAY));
		Intent again = shadowOf(menu.get()).getNextStartedActivity();
		assertFalse(Menu.resumido);
		// Clearing the recorded centres shows that a resumed game requests no map.
		maps.centers.clear();
		Citystrike.wave = 0;
		startGame(again);
		assertEquals(2, Citystrike.wave);
		assertEquals(5, Citystrike.muertos);
		assertEquals("Resumed", ShadowToast.getTextOfLatestToast());
		assertTrue(maps.centers.isEmpty());
		PlayRunner.tap(city, 240, 400);
		tick(1);
		city.onDrawFrame(gl);
		assertTrue(Citystrike.mediap_nivel.isPlaying());
		// The music continues from at least the saved position.
		assertTrue(Citystrike.mediap_nivel.getCurrentPosition() >= seek);
		// The resumed player does not loop; run to its end, it plays again from the start.
		tick(3000 / 30 + 5);
		assertTrue(Citystrike.mediap_nivel.isPlaying());
		assertTrue(Citystrike.mediap_nivel.getCurrentPosition() < 1000);
	}

	@Test
	public void saveStateAndRestoreStateKeepTheSameKeys() {
		startGame(null);
		Citystrike.contwaves = 11;
		Citystrike.muertos = 12;
		Citystrike.wave = 13;
		Citystrike.tipoMensaje = 1;
		Citystrike.gameover = Citystrike.initgame = Citystrike.pulso = Citystrike.level_running = Citystrike.finalizado = true;
		city.game_running = true;
		city.conttapiz = 14;
		city.acttapiz = 15;
		Bundle saved = city.saveState(new Bundle());
		// Every field is zeroed between save and restore, so the asserts can only pass if
		// restoreState brings each value back.
		Citystrike.contwaves = Citystrike.muertos = Citystrike.wave = Citystrike.tipoMensaje = city.conttapiz = city.acttapiz = 0;
		Citystrike.gameover = Citystrike.initgame = Citystrike.pulso = Citystrike.level_running = Citystrike.finalizado = city.game_running = false;
		Citystrike.stateSaved = false;
		city.restoreState(saved);
		assertEquals("11 12 13 1 14 15", Citystrike.contwaves + " " + Citystrike.muertos + " " + Citystrike.wave + " " + Citystrike.tipoMensaje + " " + city.conttapiz + " " + city.acttapiz);
		assertTrue(Citystrike.gameover && Citystrike.initgame && Citystrike.pulso && Citystrike.level_running && Citystrike.finalizado && city.game_running);
		assertTrue(Citystrike.stateSaved);
		// saveState returns null when given a null bundle.
		assertNull(city.saveState(null));
	}

	@Test
	public void sensitivitySettingPicksTheTiltScale() {
		// The index is the stored sense value; 0 and 9 lie outside Menu's 1..8 range and give 1.0.
		float[] scale = { 1.0F, 0.5F, 0.75F, 1.0F, 1.5F, 2.0F, 2.5F, 3.0F, 3.5F, 1.0F };
		for (int sense = 0; sense < scale.length; sense++) {
			RuntimeEnvironment.getApplication().getSharedPreferences("DataGame", 0).edit().putInt("sense", sense).commit();
			Robolectric.buildActivity(Citystrike.class).create().start();
			assertEquals(scale[sense], Citystrike.sensi, 0);
		}
	}

	@Test
	public void tiltTurnsThePlanePastADeadZoneAndAnyTouchFires() {
		prefs("tiltcontrol", true);
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		startGame(null);
		assertTrue(AccelerometerManager.isListening());
		PlayRunner.tap(city, 240, 400);
		assertEquals(1, Citystrike.level.nbellotas);
		// Each reading turns the engine once. An x of 3 falls inside the dead zone and gives no
		// turn, 6 gives 2.5°, 20 gives 15°, negative values mirror these, and a y reading of 6
		// gives -2.5°.
		float[][] readings = { { 3, 0 }, { 6, 0 }, { 20, 0 }, { -20, 0 }, { 0, 6 } };
		float[] turns = { 0, 2.5f, 15, -15, -2.5f };
		for (int i = 0; i < readings.length; i++) {
			float angle = Citystrike.avion.getAnguloMotor();
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { readings[i][0], readings[i][1], 9.8f }).setTimestamp(1000000000L * (i + 1)).build());
			assertEquals(angle + turns[i], Citystrike.avion.getAnguloMotor(), 0.01);
		}
		// With flip on, the same tilt turns the engine the other way.
		Citystrike.flip = true;
		float angle = Citystrike.avion.getAnguloMotor();
		city.onAccelerationChanged(6, 0, 9.8f);
		assertEquals(angle - 2.5f, Citystrike.avion.getAnguloMotor(), 0.01);

		final List<Float> shakes = new ArrayList<Float>();
		// Replacing the listener here catches shakes directly. Going from 0 to 0.1 over 100 ms
		// scores 10, but from 0.1 to 15 over 10 ms scores 14900, above the threshold.
		AccelerometerManager.startListening(new AccelerometerListener() {
			public void onAccelerationChanged(float x, float y, float z) {
			}

			public void onShake(float force) {
				shakes.add(force);
			}
		});
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0, 0, 9.8f }).setTimestamp(10000000000L).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 0.1f, 0, 9.8f }).setTimestamp(10100000000L).build());
		assertTrue(shakes.isEmpty());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 15, 0, 9.8f }).setTimestamp(10110000000L).build());
		assertEquals(1, shakes.size());
		// Pausing the game stops the accelerometer.
		game.pause();
		assertFalse(AccelerometerManager.isListening());
	}

	@Test
	public void zeemoteSteersFiresAndLeaves() {
		prefs("zeemote", true);
		startGame(null);
		PlayRunner.tap(city, 240, 700);
		assertTrue(Citystrike.pulso);
		// These button and stick values are the ones the asserts tie to firing, turning 9° and
		// leaving.
		Menu.controller.press(5);
		assertFalse(Citystrike.pulso);
		assertEquals(1, Citystrike.level.nbellotas);
		float angle = Citystrike.avion.getAnguloMotor();
		Menu.controller.moveStick(127);
		assertEquals(angle - 9, Citystrike.avion.getAnguloMotor(), 0.01);
		Menu.controller.moveStick(-128);
		assertEquals(angle, Citystrike.avion.getAnguloMotor(), 0.01);
		Menu.controller.press(7);
		assertTrue(city.isFinishing());
	}

	/** Puts an enemy under a plane shot and an enemy shot on the plane, and plays one tick. */
	void killAndGetHit() {
		PlayRunner.tap(city, 240, 400);
		Citystrike.level.enemies[1].setX(300);
		Citystrike.level.enemies[1].setY(300);
		Citystrike.level.bellotas[0].x = 300;
		Citystrike.level.bellotas[0].y = 300;
		// A shot with bug 0 belongs to the plane, and bug 8 is an enemy shot. Setting v to 0 keeps
		// that shot on the plane for the tick.
		Citystrike.level.bellotas[0].bug = 0;
		Citystrike.level.bellotas[1].x = Citystrike.avion.x;
		Citystrike.level.bellotas[1].y = Citystrike.avion.y;
		Citystrike.level.bellotas[1].v = 0;
		Citystrike.level.bellotas[1].bug = 8;
		Citystrike.level.nbellotas = 2;
		tick(1);
		city.onDrawFrame(gl);
	}

	@Test
	public void soundMusicAndVibrationFollowTheirSettings() throws Exception {
		startGame(null);
		killAndGetHit();
		// One hit costs one life, plays the boom sound and vibrates for 50 ms.
		assertEquals(24, Citystrike.avion.vida);
		assertTrue(Citystrike.mediap_nivel.isPlaying());
		assertTrue(SoundManagerTest.pool(Citystrike.mSoundManager).wasResourcePlayed(R.raw.boom1));
		Vibrator vibrator = city.getSystemService(Vibrator.class);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());

		game.pause().stop().destroy();
		Menu.resumido = false;
		// The statics are nulled so the second run shows whether anything recreates them. With all
		// three settings off, they stay null.
		Citystrike.mediap_nivel = null;
		Citystrike.mSoundManager = null;
		prefs("sound", false);
		prefs("music", false);
		prefs("vibrate", false);
		ShadowVibrator.reset();
		startGame(null);
		killAndGetHit();
		assertEquals(24, Citystrike.avion.vida);
		assertNull(Citystrike.mediap_nivel);
		assertNull(Citystrike.mSoundManager);
		assertFalse(shadowOf(vibrator).isVibrating());
	}
}
