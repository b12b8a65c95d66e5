/*
 * Tests the MenuGen singleton through its gesture scanner and gesture callbacks, with a listener
 * that records every event as text. The singleton keeps its rows, bitmaps, slider, animations and
 * messages between tests, so reset clears each of them and builds a new activity. show sets up the
 * rows and calls viewMenu, and top recomputes where each row's box starts on a 480x800 screen so
 * taps can aim at its edges. Long press, animations and the scroll watcher depend on time and run
 * by idling the main looper.
 */
package drowning.zebra.menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class MenuGenTest {

	private final List<String> heard = new ArrayList<>();
	private final MenuListener listener = new MenuListener() {
		// Events are recorded as "sel row value" for a row and "none x y" for a tap off every row,
		// so whole sequences compare as lists.
		public void onMenuSelected(int i, int v) { heard.add("sel " + i + " " + v); }
		public void onNothingSelected(int x, int y) { heard.add("none " + x + " " + y); }
		public void onEscPressed() { heard.add("esc"); }
	};
	private MenuGen menu;
	private Activity activity;

	@Before
	public void reset() {
		menu = MenuGen.getInstance();
		menu.setOpciones(null);
		menu.setOpcionesBitmap(null);
		menu.setOpcionesBitmapSel(null);
		menu.removeSlider();
		menu.removeDobleButton();
		menu.setAnimacionStart(null);
		menu.setAnimacionExit(null);
		menu.setZeemote(false);
		menu.removeBitmapMessage();
		menu.removeSplash();
		menu.stopAnimacion();
		menu.setBackground(null);
		menu.setMenuListener(listener);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static Bitmap bitmap(int w, int h, int colour) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return b;
	}

	/** n rows, w x h boxes: text rows sized by the button if labels are given, else bitmap rows. */
	private void show(String[] labels, int n, int w, int h) {
		Bitmap[] rows = new Bitmap[n];
		// One bitmap fills every row; with labels the images are small and the button sets the box
		// size, without labels the images do.
		Arrays.fill(rows, labels == null ? bitmap(w, h, Color.RED) : bitmap(30, 10, Color.RED));
		menu.setButton(labels == null ? bitmap(30, 10, Color.GRAY) : bitmap(w, h, Color.GRAY));
		menu.setButtonSel(bitmap(30, 10, Color.WHITE));
		menu.setOpcionesBitmap(rows);
		// A separate array for the selected images, holding the same bitmaps.
		menu.setOpcionesBitmapSel(rows.clone());
		menu.setOpciones(labels);
		menu.setActivity(activity);
		menu.viewMenu();
	}

	/** Top of row i's box on 480x800 with n rows. */
	private static int top(int n, int i) {
		// For 4 rows inicioy is 480 + 20 = 500 and inter (800 - 500 - 35) / 4 = 66, so row 0
		// starts at 500 + 33 - 20 = 513; for 3 rows it is 520, 81 and 540.
		int inicioy = 480 + (5 - n) * 20, inter = (800 - inicioy - 35) / n;
		return inicioy + inter * i + inter / 2 - 20;
	}

	private static MotionEvent at(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	private void tap(float x, float y) {
		menu.getGestureScanner().onTouchEvent(at(MotionEvent.ACTION_DOWN, x, y));
		menu.getGestureScanner().onTouchEvent(at(MotionEvent.ACTION_UP, x, y));
	}

	/** Taps the corners of each row's box and just outside each edge. */
	private void checkBoxes(int n, int w, int h) {
		List<String> expected = new ArrayList<>();
		// Boxes are centred: width 160 gives left 160.
		int left = (480 - w) / 2;
		for (int i = 0; i < n; i++) {
			int y = top(n, i);
			// The near corner and the far corner (left + w, y + h) must both select row i, so the
			// far edges are inclusive; the four points 1 px outside each edge must report none
			// with their own coordinates.
			int[][] at = { { left, y }, { left + w, y + h }, { left - 1, y + 1 }, { left + w + 1, y + 1 }, { left + 1, y - 1 }, { left + 1, y + h + 1 } };
			for (int k = 0; k < at.length; k++) {
				tap(at[k][0], at[k][1]);
				expected.add(k < 2 ? "sel " + i + " 0" : "none " + at[k][0] + " " + at[k][1]);
			}
		}
		assertEquals(expected, heard);
		heard.clear();
	}

	private View screen() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void rowsAreHitInTheirBoxes() {
		// Text rows take count from the labels and box from the button, not from the images.
		show(new String[] { "PLAY", "SCORES", "EXIT" }, 5, 160, 50);
		// Five images but three labels, so exactly three rows react, each with the button's 160x50
		// box.
		checkBoxes(3, 160, 50);
		show(null, 4, 200, 60);
		checkBoxes(4, 200, 60);
	}

	@Test
	public void splashTapOnlyDismissesIt() {
		show(null, 4, 200, 60);
		menu.setSplash(bitmap(50, 50, Color.BLUE));
		assertTrue(menu.isShowingSplash());
		// The tap lands on row 0 but only dismisses the splash.
		tap(240, top(4, 0) + 5);
		assertFalse(menu.isShowingSplash());
		assertFalse(heard.toString().contains("sel"));
		heard.clear();
		tap(240, top(4, 0) + 5);
		assertEquals(Arrays.asList("sel 0 0"), heard);
	}

	@Test
	public void sliderAndDoubleButtonReportTheTappedHalf() {
		show(new String[] { "PLAY", "SENSE", "SOUND", "EXIT" }, 4, 200, 40);
		menu.setSlider(1);
		menu.setDobleButton(2);
		int slider = top(4, 1) + 5, doble = top(4, 2) + 5;
		// On the slider x 241 counts as the right half (+1) and 240 as the left (-1); the double
		// button gives 0 and 1 for the same taps; a plain row gives 0.
		tap(241, slider);
		tap(240, slider);
		tap(241, doble);
		tap(240, doble);
		tap(300, top(4, 0) + 5);
		assertEquals(Arrays.asList("sel 1 1", "sel 1 -1", "sel 2 0", "sel 2 1", "sel 0 0"), heard);
	}

	@Test
	public void flingAndLongPressReportTheRowPressed() {
		show(null, 4, 200, 60);
		menu.setSlider(1);
		// A fling takes its value from where it ends.
		MotionEvent down = at(MotionEvent.ACTION_DOWN, 300, top(4, 1) + 5);
		// The row is where the fling began, and the end point at x 100 lies left of centre, hence
		// -1; a fling begun off every row reports none at its end point.
		menu.onDown(down);
		menu.onFling(down, at(MotionEvent.ACTION_MOVE, 100, 50), -900, 0);
		down = at(MotionEvent.ACTION_DOWN, 5, 5);
		menu.onDown(down);
		menu.onFling(down, at(MotionEvent.ACTION_MOVE, 7, 9), 900, 0);
		assertEquals(Arrays.asList("sel 1 -1", "none 7 9"), heard);
		heard.clear();
		int y = top(4, 3) + 5;
		// The press is held with no up: after the long-press timeout the row is selected and a
		// none at the press point follows.
		menu.getGestureScanner().onTouchEvent(at(MotionEvent.ACTION_DOWN, 200, y));
		idle(1000);
		assertEquals(Arrays.asList("sel 3 0", "none 200 " + y), heard);
	}

	@Test
	public void scrollSelectionIsReportedByTheWatcherOnTheUiThread() throws Exception {
		show(null, 4, 200, 60);
		MotionEvent down = at(MotionEvent.ACTION_DOWN, 200, top(4, 0) + 5);
		menu.onDown(down);
		// The scroll ends over row 2 but nothing is heard at once; a watcher thread reports it
		// later on the main looper.
		menu.onScroll(down, at(MotionEvent.ACTION_MOVE, 200, top(4, 2) + 5), 0, -100);
		assertTrue(heard.isEmpty());
		// Polls for up to 5 s, idling the looper each round so the posted report can run.
		for (int i = 0; i < 100 && heard.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList("sel 2 0"), heard);
	}

	/**
	 * Counts calls and returns 200 ms with positions unchanged, so only the timing is under test.
	 */
	static class Anim implements IMenuAnimation {
		int inics, steps;
		public void inic() { inics++; }
		public void step() { steps++; }
		public long getDuration() { return 200; }
		public int getX(int x) { return x; }
		public int getY(int y) { return y; }
	}

	@Test
	public void animationsStepOnTheTimerAndBlockTouchWhileRunning() {
		Anim start = new Anim(), exit = new Anim();
		menu.setAnimacionStart(start);
		show(null, 4, 200, 60);
		assertEquals(1, start.inics);
		assertTrue(menu.isAnimation());
		// The first step runs at once and the next after 50 ms.
		idle(0);
		assertEquals(1, start.steps);
		idle(50);
		assertEquals(2, start.steps);
		// A tap while the animation runs is ignored.
		tap(240, top(4, 0) + 5);
		assertFalse(heard.toString().contains("sel"));
		idle(200);
		assertFalse(menu.isAnimation());
		heard.clear();
		tap(240, top(4, 0) + 5);
		assertEquals(Arrays.asList("sel 0 0"), heard);

		menu.setAnimacionExit(exit);
		// With the zeemote flag set, exitAnimation does not start the exit animation at all.
		menu.setZeemote(true);
		menu.exitAnimation();
		assertEquals(0, exit.inics);
		assertFalse(menu.isAnimation());
		menu.setZeemote(false);
		menu.exitAnimation();
		assertEquals(1, exit.inics);
		assertTrue(menu.isAnimation());
		idle(250);
		// Over 250 ms the 200 ms exit animation steps more than once and then ends.
		assertTrue(exit.steps > 1);
		assertFalse(menu.isAnimation());
	}

	@Test
	public void backKeyGoesToTheListenerOnlyWhenThereIsOne() {
		show(null, 4, 200, 60);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The menu's view consumes back and passes it to the listener as esc; the menu key is not
		// handled and adds nothing.
		assertTrue(screen().dispatchKeyEvent(back));
		assertFalse(menu.onKey(null, KeyEvent.KEYCODE_MENU, back));
		assertEquals(Arrays.asList("esc"), heard);
		menu.setMenuListener(null);
		// Without a listener back is not consumed.
		assertFalse(menu.onKey(null, KeyEvent.KEYCODE_BACK, back));
	}

	@Test
	public void messagesLayerUntilRemoved() {
		// An immutable base gets a new copy; a mutable one is drawn on.
		Bitmap base = Bitmap.createBitmap(new int[] { Color.RED, Color.RED, Color.RED, Color.RED }, 2, 2, Bitmap.Config.ARGB_8888);
		// A bitmap built from an int array is immutable, so combineImages returns a copy the
		// base's size; the 1x3 overlay turns column 0 blue from the top-left while column 1 stays
		// red.
		Bitmap combined = MenuGen.combineImages(base, bitmap(1, 3, Color.BLUE));
		assertNotSame(base, combined);
		assertEquals(2, combined.getWidth());
		assertEquals(Color.BLUE, combined.getPixel(0, 1));
		assertEquals(Color.RED, combined.getPixel(1, 1));
		assertEquals(Color.RED, base.getPixel(0, 1));
		Bitmap mutable = bitmap(2, 2, Color.RED);
		assertSame(mutable, MenuGen.combineImages(mutable, bitmap(1, 1, Color.BLUE)));
		assertEquals(Color.BLUE, mutable.getPixel(0, 0));
		assertEquals(Color.RED, mutable.getPixel(1, 1));

		show(null, 4, 200, 60);
		// The second message draws over the first: blue at (10, 10) inside its 100x50, red at
		// (300, 80) where only the first reaches.
		menu.setBitmapMessage(bitmap(480, 100, Color.RED));
		menu.setBitmapMessage(bitmap(100, 50, Color.BLUE));
		Bitmap shot = bitmap(480, 800, Color.BLACK);
		screen().draw(new Canvas(shot));
		assertEquals(Color.BLUE, shot.getPixel(10, 10));
		assertEquals(Color.RED, shot.getPixel(300, 80));
		// After removal nothing is drawn where the messages were.
		menu.removeBitmapMessage();
		shot.eraseColor(Color.BLACK);
		screen().draw(new Canvas(shot));
		assertEquals(Color.BLACK, shot.getPixel(10, 10));
	}
}
