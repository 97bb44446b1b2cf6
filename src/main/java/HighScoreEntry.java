/** One row of the high-score table: a player's name and score. */
public final class HighScoreEntry {
    public String name;
    public int score;

    public HighScoreEntry(String name, int score) {
        this.name = name;
        this.score = score;
    }
}
