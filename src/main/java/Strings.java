/**
 * Returns interface text by index from a table that holds a single row of English strings.
 */
public final class Strings {
   /**
    * Entries are found by position, so inserting one shifts every later index, such as 2, 25 and
    * 26 used by the name form.
    */
   private static final String [][] table = { { "Resume", "New game", "High scores", "Game controls", "How to play", "Credits", "Quit", "Loading, please wait...", "Presents", "Level", "Game Over", "You Win", "Level Completed", "Press 5 to Start", "Controls", "Keys", "Actions", "Move up", "Move down", "Move left", "Move right", "Select or Fire", "Menu", "Pause", "Paused", "Enter your name", "OK", "Actions", "Score", "Sound On", "Sound Off", "Music On", "Music Off", "Highscore", "Time", "Driving Mania is a very addictive and fun game of driving. \nThe objective of this game is to drive the car carefully for collecting goodies as many as " +
											"possible without hitting the other cars or the other vehicles. \nBe careful! You have to complete each level with the given time. Use the up arrow (2) to speed up the car, and do not forget to pick up " +
											"health packs to increase your lives. " +
											"\n" }, };

   public static String get(int i) {
      // An index outside the row throws ArrayIndexOutOfBoundsException.
      return table[0][i];
   }
}
