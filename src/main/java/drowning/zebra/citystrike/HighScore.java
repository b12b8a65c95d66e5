package drowning.zebra.citystrike;

/**
 * The online score table, as Hscore holds it. ScoreloopZebra is the one in use.
 */
public interface HighScore {
}
