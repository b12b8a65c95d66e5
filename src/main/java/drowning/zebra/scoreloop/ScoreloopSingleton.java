/*
 * Holds one process-wide ScoreloopZebra that all screens can reach. getInstance creates the holder
 * lazily, and getHighScore returns null until setHighScore has been called.
 */
package drowning.zebra.scoreloop;

public class ScoreloopSingleton {

    protected ScoreloopSingleton() {

    }
    private static ScoreloopSingleton instance = null;
    public static ScoreloopSingleton getInstance()
    {
        if(instance == null)
        {
            instance = new ScoreloopSingleton();
        }
        return instance;
    }
    
	private ScoreloopZebra highscore;

	public ScoreloopZebra getHighScore() {
		return highscore;
	}

	public void setHighScore(ScoreloopZebra highscore) {
		this.highscore = highscore;
	}   
}
