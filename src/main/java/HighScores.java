/*
 * Keeps a Vector of score entries sorted from highest to lowest score and persists it in the RMS
 * store "dmania.hsc". The constructor loads the store and falls back to six zero-score "Noname"
 * rows if loading fails or finds nothing. submitScore adds the current player's score, taking the
 * name from NameEntryForm. It either replaces that player's lower entry or pushes out the last
 * row, so the list length stays as it was loaded. Both paths go through insertScore to keep the
 * order. saveScores writes the list back, and paint draws it centred in the width and height given
 * to the constructor.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/** Persists high scores and renders the score board. */
public final class HighScores {
    private Vector scores;
    private Font font;
    private int width;
    private int height;
    /**
     * Supplies the current player name, used both for submitting and for highlighting that
     * player's row.
     */
    private NameEntryForm profile;

    public HighScores(NameEntryForm form, int width, int height, Font font) {
        this.profile = form;
        this.font = font;
        this.width = width;
        this.height = height;
        this.scores = new Vector();
        boolean loaded = loadScores();
        // A partial load that still read some entries is replaced as well, because any failure
        // discards the loaded list.
        if (!loaded || scoreCount() <= 0) {
            resetScores();
        }
    }

    private void resetScores() {
        scores.removeAllElements();
        scores.addElement(new HighScoreEntry("Noname",0));
        scores.addElement(new HighScoreEntry("Noname",0));
        scores.addElement(new HighScoreEntry("Noname",0));
        scores.addElement(new HighScoreEntry("Noname",0));
        scores.addElement(new HighScoreEntry("Noname",0));
        scores.addElement(new HighScoreEntry("Noname",0));
    }

