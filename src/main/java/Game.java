/*
 * Runs the game on a full-screen canvas, where a thread calls frame about every 40 milliseconds.
 * Each frame takes a snapshot of the keys, moves the hero, keeps him out of walls, reads the tiles
 * around him, scrolls and draws. The level is a grid of 24-pixel character tiles read from a text
 * resource. Actors keep screen positions, and scroll shifts them all by the view's change so their
 * place on the map holds. Letters in the map become enemies as their columns come into view and go
 * back into the map when they stray far off. The key handlers and frame share the key bits under
 * one lock.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;

public class Game extends GameCanvas implements Runnable {

    // Screen and level
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Runs from 1 to 6: frame cycles it, loadLevel picks /level<n>.txt by it, and it indexes
     * backColours.
     */
    public static int levelType = 1;
    /**
     * Indexed [row][column]; each cell is 24 pixels square, and a map pixel is the screen pixel
     * plus scrollX or scrollY.
     */
    public char tiles[][];
    public int scrollX;
    public int scrollY;
    /**
     * Where scroll keeps the hero on screen; set in loadLevel from the screen size.
     */
    public int heroScreenX;
    public int heroScreenY;

    // Map flags around the hero, computed each frame
    public static boolean onGround;
    public static boolean onPlatform;
    public static boolean onLadder;
    public static boolean atLadderTop;
    public static boolean onRope;
    public static boolean canHang;
    public static boolean blockedLeft;
    public static boolean blockedRight;
    public static boolean landingTrigger;
    public static boolean stalled;
    public static boolean accelerating;
    public static boolean verticalLocked;
    public static boolean riding;
    public static boolean invincible;
    public static boolean heroAirborne;
    public static boolean bossRising;
    public int ladderX;
    public int ladderClimbHeight;
    public int hangX;
    public int hangY;

    // Actors and game state
    public Hero hero;
    /**
     * Twelve slots; null marks a free one that spawnColumn may fill.
     */
    public Enemy opponents[] = new Enemy[12];
    Vector effects = new Vector();
    public int life;
    public int score;
    public int gameState;
    public int transitionStep;
    public int transitionDelay;
    public int eventState;
    public boolean struck;
    public boolean settled;
    public int strikeX;
    public int strikeY;
    public boolean bossFight;
    private Enemy boss;
    /**
     * Visible column range at the last scroll; lastColumn -1 stands for none yet.
     */
    private int firstColumn;
    private int lastColumn;
    private Thread loop;

    // Images
    public static Image effectsImage;
    public Image sprites;

    // Enemy frames: {x, y, w, h} per frame, {dx, dy} per frame, first frame of each kind
    public static short frameRects[] = new short[128 * 4];
    public static byte offsetsRight[] = new byte[128 * 2];
    public static byte offsetsLeft[] = new byte[128 * 2];
    public static byte frameBase[] = new byte[13];
    // Per kind: frame count, then width and height (the art is missing: every frame is the whole placeholder)
    private static final byte kindFrames[] = {5, 5, 6, 3, 12, 5, 3, 11, 7, 20, 23, 1, 19};
    private static final short kindSizes[] = {24, 24, 24, 24, 24, 60, 36, 24, 12, 16, 60, 60, 72, 8, 24, 48, 48, 24, 24, 24,
        36, 58, 72, 120, 40, 58};
    // Per enemy type ('a' + type in the maps): image, kind, health
    private static final byte enemyImage[] = {0, 0, 4, 7, 0, 1, 2, 1, 7, 3, 3, 0, 0, 0, 4, 5, 4, 4, 6, 5, 6, 6, 7, 4, 1};
    private static final byte enemyKind[] = {0, 1, 0, 4, 2, 3, 3, 3, 3, 5, 5, 0, 6, 1, 2, 7, 2, 8, 8, 2, 9, 9, 10, 11, 12};
    private static final byte enemyHealth[] = {1, 1, 1, 1, 2, 1, 1, 1, 1, 10, 3, 1, 1, 1, 1, 2, 1, 2, 1, 2, 1, 1, 3, 6, 20};

    static {
        // Lays out frames kind after kind: kind 0 takes frames 0 to 4, kind 1 starts at 5, and
        // kind 5 starts at 31, sized 60 by 60 from kindSizes[10] and [11]. Only widths and heights
        // are filled; x, y and the offsets stay zero. The 120 frames fit the 128 slots.
        int f = 0;
        for (int k = 0; k < kindFrames.length; k++) {
            frameBase[k] = (byte) f;
            for (int i = 0; i < kindFrames[k]; i++, f++) {
                frameRects[f * 4 + 2] = kindSizes[k * 2];
                frameRects[f * 4 + 3] = kindSizes[k * 2 + 1];
            }
        }
    }

    // Tiles: solid block, platform, ladder, rope, exit, remains; their colours and drawn heights
    private static final String tileChars = "#-HRE&";
    private static final String solids = "#&";
    private static final int tileColours[] = {0x806040, 0xc0a060, 0xe0c000, 0xa08060, 0x00c000, 0x403020};
    private static final int tileHeights[] = {24, 6, 24, 3, 24, 24};
    /**
     * Indexed by levelType, so the level cycle never reaches entry 0.
     */
    private static final int backColours[] = {0, 0xb0d8f0, 0x104080, 0x103060, 0x40a060, 0x80c0f0, 0x606060};

    // Keys: the keypad ring 2, 3, 6, 9, 8, 7, 4, 1, then 5 and #; arrows and fire give the same bits
    private static final int keyCodes[] = {KEY_NUM2, KEY_NUM3, KEY_NUM6, KEY_NUM9, KEY_NUM8, KEY_NUM7, KEY_NUM4, KEY_NUM1,
        KEY_NUM5, KEY_POUND};
    private static final int keyMasks[] = {1, 2, 4, 8, 16, 32, 64, 128, 256, 2048};
    private static final int actions[] = {UP, RIGHT, DOWN, LEFT, FIRE};
    private static final int actionMasks[] = {1, 4, 16, 64, 256};
    /**
     * keysDown follows the keys as events arrive. The latches gather presses and releases until
     * frame copies them, so a tap between two frames still shows as pressed once.
     */
    private static int keysDown;
    private static int keysHeld;
    private static int keysPressed;
    private static int keysReleased;
    private static int latchPressed;
    private static int latchReleased;
    private static Random rnd = new Random();

    public Game() {
        // false keeps key events coming to keyPressed and keyReleased.
        super(false);
        setFullScreenMode(true);
        // The screen size must be known before loadLevel, which places the hero's view position
        // from it.
        screenWidth = getWidth();
        screenHeight = getHeight();
        try {
            effectsImage = Image.createImage("/effects.png");
            sprites = Image.createImage("/sprites.png");
        } catch (Exception ex) {
            // A missing image is only printed, and loading the level goes on.
            System.out.println("Error in Game Image Creation :" + ex);
        }
        loadLevel();
    }

    /**
     * Loads the map of levelType, places the hero at 'S' and the strike point at '*', and fills the view.
     */
    void loadLevel() {
        // Any failure, such as a missing resource or a map with no lines, is caught and printed,
        // and whatever was set before it stays.
        try {
            InputStream in = getClass().getResourceAsStream("/level" + levelType + ".txt");
            StringBuffer text = new StringBuffer();
            int c;
            // Each byte becomes one char, with no charset decoding.
            while ((c = in.read()) != -1) {
                text.append((char) c);
            }
            in.close();
            String map = text.toString();
            Vector lines = new Vector();
            int start = 0;
            // Splits at '\n', running one past the end to catch a last line that has none; empty
            // lines are dropped.
            for (int i = 0; i <= map.length(); i++) {
                if (i == map.length() || map.charAt(i) == '\n') {
                    if (i > start) {
                        lines.addElement(map.substring(start, i));
                    }
                    start = i + 1;
                }
            }
            // The first line sets the width: shorter lines are padded with spaces, longer ones
            // cut.
            tiles = new char[lines.size()][((String) lines.elementAt(0)).length()];
            int heroColumn = 0;
            int heroRow = 0;
            for (int r = 0; r < tiles.length; r++) {
                String line = (String) lines.elementAt(r);
                for (int col = 0; col < tiles[r].length; col++) {
                    tiles[r][col] = col < line.length() ? line.charAt(col) : ' ';
                    // 'S' and '*' only mark places and become open tiles.
                    if (tiles[r][col] == 'S') {
                        heroColumn = col;
                        heroRow = r;
                        tiles[r][col] = ' ';
                    } else if (tiles[r][col] == '*') {
                        strikeX = col * 24;
                        strikeY = r * 24;
                        tiles[r][col] = ' ';
                    }
                }
            }
            // In a vehicle level the hero is the vehicle, which is larger in level 5.
            int w = vehicle() ? (levelType == 5 ? 66 : 47) : 24;
            int h = vehicle() ? (levelType == 5 ? 36 : 33) : 58;
            // Feet on the bottom of the 'S' row: row 3 and height 58 give y = 96 - 58 = 38.
            // scrollX and scrollY are zeroed before scroll runs, so these map pixels count as
            // screen pixels.
            hero = new Hero(heroColumn * 24, (heroRow + 1) * 24 - h, w, h, 1, false, this);
            Hero.loadImages();
            Enemy.loadImages();
            Hero.opponentIndex = 0;
            // A fresh array drops the enemies of the last level.
            opponents = new Enemy[opponents.length];
            effects.removeAllElements();
            life = 100;
            gameState = 0;
            eventState = 0;
            struck = false;
            settled = false;
            bossFight = false;
            stalled = false;
            scrollX = 0;
            scrollY = 0;
            // A 240-pixel screen and width 24 hold the hero at x 96.
            heroScreenX = (screenWidth >> 1) - w;
            heroScreenY = screenHeight >> 1;
            firstColumn = 0;
            // An empty range makes the first scroll spawn every visible column.
            lastColumn = -1;
            // scroll runs before updateFlags, whose tests mix screen positions with scrollX and
            // scrollY.
            scroll();
            updateFlags();
        } catch (Exception ex) {
            System.out.println("err in loadLevel>>" + ex);
        }
    }

    public void start() {
        loop = new Thread(this);
        loop.start();
    }

    public void stop() {
        // run checks the thread on each turn, so the loop ends after its current frame.
        loop = null;
    }

    public void run() {
        while (loop == Thread.currentThread()) {
            long begin = System.currentTimeMillis();
            frame();
            // Aims at 40 ms a frame, about 25 a second; a slow frame still sleeps 1 ms.
            long rest = 40 - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(rest > 0 ? rest : 1);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * One frame: input, the hero, the map around him, then everything drawn (enemies and effects act as they draw).
     */
    void frame() {
        // The key handlers lock the same array, so the latches are read and cleared together; bits
        // set during this frame wait for the next one.
        synchronized (keyCodes) {
            keysPressed = latchPressed;
            keysReleased = latchReleased;
            keysHeld = keysDown;
            latchPressed = 0;
            latchReleased = 0;
        }
        Graphics g = getGraphics();
        // At step 5 of a delay of 10 the top half is black; the level reloads once the step passes
        // the delay.
        if (gameState == 9) {
            // the hero died: close the screen, then restart the level
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight * transitionStep / transitionDelay);
            flushGraphics();
            if (++transitionStep > transitionDelay) {
                loadLevel();
            }
            return;
        }
        if (gameState == 10) {
            // Level 6 wraps to 1, and only that wrap clears the score.
            levelType = levelType % 6 + 1;
            if (levelType == 1) {
                score = 0;
            }
            loadLevel();
        }
        if (life <= 0) {
            life = 0;
            // The dying state is entered once; later frames leave its animation running.
            if (hero.state != 5 && hero.state != 37) {
                hero.state = (byte) (vehicle() ? 37 : 5);
                hero.frame = 0;
                hero.frameTimer = 0;
            }
        }
        // Kept so a vehicle that moved down into a solid tile can go back.
        int oldY = hero.posY;
        hero.updateHeroAnimation();
        if (vehicle()) {
            // a vehicle stops against walls, and stalls while one is ahead (in level 3 until Hero restarts it)
            stopAtWalls(oldY, hero.height);
            if (!isFree(hero.posX, hero.posY, hero.height, hero.width)) {
                hero.posY = oldY;
            }
            stalled = !isFree(hero.posX + hero.width, hero.posY, hero.height, 1) || (stalled && levelType == 3);
            // Touching an exit ends the level: eventState 6 sets gameState 10 below, and the next
            // frame loads the next level.
            if (any(hero.posX, hero.posY, hero.height, hero.width, "E")) {
                eventState = 6;
            }
        } else {
            // The lowest 12 pixels are left out, so feet sunk into a floor, as updateFlags allows,
            // do not count as a wall.
            stopAtWalls(hero.posY, hero.height - 12);
            updateFlags();
        }
        if (eventState == 6) {
            gameState = 10;
        }
        if (struck) {
            settled = true;
        }
        scroll();
        draw(g);
        flushGraphics();
    }

    // Walls stop the hero, or his vehicle, at their near side: his body from y, h high, does not enter them
    private void stopAtWalls(int y, int h) {
        // Only one side is fixed per call, the right first. With scrollX 0, width 24 and posX 100,
        // the right edge at 123 lies in column 5, so posX becomes 96. A wall at the left edge
        // instead puts posX at (4 + 1) * 24 = 120.
        if (!isFree(hero.posX + hero.width - 1, y, h, 1)) {
            hero.posX = cell(hero.posX + hero.width - 1 + scrollX) * 24 - scrollX - hero.width;
        } else if (!isFree(hero.posX, y, h, 1)) {
            hero.posX = (cell(hero.posX + scrollX) + 1) * 24 - scrollX;
        }
    }

    private static boolean vehicle() {
        return levelType == 2 || levelType == 3 || levelType == 5;
    }

    /**
     * Sets the hero's map flags from the tiles around him; lands him on what he stands on, and on a rope he meets.
     */
    private void updateFlags() {
        // Vehicles are handled by frame's own tests and use none of these flags.
        if (vehicle()) {
            return;
        }
        int x = hero.posX + scrollX;
        int y = hero.posY + scrollY;
        int feet = y + hero.height;
        int row = cell(feet);
        // How deep the feet are in their row: feet at 130 give row 5 and dip 10, which counts as
        // standing since dip is under 12.
        int dip = feet - row * 24;
        // Columns under the feet, sampled 2 pixels inside each edge.
        int left = cell(x + 2);
        int right = cell(x + hero.width - 3);
        int middle = cell(x + hero.width / 2);
        onGround = dip < 12 && (standable(left, row) || standable(right, row));
        onPlatform = onGround && (tile(left, row) == '-' || tile(right, row) == '-');
        landingTrigger = onGround && tile(middle, row) == 'E';
        // Tests the tile holding his lowest pixel, so feet resting on a ladder's top do not count
        // as on it.
        onLadder = tile(middle, cell(feet - 1)) == 'H';
        // Screen x that centres him on the ladder's column.
        ladderX = middle * 24 + 12 - hero.width / 2 - scrollX;
        atLadderTop = dip < 12 && tile(middle, row) == 'H' && tile(middle, row - 1) != 'H';
        ladderClimbHeight = dip;
        onRope = tile(middle, cell(y)) == 'R';
        blockedRight = !isFree(hero.posX + hero.width, hero.posY, hero.height - 12, 1);
        blockedLeft = !isFree(hero.posX - 1, hero.posY, hero.height - 12, 1);
        int side = cell(hero.facing > 0 ? x + hero.width : x - 1);
        int ledge = cell(y + 12);
        // A hold is a solid tile beside him at shoulder height, 12 pixels below his top, with open
        // space above it.
        canHang = solid(side, ledge) && !solid(side, ledge - 1);
        hangX = (hero.facing > 0 ? side * 24 - hero.width : side * 24 + 24) - scrollX;
        hangY = ledge * 24 - scrollY;
        byte s = hero.state;
        // Snaps his feet to the row's top, except in states 2, 3, 17, 20 and 21.
        if (onGround && s != 2 && s != 3 && s != 17 && s != 20 && s != 21) {
            hero.posY = row * 24 - hero.height - scrollY;
        }
        if (onRope && (s == 2 || s == 3 || s == 6 || s == 7)) {
            hero.state = 22;
            hero.frame = 1;
            // His top is aligned to the rope's row.
            hero.posY = cell(y) * 24 - scrollY;
        }
    }

    /**
     * Keeps the hero where the view holds him, moving the map, and everything on it, the other way.
     */
    private void scroll() {
        // the boss fight holds the view once the boss is wholly on screen
        if (bossFight && boss.posX + boss.width <= screenWidth && hero.posX > heroScreenX) {
            hero.posX = heroScreenX;
        }
        // Clamped to 0 through map width minus screen width. With scrollX 0, heroScreenX 96 and
        // the hero at 150, x becomes 54 and the hero is moved back to 96.
        int x = Math.max(0, Math.min(tiles[0].length * 24 - screenWidth, scrollX + hero.posX - heroScreenX));
        int y = scrollY;
        if (levelType == 5) {
            y = Math.max(0, Math.min(tiles.length * 24 - screenHeight, scrollY + hero.posY - heroScreenY));
        }
        int dx = x - scrollX;
        int dy = y - scrollY;
        scrollX = x;
        scrollY = y;
        // Every actor moves by the same amount, so its map position is kept.
        hero.posX -= dx;
        hero.posY -= dy;
        strikeX -= dx;
        strikeY -= dy;
        for (int i = 0; i < opponents.length; i++) {
            if (opponents[i] != null) {
                opponents[i].posX -= dx;
                opponents[i].posY -= dy;
            }
        }
        for (int i = 0; i < effects.size(); i++) {
            Effect e = (Effect) effects.elementAt(i);
            e.posX -= dx;
            e.posY -= dy;
        }
        // enemies in the columns that come on screen
        int first = x / 24;
        int last = (x + screenWidth - 1) / 24;
        for (int col = first; col <= last; col++) {
            if (col < firstColumn || col > lastColumn) {
                spawnColumn(col);
            }
        }
        firstColumn = first;
        lastColumn = last;
    }

    private void spawnColumn(int col) {
        for (int r = 0; r < tiles.length; r++) {
            // Letters 'a' to 'y' are enemy types; any other char is skipped.
            int type = tiles[r][col] - 'a';
            if (type < 0 || type >= enemyKind.length) {
                continue;
            }
            // Takes the first free slot. With all twelve taken, the letter stays and gets another
            // chance only when its column comes into view again.
            for (int i = 0; i < opponents.length; i++) {
                if (opponents[i] == null) {
                    int k = enemyKind[type];
                    int h = kindSizes[k * 2 + 1];
                    // Feet on the bottom of the letter's row, in screen pixels; column, row and
                    // letter go along so draw can put it back.
                    opponents[i] = new Enemy(col * 24 - scrollX, (r + 1) * 24 - h - scrollY, kindSizes[k * 2], h, -1,
                            enemyHealth[type], type, enemyImage[type], k, this, col, r, tiles[r][col]);
                    tiles[r][col] = ' ';
                    // Type 24 is recorded for Hero; type 9 starts the boss fight that scroll uses.
                    if (type == 24) {
                        Hero.opponentIndex = i;
                    } else if (type == 9) {
                        boss = opponents[i];
                        bossFight = true;
                    }
                    break;
                }
            }
        }
    }

    private void draw(Graphics g) {
        g.setColor(backColours[levelType]);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // One extra row and column cover tiles partly in view.
        for (int r = scrollY / 24; r <= (scrollY + screenHeight) / 24; r++) {
            for (int col = scrollX / 24; col <= (scrollX + screenWidth) / 24; col++) {
                int t = tileChars.indexOf(tile(col, r));
                // tile() reports '#' past the last column, and the bound keeps that wall undrawn.
                if (t >= 0 && r < tiles.length && col < tiles[0].length) {
                    g.setColor(tileColours[t]);
                    g.fillRect(col * 24 - scrollX, r * 24 - scrollY, 24, tileHeights[t]);
                }
            }
        }
        for (int i = 0; i < opponents.length; i++) {
            Enemy e = opponents[i];
            if (e != null) {
                e.render(g);
                // A dead enemy's slot is freed and its letter is not restored.
                if (e.dead) {
                    opponents[i] = null;
                } else if (e.posX + e.width < -screenWidth / 2 || e.posX > screenWidth * 3 / 2
                        || e.posY + e.height < -screenHeight || e.posY > screenHeight * 2) {
                    // far off screen: back into the map, to come again with its column
                    tiles[e.row][e.column] = e.tile;
                    opponents[i] = null;
                }
            }
        }
        // i-- after a removal keeps the next effect from being skipped.
        for (int i = 0; i < effects.size(); i++) {
            Effect e = (Effect) effects.elementAt(i);
            e.render(g);
            if (e.done) {
                effects.removeElementAt(i--);
            }
        }
        // The hero and the status line are drawn last, over everything else.
        hero.draw(g);
        g.setColor(0xffffff);
        g.drawString("LIFE " + life + "  SCORE " + score, 2, 2, Graphics.TOP | Graphics.LEFT);
    }

    // The map: columns outside it are walls, rows above and below it are open
    char tile(int col, int row) {
        if (col < 0 || col >= tiles[0].length) {
            return '#';
        }
        return row < 0 || row >= tiles.length ? ' ' : tiles[row][col];
    }

    private boolean solid(int col, int row) {
        return solids.indexOf(tile(col, row)) >= 0;
    }

    // What the hero stands on: blocks, platforms, the exit and the top of a ladder
    private boolean standable(int col, int row) {
        char t = tile(col, row);
        return solid(col, row) || "-E".indexOf(t) >= 0 || (t == 'H' && tile(col, row - 1) != 'H');
    }

    /**
     * Floors instead of truncating: cell(-1) is -1 and cell(-25) is -2, where -1 / 24 would give
     * 0.
     */
    static int cell(int v) {
        return v >= 0 ? v / 24 : (v + 1) / 24 - 1;
    }

    // Whether a screen rectangle touches a tile of the set
    private boolean any(int x, int y, int h, int w, String set) {
        for (int r = cell(y + scrollY); r <= cell(y + scrollY + h - 1); r++) {
            for (int col = cell(x + scrollX); col <= cell(x + scrollX + w - 1); col++) {
                if (set.indexOf(tile(col, r)) >= 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFree(int x, int y, int h, int w) {
        return !any(x, y, h, w, solids);
    }

    /**
     * Watches a falling enemy: where its next fall step would end inside a solid tile, it ends on the tile instead.
     */
    public void track(Enemy e) {
        // Looks at an 18-pixel band under it. Feet at 110 over a solid tile whose top is 120 are
        // set to 102, one 18-pixel step above that top.
        if (!isFree(e.posX, e.posY + e.height, 18, e.width)) {
            e.posY = cell(e.posY + scrollY + e.height + 18) * 24 - scrollY - e.height - 18;
        }
    }

    public void spawn(Effect e) {
        effects.addElement(e);
    }

    public void drawFrame(Graphics g, int x, int y, Image image, int sx, int sy, int w, int h) {
        g.drawRegion(image, sx, sy, w, h, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void playSound(int id) {
        try {
            // MIDI note 60 plus four semitones per id, for 200 ms at volume 80.
            Manager.playTone(60 + id * 4, 200, 80);
        } catch (Exception ex) {
            System.out.println("err in playSound>>" + ex);
        }
    }

    // The last fight's end: the hero takes no input while it plays
    public void startPhase(int phase) {
        gameState = 18;
    }

    public static boolean isKeyPressed(int mask) {
        return (keysPressed & mask) != 0;
    }

    public static boolean isKeyHeld(int mask) {
        return (keysHeld & mask) != 0;
    }

    public static boolean isKeyReleased(int mask) {
        return (keysReleased & mask) != 0;
    }

    /**
     * Keypad codes are matched first, then game actions; an unknown code gives 0 and so changes
     * nothing.
     */
    private int keyMask(int keyCode) {
        for (int i = 0; i < keyCodes.length; i++) {
            if (keyCodes[i] == keyCode) {
                return keyMasks[i];
            }
        }
        try {
            int action = getGameAction(keyCode);
            for (int i = 0; i < actions.length; i++) {
                if (actions[i] == action) {
                    return actionMasks[i];
                }
            }
        } catch (IllegalArgumentException ex) {
        }
        return 0;
    }

    protected void keyPressed(int keyCode) {
        synchronized (keyCodes) {
            // The held bit stays until release; the latch keeps the press for the next frame even
            // if the key is released first.
            keysDown |= keyMask(keyCode);
            latchPressed |= keyMask(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        synchronized (keyCodes) {
            keysDown &= ~keyMask(keyCode);
            latchReleased |= keyMask(keyCode);
        }
    }

    /**
     * Inclusive: random(2, 5) gives 2 to 5. b must be at least a, since nextInt throws for a bound
     * under 1.
     */
    public static int random(int a, int b) {
        return a + rnd.nextInt(b - a + 1);
    }

    // sine and cosine of degrees, in 1/512ths
    public static int sin(int deg) {
        // The result is truncated toward zero; sin(90) is 512.
        return (int) (Math.sin(Math.toRadians(deg)) * 512);
    }

    public static int cos(int deg) {
        return (int) (Math.cos(Math.toRadians(deg)) * 512);
    }

    public static boolean hits(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Open overlap: rectangles that only share an edge, such as x 0 width 10 beside x 10, do
        // not hit.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }
}
