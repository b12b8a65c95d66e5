package drowning.zebra.menu;

/**
 * Hears MenuGen's choices. value is the slider's -1 or 1, the double button's 0 or 1, and 0 on
 * other rows.
 */
public interface MenuListener {

	public void onMenuSelected(int option, int value);

	/** A touch that hit no row, in screen pixels. */
	public void onNothingSelected(int x, int y);

	public void onEscPressed();
}
