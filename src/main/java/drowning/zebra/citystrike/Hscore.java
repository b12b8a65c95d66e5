package drowning.zebra.citystrike;

/**
 * The class that contains the high Score.
 */
public class Hscore {

	/** Nuestra instancia Singleton. */
	private static Hscore instance = null; 

	/** The high score . */
	private HighScore highscore;

	/**
	 * Constructor protegido del singleton.
	 */
	protected Hscore() {
	}

	/**
	 * Get the instance.
	 * 
	 * @return the instance
	 */
	public static Hscore getInstance() {

		// Created lazily on first call. highscore stays null until setHighScore is called.
		if (instance == null) {
			instance = new Hscore();
		}
		return instance;
	}

	/**
	 * Get de la puntuacion maxima.
	 * 
	 * @return the high score 
	 */
	public HighScore getHighScore(){
		return highscore;
	}

	/**
	 * Set de la pundatcion maxima.
	 * 
	 * @param highscore the high score
	 */
	public void setHighScore(HighScore highscore){
		this.highscore =  highscore;
	}


}
