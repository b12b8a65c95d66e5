/*
 * Start screen whose menu rows show and edit the "DataGame" preferences and launch the game.
 * onCreate loads the preferences and city list, creates the static controller when needed, and
 * registers one ScoreloopZebra as the table in both ScoreloopSingleton and Hscore before building
 * MenuGen's rows. Each choice in onMenuSelected edits at most one preference, then commits and
 * rebuilds every label, so the labels always match the stored values. Play launches Citystrike
 * through the static intent and sets jugando. onResume later submits a finished game once. Scores
 * arrive in onTableLoad, which draws them into a bitmap for MenuGen.
 */
package drowning.zebra.citystrike;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.scoreloop.client.android.core.model.Score;
import com.zeemote.zc.Controller;

import drowning.zebra.menu.MenuGen;
import drowning.zebra.menu.MenuListener;
import drowning.zebra.scoreloop.ScoreloopReceiver;
import drowning.zebra.scoreloop.ScoreloopSingleton;
import drowning.zebra.scoreloop.ScoreloopZebra;

import java.util.Arrays;

/**
 * The start activity: MenuGen's text menu, which writes the "DataGame" preferences that
 * Citystrike reads, starts or resumes a game and shows the online scores.
 */
public class Menu extends Activity implements MenuListener, ScoreloopReceiver {

	/** Starts Citystrike; a game left mid-way waits in its extras while resumido is set. */
	public static Intent intent;
	public static boolean resumido = false;
	/** The Zeemote, present whenever the zeemote preference is on. */
	public static Controller controller;
	/** Set while a game started here has not been submitted. */
	static boolean jugando = false;

	static final String GAME_ID = "YOUR_SCORELOOP_GAME_ID";
	static final String GAME_SECRET = "YOUR_SCORELOOP_GAME_SECRET";

	/**
	 * Row indices, in the same order as labels() builds its array; the button arrays are sized
	 * SCORES + 1 to match.
	 */
	static final int PLAY = 0, CITY = 1, CONTROLS = 2, FLIP = 3, SENSE = 4, ZOOM = 5, SOUND = 6, MUSIC = 7, VIBRATE = 8, SCORES = 9;

	private SharedPreferences preferences;
	private MenuGen menu;
	private String[] cities;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		preferences = getSharedPreferences("DataGame", MODE_PRIVATE);
		cities = getResources().getStringArray(R.array.cities);
		// The controller is static, so it is created once per process and kept across new Menu
		// instances.
		if (preferences.getBoolean("zeemote", false) && controller == null) {
			controller = new Controller();
		}
		// This activity is passed both as the Activity and as the ScoreloopReceiver, so
		// onTableLoad and onSubmit are called back here.
		ScoreloopZebra scores = new ScoreloopZebra(this, this, GAME_ID, GAME_SECRET);
		scores.setVisibleActivity(this);
		ScoreloopSingleton.getInstance().setHighScore(scores);
		Hscore.getInstance().setHighScore(scores);

