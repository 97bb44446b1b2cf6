/*
 * Runs a vertical-scrolling driving game on a MIDP canvas, along with its logo, title, menu,
 * controls, credits and high-score screens, all as one state machine. start loads every image,
 * sound and widget, then launches a thread whose loop calls updateState to consume keys and then
 * forces a repaint. paint draws the current state and also advances its timed transitions, so each
 * tick's frameDelta feeds the timers there. The key callbacks only set the keysDown and
 * keysPending flags that the loop reads. During a race, drawGame scrolls a 140-by-6 tile grid read
 * from a per-stage map file, tests the player's car against the tiles for crashes, coins and fuel
 * pickups, counts the stage clock down and chooses finish, retry or game over. Score, fuel and
 * high scores carry across five stages, and the last stage ends in the credits.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

// ---------------------------------------------------------------------------
// GameCanvas -- main screen: gameplay, menus and all canvas-driven states.
// ---------------------------------------------------------------------------

final class GameCanvas extends Canvas implements CommandListener, Runnable {

    // game states
    private static final int STATE_INIT               = 0;
    private static final int STATE_LOGO1              = 1;
    private static final int STATE_LOGO2              = 2;
    private static final int STATE_TITLE              = 3;
    private static final int STATE_MAIN_MENU          = 4;
    private static final int STATE_LEVEL_START        = 5;
    private static final int STATE_RUNNING            = 6;
    private static final int STATE_GAME_OVER          = 7;
    private static final int STATE_LEVEL_FINISHED     = 8;
    private static final int STATE_CONTROLS           = 9;
    private static final int STATE_CREDITS            = 10;
    private static final int STATE_HIGH_SCORE         = 11;

    /**
     * Current screen, one of the STATE_ values. updateState writes it on the game thread, and
     * paint writes it when a timed screen runs out, so a transition can come from either method.
     */
    private int state = STATE_INIT;

    // user-selectable menu entries
    private static final int MENU_CONTINUE     = 0;
    private static final int MENU_NEW_GAME     = 1;
    private static final int MENU_TOGGLE_MUSIC = 2;
    private static final int MENU_TOGGLE_SFX   = 3;
    private static final int MENU_HIGH_SCORES  = 4;
    private static final int MENU_CONTROLS     = 5;
    private static final int MENU_HOW_TO_PLAY  = 6;
    private static final int MENU_CREDITS      = 7;
    private static final int MENU_EXIT         = 8;

    // keys
    private static final int KEY_MENU                   = 0;
    private static final int KEY_PAUSE                  = 1;
    private static final int KEY_LEFT                   = 2;
    private static final int KEY_RIGHT                  = 3;
    static final int KEY_UP                             = 4;
    static final int KEY_DOWN                           = 5;
    static final int KEY_SELECT                         = 6;

    // game constants
    private static final int MAX_FUEL             = 3;
    /**
     * State to return to when the menu's continue entry is chosen. updateState saves it when the
     * menu key is held outside the menu, title, credits, controls and high-score screens.
     */
    public int lastState = STATE_INIT;

    // some times
    private long logoTimer      = 0;
    /**
     * Each timer adds up frameDelta milliseconds inside paint and is compared with a multiple of
     * MSG_DURATION. The code that moves on resets it to zero, so the next visit starts fresh.
     */
    private long stageMessageTimer     = 0;
    private long finishTimer    = 0;
    private long gameOverTimer  = 0;
    private long splashTimer    = 0;
    private long blinkTimer     = 0;

    // text blink
    private boolean blinkVisible = true;

    // tile speeds and movements
    private static final int SPEED_RACE       = +4;

    // keypad
    public boolean[] keysDown = new boolean[7];
    /**
     * Both arrays are indexed by the KEY_ constants, with seven entries each. keysDown is true
     * while a key is held. keysPending turns true on release and false on the next press, so it
     * marks a finished press that the title, menu-return and credits screens consume and clear.
     */
    public boolean[] keysPending = new boolean[7];
    /**
     * Remembers that the pause key was already seen down, so holding it toggles pause once instead
     * of on every tick.
     */
    private boolean pauseKeyHeld = false;
    // screen

    private static final int PLAYGROUND_WIDTH  = 176;
    /**
     * Fixed play area in pixels. offsetX and offsetY center it on the real canvas, and every
     * gameplay coordinate includes those offsets.
     */
    private static final int PLAYGROUND_HEIGHT = 208;
    /**
     * Computed in loadResources as half the spare width. For example, a 240-pixel canvas gives
     * (240 - 176) / 2 = 32, and a canvas narrower than the playground gives a negative offset.
     */
    private int offsetX        = 0;

    // images
    public Image backgroundImage;
    public Image logoImage;
    public Image titleImage;
    public Image menuBackgroundImage;
    public Image armorImage;
    private Image[] carImages;

    // game and canvas
    private final DrivingManiaMIDlet midlet;
    private final Display display;
    /**
     * The loop in run keeps going only while this still references the running thread. stop clears
     * it, and volatile makes that write visible to the loop.
     */
    private volatile Thread gameThread = null;
    private long lastTickMillis;
    /**
     * Milliseconds since the previous processed tick. run sets it once per pass, and paint, the
     * blink helpers and drawGame read it to advance timers, sprites and the scroll.
     */
    private long frameDelta;

    // canvas members
    private Image backBuffer = null;
    /**
     * Three faces are used: small for the HUD, menu and lists; bold medium for splash and stage
     * messages and the pause text; bold large for the game-over and finished banners.
     */
    private Font smallFont;
    private Font boldFont;
    private Font largeFont;
    private boolean paused = false;
    private int offsetY     = 0;
    /**
     * True from loadStage until the game ends or the final stage's credits begin. showMainMenu
     * copies it into the menu's active flag.
     */
    private boolean stageLoaded = false;
    
    /**
     * Raw cell codes per row and column, stored by loadMap as digit values 0 to 9 rather than
     * characters. Kind-1 tiles keep using these codes to pick their car image whenever they are
     * reset.
     */
    private char[][] mapData;
 
    /**
     * Holds an actor for each non-empty map cell, or null. The array is reused across stages:
     * loadStage either rebuilds it from a new map or resets the existing actors in place.
     */
    private AnimatedSprite[][] tiles;
  
    /**
     * Remaining race time in milliseconds. It is reloaded from stageTimeLimits at each stage start
     * and retry, and drawGame counts it down.
     */
    private long stageTimeLeft;
    // menu
    private String[] menuItems = {
        Strings.get(0), Strings.get(1),
        Strings.get(31), Strings.get(29),
        Strings.get(2), Strings.get(3), Strings.get(4),
        Strings.get(5), Strings.get(6)};
    /**
     * Built over the whole canvas from menuItems and the small font. While the menu state is
     * active it receives the canvas through handleInput on every tick.
     */
    private Menu mainMenu;

    // credits 
    private int creditsY;

    // widgets
    private HighScores hiScore;
    private NameEntryForm nameForm;

    // fuel gauge
    public Gauge gauge;
    /**
     * Starts at the playground's size at the origin. loadResources then shifts each of its four
     * edges by the centering offsets.
     */
    public Rect bounds = new Rect(0, 0, PLAYGROUND_WIDTH, PLAYGROUND_HEIGHT);
    /**
     * Coins picked up in the current attempt at a stage. It stays separate from score until
     * finishStage or endGame adds it. A retry through resumeStage sets it back to zero, so the
     * coins from that attempt are lost.
     */
    private int coinsCollected ;

    /**
     * The current stage, 1-based, from 1 to 5. It indexes stageTimeLimits as stage - 1 and names
     * the map file.
     */
    private int stage;
    private boolean[] cheatFlags = new boolean[5];

    // sound and settings
    public MidiPlayer soundManager;
   
    public Settings settings;

    // level objects
    ScrollLayer bg;
    /**
     * The level is LEVEL_HEIGHT rows by LEVEL_WIDTH columns of cells, each TILE_WIDTH by
     * TILE_HEIGHT pixels, so its full height is 140 * 48 = 6720 pixels.
     */
    private static final int LEVEL_WIDTH = 6;
    private static final int LEVEL_HEIGHT = 140;
    private static final int TILE_WIDTH = 20;
    private static final int TILE_HEIGHT = 48;
    /**
     * Map codes 1 through CAR_TYPE_COUNT are cars, and carImages holds this many images.
     */
    private static final int CAR_TYPE_COUNT = 5;
    
    /**
     * Gives a target frame time of 1000 / 50 = 20 ms in run.
     */
    private static final int MAX_FRAME_RATE = 50;

    /**
     * Base duration in milliseconds. Logo screens last just over one unit; stage, game-over and
     * finished messages last just over three; blinking text toggles every half unit.
     */
    private static final int MSG_DURATION = 1000;
    public Image buckImage;

    /**
     * Only picks fonts and stores the midlet and display. Images, sounds, widgets and the level
     * grid are created later, when start calls loadResources. Full-screen mode is switched on only
     * when the canvas reports a height of 182 pixels or less.
     */
    public GameCanvas(DrivingManiaMIDlet midletApp, Display display) {
         if (getHeight() <= 182) {
        	 setFullScreenMode(true);
         }
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        repaint();
        boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.midlet = midletApp;
        this.display = display;

        frameDelta = 0;
    }

    /**
     * Allocates the empty map and tile grids and creates the scrolling background and the player's
     * car. It reads backgroundImage and carImages, so it must run after those are loaded.
     */
    private void initLevelGrid(){
    	 mapData = new char[LEVEL_HEIGHT][LEVEL_WIDTH];
    	 tiles = new AnimatedSprite[LEVEL_HEIGHT][LEVEL_WIDTH];
    	 bg = new ScrollLayer(this, backgroundImage, ScrollLayer.AXIS_VERTICAL, SPEED_RACE, 0);
    	 car = new ExplosionActor(this, carImages[0]);
    }

    /**
     * Loads resources.
     */
    private void loadResources() {
        // Order matters here. The images come before initLevelGrid, which needs the background and
        // car images, and the offsets are computed before the gauge and bounds are placed with
        // them.
        settings = new Settings();
        soundManager = new MidiPlayer();
        explodeSound = loadSound("/explode.wav", "audio/x-wav");
  
        logoImage = DrivingManiaMIDlet.loadImage("condetsoft");
        titleImage = DrivingManiaMIDlet.loadImage("title");
        backgroundImage = DrivingManiaMIDlet.loadImage("bkg");
        menuBackgroundImage = DrivingManiaMIDlet.loadImage("menu_bkg");
        buckImage = DrivingManiaMIDlet.loadImage("buck");
        armorImage = DrivingManiaMIDlet.loadImage("armor");
        carImages = DrivingManiaMIDlet.loadImages("car", CAR_TYPE_COUNT);
        explosionImage = DrivingManiaMIDlet.loadImage("explosion");
        createBackBuffer(getWidth(), getHeight());
        // Centering offsets. For a 240 by 320 canvas they are 32 and (320 - 208) / 2 = 56.
        offsetX = (getWidth() -PLAYGROUND_WIDTH) / 2;
        offsetY = (getHeight() - PLAYGROUND_HEIGHT)/2;
        bounds.left+=offsetX;
        bounds.top+=offsetY;
        bounds.right+=offsetX;
        bounds.bottom+=offsetY;
        // Placed relative to the centered playground. loadStage fills it to MAX_FUEL whenever
        // stage 1 starts.
        gauge = new Gauge(offsetX + 73, offsetY + 6, 30, 4, 255, 255, 255, 0, 0, 255, MAX_FUEL);
        initLevelGrid();
        // The menu spans the whole canvas rather than the centered playground.
        mainMenu = new Menu(menuItems, menuItems.length, new Rect(0, 0, getWidth(), getHeight()), smallFont);
       
        nameForm = new NameEntryForm(display, this);
        hiScore = new HighScores(nameForm, getWidth(), getHeight(), smallFont);

        // clear game cheats hits
        for (int i = 0; i < 5; i++) {
            cheatFlags[i] = false;
        }
        
    }

    /**
     * Create back backBuffer
     *
     * @param w buffer width
     * @param h buffer height
     */
    private void createBackBuffer(int w, int h) {
        // A full-canvas image cleared to black. drawBackBuffer copies it first on most screens to
        // wipe the previous frame.
        backBuffer = Image.createImage(w, h);
        Graphics g = backBuffer.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, w, h);
    
    }

    /**
     * Starts game
     */
    public final synchronized void start() {
        // Resources load on the caller's thread before the loop thread starts, so run and paint
        // can rely on them. lastTickMillis is set just before the start, so the first frameDelta
        // covers only the startup gap.
        loadResources();
        gameThread = new Thread(this);
        lastTickMillis = System.currentTimeMillis();
        gameThread.start();
    }

    /**
     * Stops game
     */
    public final synchronized void stop() {
        // Only clears the reference. The loop notices on its next condition check, which can come
        // up to one frame wait later.
        gameThread = null;
    }

    /**
     * Invokes every game cycle
     */
    public final void run() {
        long desiredFrameTime = 1000 / MAX_FRAME_RATE;
        Thread currentThread = Thread.currentThread();
        // Leaving STATE_INIT replaces the loading text that paint shows before this point with the
        // logo.
        state = STATE_LOGO1;

        // Menu music is loaded for the logo and title screens and starts only when music is
        // enabled in settings.
        soundManager.load("menu.mid");
        if (settings.musicOn) {
            soundManager.play(true);
        }
        try {
            // The loop ends when stop() clears gameThread or when midlet.exitRequested is set,
            // as MENU_EXIT does. Either way the sound is closed and exitGame is called.
            while ((currentThread == gameThread) && (currentThread != null) && !midlet.exitRequested) {
                long nowTime = System.currentTimeMillis();
                // Time elapsed since the previous processed tick. When the clock has not advanced,
                // the pass is skipped without updating lastTickMillis, so no zero-length tick
                // reaches updateState or paint.
                frameDelta = (nowTime - lastTickMillis);
                if (frameDelta == 0)
                    continue;
                
                lastTickMillis = nowTime;

                // Input is consumed before painting, and paint then applies the same frameDelta to
                // timers and movement.
                updateState();

                repaint(0, 0, getWidth()  ,getHeight() );
                // serviceRepaints blocks until paint has run, so each pass finishes its drawing
                // before the frame time is measured.
                serviceRepaints();

                // sleep
                long tickTime = System.currentTimeMillis() - nowTime;
                if (tickTime < desiredFrameTime) {
                    synchronized (this) {
                        // The strict comparison above keeps this timeout at 1 ms or more, since
                        // wait(0) would block until notified. tickTime covers this tick's update
                        // and paint, not its wait. For example, a 12 ms tick waits 8 ms toward
                        // the 20 ms target.
                        wait(desiredFrameTime - tickTime);
                    }
                } else {
                    // When the tick took the full 20 ms or more, the thread yields instead of
                    // waiting.
                    if (currentThread != null) {
                        Thread.yield();
                    }
                }
            }
            // Reached when the loop condition fails. An InterruptedException from wait jumps to
            // the catch below, bypassing these calls.
            soundManager.close();

            if (midlet != null) {
                midlet.exitGame();
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Draws back buffer
     *
     * @param g graphics
     */
    private void drawBackBuffer(Graphics g) {
        // Before start creates the buffer, this falls back to filling the canvas black.
        if (backBuffer == null) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth() , getHeight());
        } else {
        	g.drawImage(backBuffer, 0, 0,Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Paint canvas
     *
     * @param g graphics
     */
    public final void paint(Graphics g) {
        // Each case clears and draws one screen. The timed screens also add frameDelta to their
        // timer here and switch state once it passes its limit, so those transitions happen during
        // painting rather than in updateState.
        switch (state) {
            case STATE_INIT: {
                drawBackBuffer(g);
                drawTextCentered(g, Strings.get(7), smallFont);
            }
            break;
            case STATE_LOGO1: {
                drawBackBuffer(g);
                drawBackground(g);
                drawImageCentered(g, logoImage);
                // The logo stays until logoTimer exceeds 1000 ms, about 50 ticks at 20 ms, and
                // then the second splash screen follows.
                logoTimer += frameDelta;
                if (logoTimer > MSG_DURATION) {
                    state = STATE_LOGO2;
                    logoTimer = 0;
                }
            }
            break;
            case STATE_LOGO2: {
                drawBackBuffer(g);
                drawBackground(g);
                drawTextCentered(g, Strings.get(8), boldFont);
                splashTimer += frameDelta;
                if (splashTimer > MSG_DURATION) {
                    // After the second 1000 ms splash, showTitleScreen also resets the blink state
                    // and drops any pending select.
                    showTitleScreen();
                    splashTimer = 0;
                }
            }
            break;
            case STATE_TITLE: {
                drawBackBuffer(g);
                drawTitle(g);
            }
            break;
            case STATE_MAIN_MENU: {
                drawBackBuffer(g);
                drawBackground(g);
                mainMenu.paint(g);
            }
            break;
            case STATE_LEVEL_START: {
                drawBackBuffer(g);
                drawBackground(g);
                drawTextCentered(g, Strings.get(9) + " " + stage, boldFont);
                stageMessageTimer += frameDelta;
                // After 3000 ms of the stage message, startRace starts the music and switches to
                // STATE_RUNNING.
                if (stageMessageTimer > MSG_DURATION * 3) {
                    stageMessageTimer = 0;
                    startRace();
                }
            }
            break;
            case STATE_RUNNING: {
                drawGame(g);
            }
            break;
            case STATE_GAME_OVER: {
                drawGame(g);
                // While paused, the game-over banner and its timer stop, so the 3000 ms countdown
                // resumes where it left off.
                if (!paused) {
                    drawTextCentered(g, Strings.get(10), largeFont);
                    gameOverTimer += frameDelta;
                    if (gameOverTimer > MSG_DURATION * 3) {
                        gameOverTimer = 0;
                        // A result of -1 from hiScore.findPlayerIndex sends the player to the main
                        // menu, and any other index opens the high-score table.
                        if (-1 == hiScore.findPlayerIndex()) {
                            showMainMenu();
                        } else {
                            showHighScores();
                        }
                    }
                }
            }
            break;
            case STATE_LEVEL_FINISHED: {
                drawGame(g);
                if (!paused) {
                    // Stage 5 is the last stage: it shows string 11 and ends in the credits.
                    // Earlier stages show string 12 and then load the next stage.
                    drawTextCentered(g, ((stage == 5) ? Strings.get(11) : Strings.get(12)), largeFont);
                    finishTimer += frameDelta;
                    if (finishTimer > MSG_DURATION * 3) {
                        finishTimer = 0;
                        if (stage == 5) {
                            // With this cleared, the next showMainMenu passes false to the menu's
                            // active flag.
                            stageLoaded = false;
                            showCredits() ;
                        } else {
                            // stage + 1 differs from the current stage, so loadStage reads the
                            // next map file and rebuilds every tile.
                            loadStage(stage + 1);
                        }
                    }
                }
            }
            break;
            case STATE_CONTROLS: {
                drawBackBuffer(g);
                drawBackground(g);
                drawControls(g);
            }
            break;
            case STATE_CREDITS: {
                drawBackBuffer(g);
                drawBackground(g);
                drawImageCentered(g, logoImage);
                drawCredits(g);
                // The credits are drawn over the centered background and logo. drawLetterbox then
                // fills the margins around the playground with black.
                drawLetterbox(g);
            }
            break;
            case STATE_HIGH_SCORE: {
                drawBackBuffer(g);
                drawBackground(g);
                hiScore.paint(g);
            }
        }
    }

    /**
     * Shows title screen
     */
    private void showTitleScreen() {
        // Resets the blink cycle so the prompt starts visible. It also drops any select release
        // left from earlier, so only a fresh press leaves the title.
        blinkTimer = 0;
        blinkVisible = true;
        keysPending[KEY_SELECT] = false;
        state = STATE_TITLE;
    }

    /**
     * Shows controls
     */
    private void showControls() {
        state = STATE_CONTROLS;
    }

    /**
     * Enters high scores state
     */
    private void showHighScores() {
        state = STATE_HIGH_SCORE;
    }

    /**
     * Draws title
     *
     * @param g graphics
     */
    private void drawTitle(Graphics g) {
        // The title image is centered on the whole canvas, while the prompt's y position is tied
        // to the playground offset.
        int titleLeft = (getWidth()  - titleImage.getWidth()) / 2;
        int titleTop = (getHeight()  - titleImage.getHeight()) / 2;
        g.drawImage(titleImage, titleLeft, titleTop, Graphics.LEFT | Graphics.TOP);

        if (blinkVisible) {
            drawTextCenteredAt(g, Strings.get(13), smallFont, getWidth() / 2,  offsetY + 178);
        }

        // Flips visibility each time more than 500 ms has built up. blinkTimer and blinkVisible
        // are shared with drawBlinkingText and the pause toggle.
        blinkTimer += frameDelta;
        if (blinkTimer > MSG_DURATION / 2) {
            blinkVisible = !blinkVisible;
            blinkTimer = 0;
        }

    }

    /**
     * Draws blinking text
     *
     * @param g    graphics
     * @param text text to draw
     * @param font font
     */
    private void drawBlinkingText(Graphics g, String text, Font font) {
        // Uses the same half-second cycle as the title prompt, on the same shared timer. It shows
        // the pause message.
        if (blinkVisible) {
            drawTextCentered(g, text, font);

        }

        blinkTimer += frameDelta;
        if (blinkTimer > MSG_DURATION / 2) {
            blinkVisible = !blinkVisible;
            blinkTimer = 0;
        }
    }

    /**
     * Draws image at canvas center
     *
     * @param g     graphics
     * @param image image
     */
    private void drawImageCentered(Graphics g, Image image) {
        // Centers on the whole canvas, not the playground, so an image wider than the canvas gets
        // a negative x.
        g.drawImage(image, (getWidth()  - image.getWidth()) / 2, (getHeight() - image.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws text at specified  center
     *
     * @param g      graphics
     * @param text   text to draw
     * @param font   font
     * @param x      center X
     * @param y      center Y
     */
    private static void drawTextCenteredAt(Graphics g, String text, Font font, int x, int y) {
        // Converts the given center point to a top-left corner. For example, a 40-pixel-wide,
        // 12-pixel-high string centered at (88, 9) starts at (68, 3). The gray copy is drawn first
        // and the white one a pixel down and to the right, which gives a shadow.
        int textWidth = font.stringWidth(text);
        int textHeight = font.getHeight();
        int cx = x - textWidth/2;
        int cy = y - textHeight/2;
        g.setFont(font);
        
        g.setColor(64, 64, 64);
        g.drawString(text, cx, cy, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString(text, cx + 1, cy + 1, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws text at canvas center
     *
     * @param g    graphics
     * @param text text to draw
     * @param font font
     */
    private void drawTextCentered(Graphics g, String text, Font font) {
        // Centers both ways on the whole canvas, using the same gray-then-white offset drawing as
        // drawTextCenteredAt.
        int cx = (getWidth()  - font.stringWidth(text)) / 2;
        int cy = (getHeight() - font.getHeight()) / 2;
        g.setFont(font);
        g.setColor(64, 64, 64);
        g.drawString(text, cx, cy, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString(text, cx + 1, cy + 1, Graphics.TOP | Graphics.LEFT);

    }

    /**
     * Draws scrolling credits
     *
     * @param g graphics
     */
    private void drawCredits(Graphics g) {
        String[] lines = {"Driving Mania", "Version 1.0", "", "Design & Programming", "Alex Morgan", "", "Arts",
            "R. Lind and Alex", "", "Thanks to", "Jo Pike & Kim Dale"};
        // Total block height is eleven font-height lines plus a 3-pixel gap between each pair.
        // With a 14-pixel font that is 11 * 14 + 3 * 10 = 184.
        int height = smallFont.getHeight() * lines.length + 3 * (lines.length - 1);
        // Drawing starts at creditsY, which showCredits sets to the canvas height so the text
        // enters from the bottom.
        int cy = creditsY;

        g.setFont(smallFont);
        for (int i = 0; i < lines.length; i++) {
            int width = smallFont.stringWidth(lines[i]);
            int cx = (getWidth() - width) / 2;

            g.setColor(64, 64, 64);
            g.drawString(lines[i], cx, cy, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(lines[i], cx + 1, cy + 1, Graphics.TOP | Graphics.LEFT);

            cy += smallFont.getHeight() + 3;
        }

        // Scrolls one pixel per painted frame, about 50 pixels a second at the target rate. It
        // wraps back to the bottom once the whole block has left the top.
        creditsY--;
        if (creditsY <= -height) {
            creditsY = getHeight() ;
        }
    }

    /**
     * Draws controls
     *
     * @param g graphics
     */
    private void drawControls(Graphics g) {
        String header = Strings.get(14);
        String[] keys = {Strings.get(15), "2", "8", "4", "6", "5", "*", "#"};
        String[] actions = {Strings.get(27), Strings.get(17), Strings.get(18),
            Strings.get(19), Strings.get(20), Strings.get(21),
            Strings.get(22), Strings.get(23)};

        // Vertical centering reserves eleven small-font rows plus 10 pixels for the header, a gap
        // and the eight key lines.
        int cy = (getHeight() - (smallFont.getHeight() * 11 + 10)) / 2;
        int leftX, rightX;
        int i;

        g.setFont(smallFont);
        
        int cx = (getWidth() - smallFont.stringWidth(header)) / 2;
        g.setColor(128, 128, 128);
        g.drawString(header, cx, cy, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 255, 255);
        g.drawString(header, cx + 1, cy + 1, Graphics.TOP | Graphics.LEFT);

        cy += smallFont.getHeight() + smallFont.getHeight() + 1;
        // Columns are derived from string 15 plus three spaces plus actions[5]. That combined
        // width is centered to give rightX, where keys are drawn; leftX, where actions are drawn,
        // starts just past the first two parts.
        rightX =  (getWidth() - smallFont.stringWidth(Strings.get(15) + "   " + actions[5])) / 2;
        leftX = rightX + smallFont.stringWidth(Strings.get(15) + "   ");

        for (i = 0; i < keys.length; i++) {
            g.setColor(128, 128, 128);
            g.drawString(keys[i], rightX, cy, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(keys[i], rightX + 1, cy + 1, Graphics.TOP | Graphics.LEFT);

            g.setColor(128, 128, 128);
            g.drawString(actions[i], leftX, cy, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 255);
            g.drawString(actions[i], leftX + 1, cy + 1, Graphics.TOP | Graphics.LEFT);

            cy += smallFont.getHeight() + 1;
        }
    }

    /**
     * Loads level
     *
     * @param levelNumber 1-based number of level to load
     */
    private void loadStage(int levelNumber) {

        int i, j;
        // Resources load only when the stage number changes. Starting a new game while stage is
        // already 1, such as after losing on stage 1, keeps the tile actors and resets them
        // instead of rereading the map.
        boolean loadResources = (stage != levelNumber) ;
        this.stage = (levelNumber) ;
       
        paused = false;
        // Clears any pause left over from a previous race and marks a stage as loaded for the
        // menu.
        stageLoaded = true;

        // reset level stuff
        if (stage == 1) {
            // Score and fuel reset only on stage 1; later stages carry both over.
            score = 0;
            gauge.setValue(MAX_FUEL);
        }
        coinsCollected = 0;
       
        // Stage must be 1 to 5 here because it indexes the five-entry stageTimeLimits. Stage 1
        // gets 66000 ms.
        stageTimeLeft = stageTimeLimits[stage-1];
        // load
        if (loadResources)
        {
        // Reads a file such as map2.lvl for stage 2 into mapData before the grid walk below turns
        // cells into actors.
        loadMap("map"+stage+".lvl",mapData);	
        for (i = 0; i < LEVEL_HEIGHT; i++) {
            for (j = 0; j < LEVEL_WIDTH; j++) {       	
                // Each cell is cleared first, so a car or pickup from the previous stage's map
                // cannot survive in a cell that is empty in this one.
                tiles[i][j] = null;  
            	// Map codes 1 to 5 (CAR_TYPE_COUNT) pick carImages[code-1], 6 makes a buck pickup
            	// and 7 an armor pickup. 0, 8 and 9 leave the cell null.
            	if ((mapData[i][j]>0) && (mapData[i][j] <= CAR_TYPE_COUNT)){
            		tiles[i][j] = new AnimatedSprite(this, carImages[mapData[i][j]-1]);
            		tiles[i][j].reset(carImages[mapData[i][j]-1]);
            		// Cell (i, j) maps to x = offsetX + 20 + 20 * j + 9 and y = offsetY + 48 * i.
            		// For example, row 3, column 2 with zero offsets lands at (69, 144).
            		tiles[i][j].setPosition(offsetX+ TILE_WIDTH+TILE_WIDTH*j+9, offsetY+TILE_HEIGHT*i);
	                tiles[i][j].setSpeed(-2);
            	}else {
            	// Code 6 builds an ImageActor from buckImage and code 7 a SimpleAnimation from
            	// armorImage. Both get the same cell position as cars, set below.
            	if (mapData[i][j]== CAR_TYPE_COUNT + 1) {
            		tiles[i][j] = new ImageActor(this, buckImage);
	                ((ImageActor) tiles[i][j]).reset();
            	} else if (mapData[i][j]== CAR_TYPE_COUNT + 2) {	
            		tiles[i][j] = new SimpleAnimation(this, armorImage);
            		((SimpleAnimation) tiles[i][j]).restart();
            		}
            	else {
                      	continue;
            	}
            	
                tiles[i][j].setPosition(offsetX+ TILE_WIDTH+TILE_WIDTH*j+9, offsetY+TILE_HEIGHT*i);
            	}
            }
             
        }	
        }
        else {
        // When the same stage is replayed, the existing actors are reset according to their kind
        // and moved back to their cell positions.
        for (i = 0; i < LEVEL_HEIGHT; i++) {
            for (j = 0; j < LEVEL_WIDTH; j++) {       	
            
            	if (tiles[i][j]!=null) {
            		// The tile kind is read from getKind(). 1 is treated as a car, 2 must
            		// be an ImageActor and 3 a SimpleAnimation, or the casts below fail.
            		if (tiles[i][j].getKind() == 1)
            		{
            		tiles[i][j].reset(carImages[mapData[i][j]-1]);
    
            		tiles[i][j].setPosition(offsetX+ TILE_WIDTH+TILE_WIDTH*j+9, offsetY+TILE_HEIGHT*i);
	                tiles[i][j].setSpeed(-2);
            		}
            	else {
            	if (tiles[i][j].getKind() == 2) {
                    ((ImageActor) tiles[i][j]).reset();
                    
            	} else if (tiles[i][j].getKind()== 3) { 
            		((SimpleAnimation) tiles[i][j]).restart();
            		}
            	else {
                      	continue;
            	}
            	
                tiles[i][j].setPosition(offsetX+ TILE_WIDTH+TILE_WIDTH*j+9, offsetY+TILE_HEIGHT*i);
            	}
            	}
            }
             
        }	
        }
        // Both branches reset the background and car. The car starts at x = offsetX + 52 on the
        // last row, y = offsetY + 139 * 48 = offsetY + 6672.
        bg.reset();
        bg.setSpeed(SPEED_RACE);
        
        // Clears the flag that finishStage sets, so only credits reached after the final stage
        // lead to the high-score table.
        finishing = false;
        stageMessageTimer = 0;

        car.reset(carImages[0]);
        car.setSteering(0);
        car.setSpeed(-SPEED_RACE);
        int x = offsetX + 52;
        int y = offsetY + LEVEL_HEIGHT*TILE_HEIGHT-TILE_HEIGHT;
        car.setPosition(x, y);
     
       // The race music is only loaded here. It starts in startRace, and only when musicOn is set.
       soundManager.load("bkgm.mid");
       // STATE_LEVEL_START shows the stage message, and paint calls startRace after 3000 ms.
       state = STATE_LEVEL_START;
    }

    /**
     * Restarts the current stage after the car has disappeared with fuel left. Tiles, background,
     * car, timer and coins return to their stage-start values, while score and the gauge keep
     * theirs. Unlike loadStage, it reuses the existing tiles and goes straight to racing, without
     * the stage message or reloading music.
     */
    private void resumeStage(){
    	 int i, j;
 	
             // reset level stuff
    	        for (i = 0; i < LEVEL_HEIGHT; i++) {
    	            for (j = 0; j < LEVEL_WIDTH; j++) {       	
    	            
    	            	if (tiles[i][j]!=null) {
    	            		   if (tiles[i][j].getKind() == 1)
    	            		{
    	            		tiles[i][j].reset(carImages[mapData[i][j]-1]);
    	    
    	            		tiles[i][j].setPosition(offsetX+ TILE_WIDTH+TILE_WIDTH*j+9, offsetY+TILE_HEIGHT*i);
    		                tiles[i][j].setSpeed(-2);
    	            		}
    	            	else {
    	            	if (tiles[i][j].getKind() == 2) {
    	                    ((ImageActor) tiles[i][j]).reset();
    	                    
    	            	} else if (tiles[i][j].getKind()== 3) { 
    	            		((SimpleAnimation) tiles[i][j]).restart();
    	            		}
    	            	else {
    	                      	continue;
    	            	}
    	            	
    	                tiles[i][j].setPosition(offsetX+ TILE_WIDTH+TILE_WIDTH*j+9, offsetY+TILE_HEIGHT*i);
    	            	}
    	            }
    	            }
    	             
    	        }	
    	    
    	        bg.reset();
    	        bg.setSpeed(SPEED_RACE);
    	        
    	    
    	        car.reset(carImages[0]);
    	        car.setSteering(0);
    	        car.setSpeed(-SPEED_RACE);
    	        int x = offsetX + 52;
    	        int y = offsetY + LEVEL_HEIGHT*TILE_HEIGHT-TILE_HEIGHT;
    	        car.setPosition(x, y);
    	        // Every retry restores the full stage time.
    	        stageTimeLeft = stageTimeLimits[stage-1];
    	        coinsCollected = 0;
    	        startRace();
    }
    
    /**
     * Plays the currently loaded MIDI track in a loop when music is enabled, then enters the
     * racing state.
     */
    private void startRace(){
 
        if (settings.musicOn) {
            soundManager.play(true);
        }
        
        state = STATE_RUNNING;
 
    }
    
    /**
     * Runs when the car is gone with an empty gauge or when time runs out. Coins are folded into
     * score before submitting, so the saved score matches the total shown in the HUD.
     */
    private void endGame() {
        stageLoaded = false;
        
        score += coinsCollected;
        coinsCollected = 0;
        
        hiScore.submitScore(score);
        hiScore.saveScores();
        
    	gameOverTimer = 0;
        // Restarting the tick clock leaves the time spent saving scores out of the next
        // frameDelta, so the 3000 ms banner is not cut short.
        lastTickMillis = System.currentTimeMillis();
      
        state = STATE_GAME_OVER;

    }

    /**
     * Enters credits mode
     */
    private void showCredits() {
        // Starting at the canvas height puts the first line just below the bottom edge.
        creditsY = getHeight();
        state = STATE_CREDITS;
    }
    /**
     * Marks the run as finishing so the credits after stage 5 can lead to the high-score table.
     * The score is submitted and saved after every stage, not only the last.
     */
    private void finishStage(){
        finishing = true;
        
        // The stage's coins move into score here, so the shown score counts them once.
        score += coinsCollected;
        coinsCollected = 0;
        
        hiScore.submitScore(score);
        hiScore.saveScores();
        
        finishTimer = 0;
        // As in endGame, resetting the clock keeps the save time out of the finished banner's 3000
        // ms.
        lastTickMillis = System.currentTimeMillis();
      
        state = STATE_LEVEL_FINISHED;

    }
    
    /**
     * Updates state
     */
    private void updateState() {
        // Screens that wait for a finished select press check keysPending, which is set on
        // release, and clear it so that one press acts only once.
        if (state == STATE_TITLE) {
            if (keysPending[KEY_SELECT]) {
                keysPending[KEY_SELECT] = false;
                // Select on the title hands the display to the name entry form. The state stays
                // STATE_TITLE while that form is shown.
                display.setCurrent(nameForm);
            }
        } else if (state == STATE_HIGH_SCORE || state == STATE_CONTROLS) {
            if (keysPending[KEY_SELECT]) {
                keysPending[KEY_SELECT] = false;
                showMainMenu();
            }
        } else if (state == STATE_CREDITS) {
            if (keysPending[KEY_SELECT]) {
                keysPending[KEY_SELECT] = false;
                if (finishing && (-1 != hiScore.findPlayerIndex())) {
                    showHighScores();
                } else {
                    showMainMenu();
                }
                // Only the credits after the last stage lead to the table; later ones go back.
                finishing = false;
            }
        } else if (state == STATE_MAIN_MENU) {
            // Menu input is delegated entirely to mainMenu, which is given the canvas.
            mainMenu.handleInput(this);
        } else {

            // The remaining states include the logo, stage-message, running, game-over and
            // finished screens. The menu key is read as held, not pending, and the current state
            // is saved before the menu opens.
            if (keysDown[KEY_MENU]) {
            	lastState=state;
                showMainMenu();
            }

            if (keysDown[KEY_PAUSE]) {
                // Edge detection: only the first tick with # held flips paused, and pauseKeyHeld
                // is cleared once the key is released.
                if (!pauseKeyHeld) {
                    pauseKeyHeld = true;
                    paused = !paused;
                    if (paused) {
                        blinkTimer = 0;
                        blinkVisible = true;
                        // Music is stopped only when musicOn is set, matching the places that
                        // start it only under that flag.
                        if (settings.musicOn) {
                            soundManager.stop();
                        }
                    } else {
                        if (settings.musicOn) {
                            soundManager.play(true);
                        }
                    }
                }
            } else {
                pauseKeyHeld = false;
            }

            // Steering is handled after the menu and pause checks on every tick.
            // handleDrivingInput itself ignores every state except running and does nothing while
            // paused.
            handleDrivingInput();
         
        }
    }

    /**
     * Handles input for driving mode
     */
    private void handleDrivingInput() { 

       if (state != STATE_RUNNING || paused)  {
            return;
        }
       
       if (car == null)
       {
    	   return;
       }
       if (car.isExploding())
       {
    	   return;
       }
       
       // Left wins over right, and either one only changes steering, leaving speed as last set. Up
       // sets steering to zero and raises both car and background speed to 8. With nothing
       // pressed, both return to SPEED_RACE, which is 4.
       if(keysDown[KEY_LEFT]) {
           car.setSteering(-3);
       } else if(keysDown[KEY_RIGHT]) {
           car.setSteering(3);
       } else if (keysDown[KEY_UP]){
    	   car.setSteering(0);
    	   car.setSpeed(-8);
    	   bg.setSpeed(8);
       } else { 
    	   car.setSteering(0);
    	   car.setSpeed(-SPEED_RACE);
    	   bg.setSpeed(SPEED_RACE);
       }
    }

/**
 * Fills the canvas outside the centered playground with black. On a canvas exactly the
 * playground's size, nothing is drawn.
 */
private void drawLetterbox(Graphics g) {
       
        if (getWidth() > PLAYGROUND_WIDTH ||getHeight() > PLAYGROUND_HEIGHT ) {
            int right = offsetX + PLAYGROUND_WIDTH, bottom = offsetY + PLAYGROUND_HEIGHT;
           g.setColor(0, 0, 0);
            g.fillRect(0, 0, offsetX, getHeight());
            g.fillRect(right, 0, getWidth() , getHeight());
            g.fillRect(offsetX, 0, right, offsetY);
            g.fillRect(offsetX, bottom, right, getHeight() );
        }
    }

    /**
     * The player's car, created in initLevelGrid and repositioned by loadStage and resumeStage.
     */
    private ExplosionActor car;
    /**
     * Set by finishStage and cleared by loadStage and by leaving the credits.
     */
    private boolean finishing = false;
    /**
     * Race time per stage in milliseconds, indexed by stage - 1: 66 s for stage 1, falling by 5 s
     * per stage to 46 s for stage 5.
     */
    private long stageTimeLimits[] = {66*1000,61*1000,56*1000,51*1000,46*1000};
    public Image explosionImage;
    /**
     * Running total across stages, reset to zero only when stage 1 is loaded.
     */
    public int score;

    /**
     * Draws playground
     *
     * @param g graphics
     */
    private synchronized void drawGame(Graphics g) {
 // Game logic runs inside drawing. While racing and not paused, this first checks the finish line,
 // then whether the car has vanished, calling endGame on an empty gauge and retrying otherwise.
 if (state==STATE_RUNNING && !paused)
{   		
	 // the car has passed the finish line
	 if (car.getY()<= -624)  {    			
			finishStage();
	   	}
	else
	{
		if (!car.isVisible())
		{
		 if (gauge.getValue()<=0)
		 	{
			endGame();
			}
		 	else 
			resumeStage();
		}
			
	}
	 
	}

         // vertical scroll follows the car, clamped to the level
         int bgY = car.getY() - PLAYGROUND_HEIGHT/2;
         // The scroll offset centers the car vertically but stays between 0 and 6720 - 208 = 6512.
         // At the start, a car y of 6672 with zero offsets gives 6672 - 104 = 6568, which is
         // clamped to 6512, so the car is drawn at 160.
         if (bgY<0) {bgY = 0;} else if (bgY> LEVEL_HEIGHT*TILE_HEIGHT- PLAYGROUND_HEIGHT) {bgY = LEVEL_HEIGHT*TILE_HEIGHT- PLAYGROUND_HEIGHT;}

  int i,j;
        
        // Tiles and the background are clipped to the playground. The clip is widened again before
        // the car and HUD are drawn.
        g.setClip(offsetX,offsetY,PLAYGROUND_WIDTH,PLAYGROUND_HEIGHT);
        if (state==STATE_RUNNING && !paused) 
        {
         bg.update(frameDelta);
        } 
        bg.paint(g, offsetX, (offsetY ));

        // Every tile is visited each frame. Collisions and updates happen only while racing and
        // not paused, but painting always happens, shifted up by bgY.
        for (i = 0; i < LEVEL_HEIGHT; i++) {
            for (j = 0; j < LEVEL_WIDTH; j++) {       	
            
            	if (tiles[i][j]!=null) {
            		if ( (state==STATE_RUNNING && !paused)) 
            		{
            			// Collisions are skipped while the car is already exploding, so one crash
            			// cannot trigger again until the car is reset.
            			if (!car.isExploding() && car.collidesWith(tiles[i][j]))
            			{
            			// Kind 1 is a car crash: the explosion sound plays, both actors start
            			// exploding, and the car, tile and background all stop.
            			if (tiles[i][j].getKind() == 1)
            			{
            				replaySound(explodeSound);
                			car.explode(explosionImage);
                			
                			tiles[i][j].start(explosionImage);
                			car.setSpeed(0);
                			tiles[i][j].setSpeed(0);
            			bg.setSpeed(0);
            			}
            			else if (tiles[i][j].getKind() == 2)
            			{
            			// Kind 2 adds one coin and hides the tile. Kind 3 adds one fuel unit and
            			// hides the tile only if the gauge is below MAX_FUEL, so at full fuel that
            			// pickup stays in place.
            			coinsCollected++;
            			tiles[i][j].setVisible(false);
            			}
            			else if (tiles[i][j].getKind() == 3 && gauge.getValue()<MAX_FUEL)
            			{
            			gauge.setValue(gauge.getValue()+1);
            			tiles[i][j].setVisible(false);
            			}
            			}
            		
            		// Every tile moves on each running frame, whether or not it collided.
            		tiles[i][j].update(frameDelta);
                }
            	tiles[i][j].paint(g, tiles[i][j].getX(),(tiles[i][j].getY()-bgY));
            } 
            }
          }
 
        g.setClip(0,0,getWidth(), getHeight());
        if (state==STATE_RUNNING && !paused) {
        // The car updates after this frame's tile collisions have been handled, and it is drawn
        // outside the playground clip.
        car.update(frameDelta);
        }
        car.render(g, car.getX(), (car.getY()-bgY));

        // save some space at top - fuel and time
        gauge.paint(g);
        String msg = Strings.get(9) + ": " + stage;

        // Passing 4 plus half the text width as the center left-aligns the stage label 4 pixels
        // inside the playground.
        drawTextCenteredAt(g, msg, smallFont, offsetX+4+smallFont.stringWidth(msg)/2, offsetY+9);
        if (state==STATE_RUNNING && !paused) 
     // count down the time
            {
                // Once the clock passes zero it is pinned at 0, and the game ends only if the
                // car's y is still greater than 0.
                stageTimeLeft-= frameDelta;
                
                if (stageTimeLeft < 0) {
                	stageTimeLeft=0;
                	if (car.getY()>0)
                	{
                		endGame();
                	}
                }
            }
       
        long sec = stageTimeLeft/1000;
        // Minutes and seconds are derived from whole seconds. For example, 65000 ms gives 65 s,
        // shown as 01:05, and 9999 ms shows as 00:09. Any full hours are dropped by the modulo
        // 3600.
        msg = Strings.get(34) + ": " +padTwoDigits(String.valueOf((sec%3600)/60))+":"+padTwoDigits(String.valueOf((sec%3600)%60));
        // Right-aligned so the text ends at offsetX + 172.
        drawTextCenteredAt(g, msg, smallFont, offsetX+(172- smallFont.stringWidth(msg)/2)  , offsetY+9);
        
        msg = Strings.get(33) + ": " + hiScore.getTopScore();
        drawTextCenteredAt(g, msg, smallFont, offsetX+4+ smallFont.stringWidth(msg)/2, offsetY+196);
        // The shown score adds coins not yet folded into score, so it rises as coins are
        // collected.
        msg = Strings.get(28) + ": " + (coinsCollected+score);
        drawTextCenteredAt(g, msg, smallFont, offsetX+PLAYGROUND_WIDTH-4- smallFont.stringWidth(msg)/2  , offsetY+196);
 // A paused game keeps drawing the frozen frame, with the blinking pause message on top.
 if (paused) {
            drawBlinkingText(g, Strings.get(24), boldFont);
           
        }

// The letterbox is painted last, so nothing drawn in the margins remains visible.
drawLetterbox(g);
    }

    /**
     * Shows main menu
     */
    public final void showMainMenu() {
        // Copies stageLoaded into the menu, resets its selection and drops any pending select, so
        // the key that opened the menu does not also pick an entry.
        mainMenu.active = stageLoaded;
        mainMenu.resetSelection();
        keysPending[KEY_SELECT] = false;

        // The toggle labels are rebuilt from settings each time, using strings 31/32 for music and
        // 29/30 for effects, the same ones onMenuAction uses.
        menuItems[MENU_TOGGLE_MUSIC] = Strings.get((settings.musicOn) ? 31 : 32);
        menuItems[MENU_TOGGLE_SFX] = Strings.get((settings.sfxOn) ? 29 : 30);

            // The menu track replaces whatever was loaded, so continuing a race has to load the
            // race track again.
            soundManager.load("menu.mid");
            if (settings.musicOn) {
                soundManager.play(true);
            }
       
        state = STATE_MAIN_MENU;
    }

    /**
     * Invokes when menu item is selected
     *
     * @param index selected menu item index
     */
    public final void onMenuAction(int index) {
        switch (index) {
            case MENU_CONTINUE:  {
            	
            soundManager.load("bkgm.mid");
	            if (settings.musicOn) {
	                soundManager.play(true);
	            }
              // Returns to the state saved when the menu key was pressed. The race track is
              // reloaded above and plays only when music is enabled.
              state = lastState;
            }
            break;
            case MENU_NEW_GAME: {

                // Always starts at stage 1, which resets score and fuel.
                loadStage(1);
            }
            break;
            case MENU_TOGGLE_MUSIC: {
                // Each toggle is saved right away. Turning music on plays the currently loaded
                // track, which at this point is the menu track.
                settings.musicOn = !settings.musicOn;
                settings.saveSettings();

                if (settings.musicOn) {
                    menuItems[MENU_TOGGLE_MUSIC] = Strings.get(31);
                    soundManager.play(true);
                } else {
                    menuItems[MENU_TOGGLE_MUSIC] = Strings.get(32);
                    soundManager.stop();
                }
            }
            break;
            case MENU_TOGGLE_SFX: {
                settings.sfxOn = !settings.sfxOn;
                settings.saveSettings();

                if (settings.sfxOn) {
                    menuItems[MENU_TOGGLE_SFX] = Strings.get(29);
                } else {
                    menuItems[MENU_TOGGLE_SFX] = Strings.get(30);
                }

            }
            break;
            case MENU_HIGH_SCORES: {
                showHighScores();
            }
            break;
            case MENU_CONTROLS: {
                showControls();
            }
            break;
            case MENU_HOW_TO_PLAY: {
                // Handing the display to another screen leaves the canvas state at
                // STATE_MAIN_MENU.
                Navigator.show(display);
            }
            break;
            case MENU_CREDITS: {
                showCredits();
            }
            break;
            case MENU_EXIT: {
                // Only sets the flag. run sees it on its next loop check, then closes the sound
                // and calls exitGame.
                midlet.exitRequested = true;
            }
            break;
        }
    }

    /**
     * Invokes when command is executed
     *
     * @param c command
     * @param s displayable
     */
    public final void commandAction(Command c, Displayable s) {
    }

    // ---------------------------------------------------------------------------
    // input handling
    // ---------------------------------------------------------------------------
    /**
     * Invokes when button is pressed
     *
     * @param keyCode key code
     */
    public final void keyPressed(int keyCode) {
        // game action takes precedence; digits are read only for keys without one
		switch (getGameAction(keyCode)) {
            // getGameAction returns 0 for keys that have no game action. For those keys, the raw
            // digit codes 2, 4, 5, 6 and 8 stand in for up, left, select, right and down.
            case 0:
                switch (keyCode) {
                    case '8':
                        keysDown[KEY_DOWN] = true;
                        keysPending[KEY_DOWN] = false;
                        break;
                    case '2':
                        keysDown[KEY_UP] = true;
                        keysPending[KEY_UP] = false;
                        break;
                    case '4':
                        keysDown[KEY_LEFT] = true;
                        keysPending[KEY_LEFT] = false;
                        break;
                    case '6':
                        keysDown[KEY_RIGHT] = true;
                        keysPending[KEY_RIGHT] = false;
                        break;
                    case '5':
                        keysDown[KEY_SELECT] = true;
                        keysPending[KEY_SELECT] = false;
                        break;
                }
                break;
            case DOWN:
                keysDown[KEY_DOWN] = true;
                keysPending[KEY_DOWN] = false;
                break;
            case UP:
                keysDown[KEY_UP] = true;
                keysPending[KEY_UP] = false;
                break;
            case LEFT:
                keysDown[KEY_LEFT] = true;
                keysPending[KEY_LEFT] = false;
                break;
            case FIRE:
                keysDown[KEY_SELECT] = true;
                keysPending[KEY_SELECT] = false;
                break;
            case RIGHT:
                keysDown[KEY_RIGHT] = true;
                keysPending[KEY_RIGHT] = false;
                break;
        }

        // game menu and pause
        if (keyCode == '*') {
            // The * and # keys are checked outside the switch, so they register whether or not the
            // device maps them to a game action.
            keysDown[KEY_MENU] = true;
            keysPending[KEY_MENU] = false;
        }
        if (keyCode == '#') {
            keysDown[KEY_PAUSE] = true;
            keysPending[KEY_PAUSE] = false;
        }
    }

    /**
     * Invokes when button is released
     *
     * @param keyCode key code
     */
    public final void keyReleased(int keyCode) {
        // game action takes precedence; digits are read only for keys without one
        switch (getGameAction(keyCode)) {
            // Release mirrors keyPressed: the key is no longer held, and its pending flag marks a
            // finished press for the screens that consume keysPending.
            case 0:
                switch (keyCode) {
                    case '8':
                        keysDown[KEY_DOWN] = false;
                        keysPending[KEY_DOWN] = true;
                        break;
                    case '2':
                        keysDown[KEY_UP] = false;
                        keysPending[KEY_UP] = true;
                        break;
                    case '4':
                        keysDown[KEY_LEFT] = false;
                        keysPending[KEY_LEFT] = true;
                        break;
                    case '6':
                        keysDown[KEY_RIGHT] = false;
                        keysPending[KEY_RIGHT] = true;
                        break;
                    case '5':
                        keysDown[KEY_SELECT] = false;
                        keysPending[KEY_SELECT] = true;
                        break;
                }
                break;

            case DOWN:
                keysDown[KEY_DOWN] = false;
                keysPending[KEY_DOWN] = true;
                break;

            case UP:
                keysDown[KEY_UP] = false;
                keysPending[KEY_UP] = true;
                break;

            case LEFT:
                keysDown[KEY_LEFT] = false;
                keysPending[KEY_LEFT] = true;
                break;

            case FIRE:
                keysDown[KEY_SELECT] = false;
                keysPending[KEY_SELECT] = true;
                break;

            case RIGHT:
                keysDown[KEY_RIGHT] = false;
                keysPending[KEY_RIGHT] = true;
                break;

        }

        // game menu and pause
        if (keyCode == '*') {
            keysDown[KEY_MENU] = false;
            keysPending[KEY_MENU] = true;
        }
        if (keyCode == '#') {
            keysDown[KEY_PAUSE] = false;
            keysPending[KEY_PAUSE] = true;
        }
    }

    // ---------------------------------------------------------------------------
    // helpers
    // ---------------------------------------------------------------------------

    /**
     * Draws background image
     *
     * @param g graphics
     */
    private void drawBackground(Graphics g) {
        // The menu background is drawn at the playground's top-left corner, not centered by its
        // own size.
        g.drawImage(menuBackgroundImage, (offsetX), (offsetY), Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Draws clipped image.
     *
     * @param g      graphics
     * @param x      dest x
     * @param y      dest y
     * @param width  width
     * @param height height
     * @param image  image
     * @param dx     image x
     * @param dy     image y
     */
    public static void drawImageClipped(Graphics g, int x, int y, int width, int height, Image image, int dx, int dy) {
        g.setClip(x, y, width, height);
        // Shifting the image by (dx, dy) puts that image point at (x, y), and the clip keeps only
        // the width by height window.
        g.drawImage(image, x - dx, y - dy, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, image.getWidth(), image.getHeight());
    }

    // ---------------------------------------------------------------------------
    // sfx
    // ---------------------------------------------------------------------------
public Player explodeSound = null;

    /**
     * Loads sound
     *
     * @param path sound path
     * @param type sound type
     */
    private Player loadSound(String path, String type) {
        // Returns null when the resource cannot be opened or decoded, since both exceptions are
        // swallowed; replaySound skips a null player. prefetch acquires the player's resources up
        // front, so later starts have less to do.
        Player sound = null;
        try {
            sound = Manager.createPlayer(getClass().getResourceAsStream(path), type);
            sound.prefetch();
        } catch (IOException e) {
        } catch (MediaException e) {
        }
        return sound;
    }

    /**
     * Replays specified sound
     *
     * @param sound sound to replay
     */
    public final void replaySound(Player sound) {
    	// Effects play only while settings.sfxOn is set, as the MIDI music follows musicOn.
    	if (!settings.sfxOn) {return;}
        try {
            if (sound != null)
            {
                // Stopping and rewinding first lets a sound that is still playing restart from the
                // beginning.
                sound.stop();
                sound.setMediaTime(0);
                sound.start();
              
            }
        } catch (MediaException e) {
        }
    }
    /**
     * Loads map data from file; each digit is one cell, each line one row.
     *
     * @param fn      resource name
     * @param mapData target grid
     */
    private void loadMap(String fn, char[][] mapData) {
    	int x=0;int y=0;
    	 InputStream is = getClass().getResourceAsStream(fn);
    	   int c ;
    	   String token;
    	   try {
    		   while( (c = is.read()) > -1)   
    		   {
    		      if (c !='\r' && c!='\n'){
    		         token = "" + (char) c;
    		         mapData[y][x]=(char)Integer.valueOf(token).intValue();		    		         
    		         x++;
    		         
    		     }
    		      else if(c=='\n'){y++;x=0;}
    		   }
    		   is.close();
    		   } catch (Exception e)
    		   {
    		   System.out.println("Cannot read file: " + e);
    		   
    		   }
    }

    /**
     * Left-pads a number with a zero to two digits.
     *
     * @param s number text
     * @return padded text
     */
    private static String padTwoDigits(String s) {
        // Pads only to two characters: 7 becomes 07, while 12 or any longer string passes through
        // unchanged.
        return s.length() < 2 ? "0" + s : s;
    }
    
}
