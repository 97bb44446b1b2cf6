/*
 * A form titled with the high-scores string, holding one text field of at most 11 characters for
 * the player's name. Pressing OK stores the text, has the owner canvas show its main menu and
 * switches the display back to that canvas. getPlayerName returns the last stored name.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameEntryForm extends Form implements CommandListener {

    private String playerName;
    private Command okCommand;
    private Display display;
    private GameCanvas owner;
    private TextField nameField;

    public NameEntryForm(Display display, GameCanvas owner) {
        super(Strings.get(2));

        // Initialize references to owner object and display.
        this.display = display;
        this.owner = owner;
        setCommandListener(this);

        // Until the first OK, getPlayerName returns this default.
        playerName = "Player";
        nameField = new TextField(Strings.get(25) + ":", "", 11, TextField.ANY);
        append(nameField);
        clearField();

        okCommand = new Command(Strings.get(26), Command.OK, 1);
        addCommand(okCommand);
    }

    public final void commandAction(Command c, Displayable d) {
        // Commit entered name and return to "main menu" screen
        if (c == okCommand) {
            commitName();
            owner.showMainMenu();
            display.setCurrent(owner);
        }
    }

    private void clearField() {
        nameField.setString("");
    }

    private void commitName() {
        playerName = nameField.getString();
        // An empty entry falls back to the default name instead of being stored.
        if (playerName.length() == 0) {
            playerName = "Player";
        }
    }

    public final String getPlayerName() {
        return playerName;
    }
}
