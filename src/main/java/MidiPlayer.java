/*
 * Keeps one MIDI player built from the class resources. load does nothing when given the name
 * already loaded; otherwise it stops and closes the old player, builds a new one, realizes it,
 * sets the volume to 60 and prefetches it. play starts the player, either looping without end or
 * playing once, and the playing flag blocks a second start until stop or close clears it.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer {

    private Player player = null;
    /**
     * The marker value means nothing is loaded; load compares against this name to skip reloading.
     */
    private String currentResource = "xxx";
    private boolean playing;

    public MidiPlayer() {
        player = null;
        currentResource = "xxx";
        playing = false;
    }

    public final boolean load(String filename) {

        if (currentResource.compareTo(filename) == 0) {
            return true;
        }

        currentResource = filename;

        try {
            stop();
            close();
            InputStream is = getClass().getResourceAsStream(filename);
            player = Manager.createPlayer(is, "audio/midi");

            if (player != null) {
                player.realize();
                VolumeControl volctrl = (VolumeControl) player.getControl("VolumeControl");

                if (volctrl != null) {
                    volctrl.setLevel(60);
                    player.prefetch();
                }
            }

            return true;
        } catch (Exception e) {
            // On any failure the player is closed and cleared, so stop and play do nothing, and
            // the resource is forgotten, so loading it again tries again.
            if (player != null) {
                player.close();
            }
            player = null;
            currentResource = "xxx";
            return false;
        }
    }

    public final void close() {
        if (player != null) {
            playing = false;
            player.close();
            player = null;
        }
    }

    public final void stop() {
        try {
            if (player != null) {
                player.stop();
                playing = false;
            }
        } catch (MediaException e) {
        }
    }

    public final void play(boolean looped) {
        // After a one-shot track ends on its own the flag stays set, so play does nothing until
        // stop or close is called.
        if (playing) {
            return;
        }

        try {
            if (player != null) {
                // A loop count of -1 repeats until stopped.
                player.setLoopCount(looped ? -1 : 1);
                player.start();
                playing = true;
            }
        } catch (MediaException e) {
        }
    }
}