    /**
     * Each record holds one entry: a UTF name followed by an int score. Entries pass through
     * insertScore, so the list ends up sorted whatever the record order. A short record marks
     * failure, but loading goes on with the next record. A store that can't be opened is a failure
     * with nothing read.
     */
    private boolean loadScores() {
        RecordStore rs = null;
        RecordEnumeration re = null;
        boolean success = true;
        try {
            rs = RecordStore.openRecordStore("dmania.hsc", true);
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            return false;
        }
        try {
            re = rs.enumerateRecords(null, null, false);
        } catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            success = false;
        }
        // Loaded entries replace, rather than add to, the list already held in memory.
        scores.removeAllElements();
        try {
            while (re.hasNextElement()) {
                int id = re.nextRecordId();
                byte[] byteData = rs.getRecord(id);
                ByteArrayInputStream bais = 
                    new ByteArrayInputStream(byteData);
                DataInputStream dis = new DataInputStream(bais);
                try {
                    // Java evaluates arguments left to right, so the name is read before the
                    // score, matching the order saveScores writes them.
                    insertScore(new HighScoreEntry(dis.readUTF(),
                        dis.readInt()));
                }
                catch (EOFException eofe) {
                    System.out.println(eofe);
                    eofe.printStackTrace();
                    success = false;
                }
            }
            // The enumeration is released only after every record has been read. Its failure is
            // caught by the handler below.
            re.destroy();
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            success = false;
        }
        catch (IOException ioe) {
            System.out.println(ioe);
            ioe.printStackTrace();
            success = false;
        }
        try {
            // The store is closed on every path past opening, since read failures are caught
            // above.
            rs.closeRecordStore();
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * Rewrites the whole store: every existing record is deleted, then one record per entry is
     * added in list order. A failed delete or add is logged and the loop moves on. A store that
     * can't be opened is logged and nothing is written.
     */
    public final void saveScores() {
        RecordStore rs = null;
        RecordEnumeration re = null;
        ByteArrayOutputStream  baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        int id = 0;
        try {
            rs = RecordStore.openRecordStore("dmania.hsc", true);
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
            return;
        }
        try {
            re = rs.enumerateRecords(null, null, false);
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
        }
        try {
            // Every old record is deleted before writing, so the store ends up with exactly the
            // entries now in memory, under new record IDs.
            while (re.hasNextElement()) {
                id = re.nextRecordId();
                try {
                    rs.deleteRecord(id);
                }
                catch (RecordStoreException rse) {
                    System.out.println(rse);
                    rse.printStackTrace();
                }
            }
            re.destroy();
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
        }
        for (int i = 0; i < scoreCount(); i++) {
            HighScoreEntry tmpHighScore =
                (HighScoreEntry) scores.elementAt(i);
            try {
                dos.writeUTF(tmpHighScore.name);
                dos.writeInt(tmpHighScore.score);
                // Flushes so the name and score are in the byte buffer before it is copied out.
                dos.flush();
            }
            catch (IOException ioe) {
                System.out.println(ioe);
                ioe.printStackTrace();
            }
            byte bytes[] = baos.toByteArray();
            // Each record must hold exactly one entry, so the buffer is emptied before each add,
            // whether or not the add succeeds.
            baos.reset();
            try {
                rs.addRecord(bytes, 0, bytes.length);
            }
            catch (RecordStoreException rse) {
                System.out.println(rse);
                rse.printStackTrace();
            }
        }
        try {
            rs.closeRecordStore();
        }
        catch (RecordStoreException rse) {
            System.out.println(rse);
            rse.printStackTrace();
        }
    }

    private int scoreCount() {
        return scores.size();
    }

    /**
     * Example with scores 500,300,200,100,50,0: a new player with 150 is inserted before 100, and
     * then the trailing 0 is removed. An existing player at 100 who now scores 120 is removed, and
     * 120 is inserted before 50. A score that only equals the lowest row, or the player's own row,
     * changes nothing, because both tests are strict. The list must not be empty.
     */
    public final void submitScore(int val) {
        HighScoreEntry newHighScore =
            new HighScoreEntry(profile.getPlayerName(), val);
        int idx = findPlayerIndex();
        if (idx != -1) {
            HighScoreEntry curHighScore =
                (HighScoreEntry) scores.elementAt(idx);
            if (newHighScore.score > curHighScore.score) {
                scores.removeElementAt(idx);
                insertScore(newHighScore);
            }
        }
        else {
            HighScoreEntry lowestHighScore =
                (HighScoreEntry) scores.elementAt(scoreCount()-1);
            if (newHighScore.score > lowestHighScore.score) {
                insertScore(newHighScore);
                scores.removeElementAt(scoreCount()-1);
            }
        }
    }

    private void insertScore(HighScoreEntry score) {
        Enumeration e = scores.elements();
        while (e.hasMoreElements()) {
            HighScoreEntry curHighScore = (HighScoreEntry) e.nextElement();
            if (curHighScore.score < score.score) {
                // Finds where the smaller entry sits so the new one can be placed just before it.
                // The method returns straight after the insert, so the enumeration is not used
                // after the list changes.
                int idx = scores.indexOf(curHighScore);
                scores.insertElementAt(score, idx);
                return;
            }
        }
        // No entry is lower, so the new score goes last. Ties land after existing equal scores, so
        // an earlier equal score keeps the higher rank.
        scores.addElement(score);
    }

    /**
     * Matching ignores case, because both names are upper-cased. The first match wins, and -1
     * means the player has no entry.
     */
    public final int findPlayerIndex() {
        String name = profile.getPlayerName().toUpperCase();
        for (int i = 0; i < scoreCount(); i++) {
            HighScoreEntry tmpHighScore = (HighScoreEntry) scores.elementAt(i);
            if (name.compareTo(tmpHighScore.name.toUpperCase()) == 0) {
                return i;
            }
        }
        return -1;
    }

    public final int getTopScore() {
        // The list is sorted, so element 0 holds the highest score. The list must not be empty.
        HighScoreEntry topScore =
            (HighScoreEntry) scores.elementAt(0);
        return topScore.score;
    }

    /** Render the high score table. */
    public final void paint(Graphics g) {
        String title = Strings.get(2);
        // Adds two rows, for the title and a blank line, so the whole block can be centred. With
        // height 320, a 16 px font and 6 entries: rows = 8, the block is 16*8 + 3*7 = 149 px, and
        // yPos = (320-149)/2 = 85.
        int rows = scoreCount() + 2;
        int lineSpacing = 3;
        int yPos = (height - (((font.getHeight()*rows)+
                (lineSpacing*(rows-1)))))/2;
        g.setFont(font);
        int xPos = (width - font.stringWidth(title))/2;
        g.setColor(64, 64, 64);
        // Each string is drawn twice, dark first and then lighter offset by one pixel, which gives
        // a drop shadow.
        g.drawString(title, xPos, yPos, Graphics.LEFT | Graphics.TOP);
        g.setColor(128, 128, 128);
        g.drawString(title, 1+xPos, 1+yPos, Graphics.LEFT | Graphics.TOP);
        String tmpName = "";
        String tmpScore = "";
        // Skips the title and the blank line: in the example above, yPos becomes 85 + 32 + 3 =
        // 120.
        yPos += 2*font.getHeight()+lineSpacing;
        // The table width comes from a fixed sample string, so names start at one left edge.
        // Scores are right-aligned to xPosScore, the end of that string.
        xPos = (width - (font.stringWidth("Maris Telka   9999")))/2;
        int xPosScore =
            xPos+font.stringWidth("Maris Telka   9999");

        String name = profile.getPlayerName().toUpperCase();
        for (int i = 0; i < scoreCount(); i++) {
            HighScoreEntry tmpHighScore =
                (HighScoreEntry) scores.elementAt(i);
            // The current player's row uses a white face instead of grey. Names are matched
            // ignoring case, as in findPlayerIndex.
            if (name.compareTo(tmpHighScore.name.toUpperCase()) == 0) {
                tmpName = tmpHighScore.name;
                tmpScore = Integer.toString(tmpHighScore.score);
                g.setColor(64, 64, 64);
                g.drawString(tmpName,
                    xPos,
                    yPos,
                    Graphics.LEFT | Graphics.TOP);
                g.setColor(255, 255, 255);
                g.drawString(tmpName,
                    1+xPos,
                    1+yPos,
                    Graphics.LEFT|Graphics.TOP);
                g.setColor(64, 64, 64);
                g.drawString(tmpScore,
                    xPosScore-font.stringWidth(tmpScore),
                    yPos,
                    Graphics.LEFT | Graphics.TOP);
                g.setColor(255, 255, 255);
                g.drawString(tmpScore,
                    xPosScore-font.stringWidth(tmpScore)+1,
                    yPos+1,
                    Graphics.LEFT|Graphics.TOP);
            }
            else {
                tmpName = tmpHighScore.name;
                tmpScore = Integer.toString(tmpHighScore.score);
                g.setColor(64, 64, 64);
                g.drawString(tmpName,
                    xPos,
                    yPos,
                    Graphics.LEFT | Graphics.TOP);
                g.setColor(128, 128, 128);
                g.drawString(tmpName,
                    1+xPos,
                    1+yPos,
                    Graphics.LEFT|Graphics.TOP);
                g.setColor(64, 64, 64);
                g.drawString(tmpScore,
                    xPosScore-font.stringWidth(tmpScore),
                    yPos,
                    Graphics.LEFT | Graphics.TOP);
                g.setColor(128, 128, 128);
                g.drawString(tmpScore,
                    xPosScore-font.stringWidth(tmpScore)+1,
                    yPos+1,
                    Graphics.LEFT|Graphics.TOP);
            }
            yPos += (font.getHeight()+lineSpacing);
        }
    }
}
