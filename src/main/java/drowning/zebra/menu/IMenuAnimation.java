package drowning.zebra.menu;

/**
 * An entry or exit animation for MenuGen's rows: inic starts it, step runs every 50 ms for
 * getDuration ms, and getX and getY move a row's resting position to its current one.
 */
public interface IMenuAnimation {

	public void inic();

	public void step();

	public long getDuration();

	public int getX(int x);

	public int getY(int y);
}