		menu = MenuGen.getInstance();
		Bitmap boton = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		Bitmap botonsel = BitmapFactory.decodeResource(getResources(), R.drawable.iconlit);
		Bitmap[] botones = new Bitmap[SCORES + 1];
		Bitmap[] botonessel = new Bitmap[SCORES + 1];
		Arrays.fill(botones, boton);
		Arrays.fill(botonessel, botonsel);
		menu.setButton(boton);
		menu.setButtonSel(botonsel);
		menu.setOpcionesBitmap(botones);
		menu.setOpcionesBitmapSel(botonessel);
		menu.setOpciones(labels());
		// Marks the sensitivity row as the slider, whose onMenuSelected value is -1 or 1.
		menu.setSlider(SENSE);
		menu.setMenuListener(this);
		menu.setActivity(this);
		menu.setSplash(BitmapFactory.decodeResource(getResources(), R.drawable.logo200));
		menu.viewMenu();
	}

	/**
	 * Back from a game that ended with the plane down (not one left mid-way or closed for want of
	 * a map), its score and wave go online once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Labels are rebuilt on every return because resumido decides whether the first row reads
		// Play or Resume.
		menu.setOpciones(labels());
		// jugando is cleared before submitting, so a second onResume after the same game sends
		// nothing. A game left mid-way keeps resumido set and is skipped here.
		if (jugando && !resumido && Citystrike.finalizado && Citystrike.avion.vida <= 0) {
			jugando = false;
			ScoreloopSingleton.getInstance().getHighScore().submit(preferences.getInt("puntos", 0),
					preferences.getInt("nivel", 0), preferences.getInt("dificultad", 1));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return menu.getGestureScanner().onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MenuGen handles the key first; only keys it does not use fall through to the default
		// Activity handling.
		return menu.onKey(null, keyCode, event) || super.onKeyDown(keyCode, event);
	}

	/** Each row's label with its current value; the defaults are Citystrike's. */
	private String[] labels() {
		String controls = getString(R.string.text5);
		// When both flags are set, the Zeemote label wins over tilt.
		if (preferences.getBoolean("zeemote", false)) controls = getString(R.string.text7);
		else if (preferences.getBoolean("tiltcontrol", false)) controls = getString(R.string.text6);
		int city = city();
		// Each cities entry is split on "|": field 0 is the shown name, and fields 1 and 2 are
		// latitude and longitude.
		return new String[] {
				getString(resumido ? R.string.text2 : R.string.text1),
				getString(R.string.text3) + ": " + (city < 0 ? "-" : cities[city].split("\\|")[0]),
				getString(R.string.text4) + ": " + controls,
				getString(R.string.text8) + ": " + onOff("flip", false),
				getString(R.string.text9) + ": " + preferences.getInt("sense", 6),
				getString(R.string.text10) + ": " + preferences.getInt("zoom", 2),
				getString(R.string.text11) + ": " + onOff("sound", true),
				getString(R.string.text12) + ": " + onOff("music", true),
				getString(R.string.text13) + ": " + onOff("vibrate", true),
				getString(R.string.text14) };
	}

	private String onOff(String key, boolean def) {
		return getString(preferences.getBoolean(key, def) ? R.string.text15 : R.string.text16);
	}

	/** The index in R.array.cities of the stored lat and lon, or -1. */
	private int city() {
		for (int i = 0; i < cities.length; i++) {
			String[] c = cities[i].split("\\|");
			// Exact float equality works because the CITY row stores values parsed from these same
			// strings. Coordinates stored any other way may match nothing and give -1.
			if (Float.parseFloat(c[1]) == preferences.getFloat("lat", 0) && Float.parseFloat(c[2]) == preferences.getFloat("lon", 0)) return i;
		}
		return -1;
	}

	public void onMenuSelected(int option, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		switch (option) {
		case PLAY:
			// While resumido is set, the intent kept from the left game, with its extras, is
			// reused instead of a fresh one.
			if (!resumido) intent = new Intent(this, Citystrike.class);
			resumido = false;
			jugando = true;
			startActivity(intent);
			break;
		case CITY:
			// Steps to the next city and wraps around. From -1 it picks index 0; with three
			// cities, index 2 goes to 0.
			String[] c = cities[(city() + 1) % cities.length].split("\\|");
			editor.putFloat("lat", Float.parseFloat(c[1]));
			editor.putFloat("lon", Float.parseFloat(c[2]));
			break;
		case CONTROLS:
			// Touch, then tilt, then Zeemote.
			boolean tilt = preferences.getBoolean("tiltcontrol", false);
			boolean zee = preferences.getBoolean("zeemote", false);
			// Trace: touch (false, false) becomes tilt (true, false), tilt becomes Zeemote (false,
			// true), and Zeemote becomes touch (false, false).
			editor.putBoolean("tiltcontrol", !tilt && !zee);
			editor.putBoolean("zeemote", tilt);
			// The controller is created on entering Zeemote mode if onCreate did not already make
			// one.
			if (tilt && controller == null) controller = new Controller();
			break;
		case FLIP:
			editor.putBoolean("flip", !preferences.getBoolean("flip", false));
			break;
		case SOUND:
			editor.putBoolean("sound", !preferences.getBoolean("sound", true));
			break;
		case MUSIC:
			editor.putBoolean("music", !preferences.getBoolean("music", true));
			break;
		case VIBRATE:
			editor.putBoolean("vibrate", !preferences.getBoolean("vibrate", true));
			break;
		case SENSE:
			// The value is clamped to 1..8; for example, 8 plus 1 stays 8 and 1 minus 1 stays 1.
			editor.putInt("sense", Math.max(1, Math.min(8, preferences.getInt("sense", 6) + value)));
			break;
		case ZOOM:
			// Cycles 0 to 4, and 4 wraps to 0.
			editor.putInt("zoom", (preferences.getInt("zoom", 2) + 1) % 5);
			break;
		case SCORES:
			// Takes away any table already showing before the request, so an old table is not
			// shown while the new one loads.
			menu.removeBitmapMessage();
			ScoreloopSingleton.getInstance().getHighScore().requestTable(preferences.getInt("dificultad", 1));
			break;
		}
		// Commits even for rows that changed nothing, so that labels() always reads committed
		// values.
		editor.commit();
		menu.setOpciones(labels());
	}

	/** A touch outside the rows puts away the score table. */
	public void onNothingSelected(int x, int y) {
		menu.removeBitmapMessage();
	}

	public void onEscPressed() {
		finish();
	}

	/** Shows rank, name, points and level of each row of the table. */
	public void onTableLoad(int status, Score myScore) {
		// On failure a short toast appears and whatever message is showing stays unchanged.
		if (status != ScoreloopZebra.STATUS_OK) {
			Toast.makeText(this, R.string.text17, Toast.LENGTH_SHORT).show();
			return;
		}
		ScoreloopZebra scores = ScoreloopSingleton.getInstance().getHighScore();
		// Allows 24 pixels per row plus one spare row; a 10-row table gives 480 x 264.
		Bitmap tabla = Bitmap.createBitmap(480, 24 * (scores.getTableSize() + 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(tabla);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(18);
		paint.setTypeface(Typeface.MONOSPACE);
		for (int i = 0; i < scores.getTableSize(); i++) {
			// The monospace typeface keeps these fixed-width columns aligned. %-16s pads short
			// names but does not cut long ones.
			String row = String.format("%3d %-16s %7d %3d", scores.getRank(i), scores.getName(i), scores.getPoints(i), scores.getLevel(i));
			canvas.drawText(row, 10, 24 * (i + 1), paint);
		}
		menu.setBitmapMessage(tabla);
	}

	public void onSubmit(int status, Score scoreSent) {
		if (status != ScoreloopZebra.STATUS_OK) {
			Toast.makeText(this, R.string.text17, Toast.LENGTH_SHORT).show();
		}
	}
}
