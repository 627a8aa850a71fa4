/*
 * Runs the player character as a state machine: the byte `state` picks how key input is read and
 * how position, frame and animation group change on each call, and `draw` then renders the chosen
 * sprite region. `updateHeroAnimation` is the per-tick entry point. Outside game state 18 it first
 * calls `updateHero`, which turns key presses into state, facing, speed and jump-step settings. On
 * level type 6 it then calls `updateOpponentAi`, and last it runs its own per-state switch that
 * moves the hero and sets `animGroup`, `frame` and `imageIndex`. The resulting `spriteIndex`
 * (`groupStart[animGroup] + frame`) is shared with `draw`, which uses it to index the rectangle
 * table and the two per-facing offset tables. The static image array and the static fall distance
 * are shared by every instance, so `loadImages` must have filled the slots the current level type
 * draws from before `draw` runs.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Hero {

    // Core state
    private Game game;
    /**
     * World position moved by the per-state code in updateHeroAnimation; draw adds a per-frame
     * offset from offsetRight or offsetLeft to it.
     */
    public int posX;
    public int posY;
    public int width;
    public int height;
    public byte facing = 1;  // 1 = right, -1 = left
    /**
     * Index inside the current animation group. Several states start it at -1 so that the first
     * tick's increment lands on 0.
     */
    public byte frame;
    /**
     * Tick counter that slows frame changes. States 16 and 17 reuse it as a column index into
     * drawModeTable and transformTable, and the driving state uses it to time a stall.
     */
    public byte frameTimer;
    /**
     * Final row into the sprite tables, recomputed at the end of every updateHeroAnimation call
     * and read by draw.
     */
    private byte spriteIndex;
    /**
     * Horizontal pixels per tick. Most states multiply it by facing, but the driving state adds it
     * directly.
     */
    public byte speed;
    /**
     * Vertical pixels per tick, used only by the driving state (28); updateHero zeroes it each
     * tick.
     */
    public byte verticalSpeed;
    /**
     * Cycling counter for the extra strip drawn on level types 2 and 3; draw advances it and wraps
     * it.
     */
    public byte effectFrame;

    // Jump step counters
    public int stepCount;
    /**
     * Number of 12-pixel rises a jump performs. Holding the jump keys raises it one per tick, up
     * to 4.
     */
    public int stepLimit;
    /**
     * Set once stepCount reaches stepLimit; it ends the rising phase and lets the state move on to
     * a falling state.
     */
    public boolean stepsDone;
    public boolean ready;

    // Attack/hit effects
    public boolean showEffect = false;
    private byte animGroup = 0;  // Current animation group (index into groupStart)
    /**
     * Starts a damage window handled at the end of updateHeroAnimation; nothing in this class sets
     * it to true.
     */
    public boolean hurt = false;
    public boolean visible;
    public boolean blocked = false;
    /**
     * Ticks elapsed in the current hurt window. Odd values make draw skip the hero, which produces
     * the blink.
     */
    private byte hurtTimer = 0;

    // Jump state
    private boolean rising;
    public int pause = 0;

    // Distance fallen in the current fall
    public static  short distance = 0;

    /**
     * State code that both switches branch on. Codes with no case in updateHero ignore input until
     * the animation code leaves them.
     */
    public byte state = 0;
    /**
     * Static index into game.opponents; it picks the opponent whose reaction updateOpponentAi
     * drives.
     */
    public static int opponentIndex;
    /**
     * Remembers that walking began from the shooting pose (31), so that releasing the walk key
     * returns to that pose.
     */
    public byte savedState = 0;
    /**
     * Slot in the static images array that draw reads from.
     */
    private byte imageIndex;
    /**
     * Sprite transform passed to drawRegion. It is chosen by facing each tick and overridden per
     * tick by states 16 and 17.
     */
    private byte transform;
    /**
     * Anchor-like value read only when drawing state 16; draw emulates it by subtracting width or
     * height.
     */
    private byte drawMode;
    /**
     * Lower limit for downward driving movement; with a screen height of 320 it is 238.
     */
    private int bottomY;
    /**
     * Upper limit for upward driving movement; with a screen height of 320 it is 320/2 - 80 = 80.
     */
    private int topY;
    private int statetable[] = {0, 0x80, 1, 2, 64, 0x100, 4, 32, 0x10, 8};
    /**
     * Set by key code 256 in the shooting pose and cleared by the animation code on the tick the
     * shot is spawned.
     */
    private boolean shooting = false;
    /**
     * Chooses which aim pose the shot uses: true means frame 3 and the 315 angle, false means
     * frame 2 and angle 0.
     */
    private boolean chargeHigh = false;
    /**
     * Starts at 100 and drops by one per shot. At 0 the shooting state falls back to idle, and
     * idle no longer enters it.
     */
    private byte ammo = 100;
    /**
     * Row 0 is used when facing is 1 and row 1 otherwise; the column is a quarter step 0..3. The
     * OR-ed Graphics anchors give the values 24, 20, 36 and 40, which all fit in a byte.
     */
    private byte drawModeTable[][] = {{Graphics.RIGHT | Graphics.TOP, Graphics.LEFT | Graphics.TOP, Graphics.LEFT
            | Graphics.BOTTOM, Graphics.RIGHT | Graphics.BOTTOM},
        {Graphics.LEFT | Graphics.TOP, Graphics.RIGHT | Graphics.TOP, Graphics.RIGHT
            | Graphics.BOTTOM, Graphics.LEFT | Graphics.BOTTOM}};
    /**
     * Quarter-step transforms matching drawModeTable's layout: row 0 holds plain rotations and row
     * 1 holds the same rotations mirrored.
     */
    private byte transformTable[][] = {{Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180, Sprite.TRANS_ROT90},
        {Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270}};
    /**
     * Fourteen slots filled by loadImages and indexed by imageIndex; being static, they are shared
     * by all instances.
     */
    public static Image[] images;
    // Animation frame table: {x, y, w, h} for each frame
    public short spriteRects[] = {0, 1, 29, 59, 29, 0, 29, 60, 58, 3, 36, 57, 94, 3, 30, 57, 124, 2, 19, 58, 143, 2, 28, 58, 171,
        2, 30, 58, 201, 3, 18, 57, 219, 2, 29, 58, 0, 0, 28, 56, 28, 19, 27, 37, 55, 2, 27, 54, 82, 2, 27, 54,
        154, 31, 59, 66, 213, 0, 60, 97, 274, 0, 60, 97, 334, 31, 59, 66, 0, 1, 35, 57, 0, 1, 35, 57, 35, 11,
        45, 47, 80, 4, 33, 54, 113, 0, 25, 58, 138, 3, 23, 55, 0, 0, 13, 65, 13, 9, 22, 56, 35, 9, 18, 56, 53,
        17, 22, 48, 75, 31, 29, 34, 0, 0, 26, 67, 26, 0, 26, 67, 0, 3, 36, 57, 36, 4, 44, 56, 80, 2, 26, 58,
        106, 0, 51, 60, 157, 2, 30, 58, 0, 0, 29, 55, 29, 24, 42, 31, 71, 42, 56, 13, 0, 0, 47, 33, 0, 0, 30,
        56, 31, 0, 36, 58, 104, 1, 27, 57, 0, 0, 27, 45, 27, 7, 28, 38, 0, 0, 27, 45, 0, 0, 27, 59, 27, 0, 48,
        59, 75, 0, 45, 59, 120, 0, 44, 59, 164, 0, 43, 59, 0, 1, 28, 60, 28, 0, 47, 61, 0, 1, 28, 60, 75, 1, 26,
        60, 101, 1, 43, 60, 75, 1, 26, 60, 0, 0, 64, 32, 64, 0, 29, 70, 0, 32, 38, 30, 0, 0, 26, 53, 26, 0, 19,
        53, 45, 0, 17, 53, 62, 1, 19, 52, 81, 2, 24, 51, 0, 0, 47, 33, 47, 0, 81, 63, 128, 0, 66, 36, 0, 66, 34,
        20, 34, 66, 34, 20, 68, 66, 34, 20, 102, 66, 34, 20, 136, 66, 34, 20, 170, 66, 34, 19, 66, 0, 14, 74,
        30, 0, 33, 67, 0, 0, 27, 70, 0, 0, 47, 33, 47, 0, 81, 63, 196, 0, 73, 65, 270, 0, 71, 62, 342, 0, 80,
        78, 128, 0, 66, 36, 0, 151, 66, 36, 72, 150, 66, 36, 146, 151, 70, 43, 226, 144, 90, 63, 324, 144, 87,
        83, 3, 191, 33, 32};
    /**
     * Two bytes per sprite, read at spriteIndex*2 (x shift) and spriteIndex*2+1 (y shift), added
     * to posX and posY when facing is 1.
     */
    private byte offsetRight[] = {0, 0, 0, -1, 4, 2, 5, 2, 16, 1, 11, 1, 6, 1, 16, 2, 10, 1, 0, 4, 1, 23, 1, 6, 1, 6, -7, -6, -8,
        -37, -8, -37, -9, -37, -3, -3, -3, 3, -8, 13, -2, 6, 2, 2, 3, 5, 15, -1, 11, -11, 12, -11, 6, -22, -1,
        -34, 0, 0, 0, 0, 0, 2, 0, -1, 18, 1, 15, -1, 11, 1, 1, 5, 4, 29, 4, 47, 0, 0, 0, 0, 0, 0, -4, -1, 1, 15,
        0, 22, 1, 15, 0, 0, 2, 0, 2, 0, 2, 0, 2, 0, 1, 0, 3, 0, 1, 0, -1, 0, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 2, 0, 4, 0, 4, 0, -1, 0, 0, 0, -16, -15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -19, 0, -6, 0,
        -21, 0, 0, 0, -16, -15, -13, -15, -14, -15, -21, -21, 0, 0, 0, -1, 0, 0, -3, -3, -13, -13, -10, -23, 5,
        4};
    /**
     * Same layout as offsetRight, used when facing is anything other than 1.
     */
    private byte offsetLeft[] = {0, 0, 0, -1, -11, 2, -6, 2, -6, 1, -10, 1, -7, 1, -5, 2, -10, 1, 1, 4, 1, 23, 1, 6, 1, 6, -18,
        -6, -8, -37, -8, -37, -12, -37, -3, -3, -3, 3, -8, 13, -2, 6, 2, 2, 3, 5, -4, -1, -6, -11, -7, -11, -19,
        -22, -27, -34, 0, 0, 0, 0, -7, 2, -17, 3, -15, 1, -37, -1, -12, 1, -1, 5, -17, 29, -31, 47, 0, 0, 0, 0,
        0, 0, -7, -1, 1, 15, 1, 22, 1, 15, 2, 0, -21, 0, -18, 0, -17, 0, -16, 0, 2, 0, -17, 0, 2, 0, 2, 0, -17,
        -1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5, 0, 5, 0, 3, 0, 3, 0, 0, 0, -16, -15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, -1, 1, -32, 1, -2, 1, 0, 0, -16, -15, -13, -15, -14, -15, -21, -21, 0, 0, 0, -1, 0, 0, -3,
        -3, -13, -13, -10, -23, 5, 4};
    // Group index -> first frame index of that animation group
    private byte groupStart[] = {0, 2, 9, 17, 23, 28, 30, 35, 38, 42, 45, 50, 56, 59, 64, 73, 76};

    /**
     * Constructor — creates the hero in idle state.
     *
     * @param x start X
     * @param y start Y
     * @param w body width
     * @param h body height
     * @param dir facing direction
     * @param game reference to game
     */
    public Hero(int x, int y, int w, int h, int dir, boolean opp, Game game) {
        // Bounds for vertical driving movement, derived from screen height. A height of 320 gives
        // bottomY 238 and topY 80.
        bottomY = Game.screenHeight - 82;
        topY = (Game.screenHeight / 2) - 80;
        this.game = game;
        posX = x;
        posY = y;
        width = w;
        height = h;
        // Draw and the screen-position code test facing == 1, so dir is expected to be 1 or -1.
        facing = (byte) dir;
    }

    /**
     * Load all hero sprite sheets from PNG files.
     */
    public static void loadImages() {
        // A failed load prints the exception and stops; the slots after it in the sequence stay
        // null.
        try {
            // Each call replaces the whole array, dropping images loaded by an earlier call.
            images = new Image[14];
            // On-foot level types load every sheet except slots 4 and 13, which this method leaves
            // null.
            if (Game.levelType != 2 && Game.levelType != 3 && Game.levelType !=5) {
                images[0] = Image.createImage("/h_st_run.png");
                images[1] = Image.createImage("/h_swing.png");
                images[2] = Image.createImage("/h_longjump.png");
                images[3] = Image.createImage("/h_die.png");
                images[5] = Image.createImage("/h_eg_hang.png");
                images[6] = Image.createImage("/h_rope.png");
                images[7] = Image.createImage("/h_kick.png");
                images[8] = Image.createImage("/h_jump_role.png");
                images[9] = Image.createImage("/h_cruchwalk.png");
                images[10] = Image.createImage("/h_shoot.png");
                images[11] = Image.createImage("/h_punch.png");
                images[12] = Image.createImage("/h_jump.png");
            } else {
                // Level types 2, 3 and 5 load only slot 8, the sheet the driving state (28) and
                // state 37 select.
                images[8] = Image.createImage("/hero_car.png");
            }
        } catch (Exception ex) {
            System.out.println("Error in Hero Image Creation :" + ex);
        }
    }

    /**
     * Main hero update — handles key input for the current state.
     */
    void updateHero() {
        // Only changes state, facing, speed, frame and jump-step fields. The actual movement for
        // the chosen state happens later in the same tick, in updateHeroAnimation's switch. Any
        // exception is printed and the rest of the input handling for that tick is skipped.
        try {
            // Within one case, later assignments overwrite earlier ones in the same tick, so the
            // order of the key checks decides which action wins.
            switch (state) {
                /* IDLE — wait for input, handle directional changes and actions */
                case 0: {
                    // Levels 2, 3 and 5 use the car sprite and the driving state
                    if (Game.levelType == 2 || Game.levelType == 3 || Game.levelType == 5) {
                        // Breaking here skips every other key check, so on these level types idle
                        // lasts one tick before driving takes over.
                        state = 28;
                        break;
                    }

                    // Enter shooting pose
                    if (Game.isKeyPressed(2048) && ammo > 0 && Game.levelType != 6) {
                        // This pose can still be overwritten later in this case; for example, a
                        // held walk key sets state 1.
                        state = 31;
                        frame = 2;
                    }

                    // Facing, attack and walk keys
                    if (Game.isKeyPressed(4)) {
                        facing = 1;
                    } else if (Game.isKeyPressed(64)) {
                        facing = -1;
                    } else if (Game.isKeyPressed(256)) {
                        // Level 6 attacks only 60% of the time
                        if (Game.levelType != 6) {
                            state = (byte) Game.random(34, 35);
                        } else if (Game.random(0, 100) < 60) {
                            state = (byte) Game.random(34, 35);
                        }
                        // Frame is reset even when the level-6 roll picks no attack and the state
                        // stays 0.
                        frame = 0;
                    } else if (Game.isKeyHeld(4)) {
                        // Walk right
                        state = 1;
                        facing = 1;
                    } else if (Game.isKeyHeld(64)) {
                        // Walk left
                        state = 1;
                        facing = -1;
                    }

                    { // === JUMP KEYS ===
                        // If this branch starts a jump, the ladder check below can still replace
                        // it with a climb in the same tick.
                        if (Game.isKeyPressed(1) && Game.levelType != 6) {
                            state = 2;
                            frame = -1;
                            stepLimit = 3;
                            stepCount = 0;
                            stepsDone = false;
                        } else if (Game.isKeyPressed(2) && Game.levelType != 6) {
                            if (facing == 1) {
                                state = 3;
                                frame = -1;
                                stepLimit = 2;
                                stepCount = 0;
                                stepsDone = false;
                                // Key code 2 is known to be pressed in this branch, so facing ends
                                // up as 1.
                                facing = (byte) (Game.isKeyPressed(2) ? 1 : -1);
                                speed = 10;
                            } else {
                                facing = 1;
                            }
                        } else if (Game.isKeyPressed(128) && Game.levelType != 6) {
                            if (facing == -1) {
                                state = 3;
                                frame = -1;
                                stepLimit = 2;
                                stepCount = 0;
                                stepsDone = false;
                                // This branch is reached only when key code 2 was not pressed, so
                                // facing becomes -1.
                                facing = (byte) (Game.isKeyPressed(2) ? 1 : -1);
                                speed = 10;
                            } else {
                                facing = -1;
                            }
                        }
                    }

                    // Jump vs Ladder
                    if (Game.isKeyPressed(1)) {
                        // Below the top of a ladder, key code 1 snaps posX to the ladder and
                        // climbs, replacing any jump set above.
                        if (Game.onLadder && !Game.atLadderTop) {
                            // Grab the ladder
                            posX = game.ladderX;
                            state = 21;
                            frame = 0;
                        } else if (Game.levelType != 6) {
                            state = 2;
                            frame = -1;
                            stepLimit = 3;
                            stepCount = 0;
                            stepsDone = false;
                        }
                    } else if (Game.isKeyPressed(16)) {
                        // At the top of a ladder the hero is snapped onto it 24 pixels lower to
                        // begin climbing down; elsewhere key code 16 starts state 30, which runs
                        // three frames and returns to idle.
                        if (Game.atLadderTop) {
                            posX = game.ladderX;
                            posY += 24;
                            state = 21;
                            frame = 0;
                        } else {
                            state = 30;
                            frame = 0;
                        }

                    }
                    break;
                }

                /* WALKING */
                case 1:
                // Walking and the short slide (9) share this input handling, so a held direction
                // key turns a slide back into a walk.
                case 9:
                    if (Game.isKeyReleased(4) || Game.isKeyReleased(64)) {
                        frame = 0;
                        // When free on both sides, the hero either returns to the saved shooting
                        // pose with its aim frame or slides for one tick. When blocked on either
                        // side, it stops at once.
                        if (!Game.blockedLeft && !Game.blockedRight) {
                            if (savedState == 31) {
                                state = 31;
                                if (chargeHigh) {
                                    frame = 3;
                                } else {
                                    frame = 2;
                                }
                                // Clearing the remembered pose means a later release slides
                                // instead of returning to shooting again.
                                savedState = 1;
                            } else {
                                state = 9;
                            }
                        } else {
                            state = 0;
                        }
                        // State 9 counts its single slide tick from this zero.
                        frameTimer = 0;
                    }
                    // Direction switch during movement
                    if (Game.isKeyHeld(4)) {
                        // This check runs after the release check, so holding the other direction
                        // in the same tick overrides the stop.
                        state = 1;
                        facing = 1;
                    } else if (Game.isKeyHeld(64)) {
                        state = 1;
                        facing = -1;
                    }
                    // Jump during movement
                    if (Game.isKeyPressed(1)) {
                        // Jumping while walking always gives a forward jump (state 3) that keeps
                        // the current facing.
                        state = 3;
                        frame = -1;
                        stepLimit = 2;
                        stepCount = 0;
                        stepsDone = false;
                        speed = 10;
                    }

                    break;

                case 2:
                    // The upright jump starts with 3 steps, so holding adds at most one: a tap
                    // rises 36 pixels and a hold rises 48.
                    if (Game.isKeyHeld(1) && stepLimit < 4) {
                        stepLimit++;
                    }
                    break;

                case 3:
                    // The forward jump starts with 2 steps, so holding any of the three jump keys
                    // can add two: it rises 24 to 48 pixels.
                    if ((Game.isKeyHeld(1) || Game.isKeyHeld(2) || Game.isKeyHeld(128)) && stepLimit < 4) {
                        stepLimit++;
                    }


                    // Direction change mid-air
                    if (Game.isKeyHeld(4)) {
                        facing = 1;
                        speed = 10;
                        break;
                    } else if (Game.isKeyHeld(64)) {
                        facing = -1;
                        speed = 10;
                    }
                    break;

                case 6:
                    // Without a direction key the fall is straight down; with one, state 6's
                    // animation drifts 3 pixels per tick in that direction.
                    speed = 0;  // Stop — no movement

                    if (Game.isKeyHeld(4) || Game.isKeyHeld(2)) {
                        // When a ledge can be grabbed, the hero snaps to the hang point and hangs
                        // (state 8). Frame -1 is replaced by 0 in state 8's animation.
                        if (Game.canHang) {
                            state = 8;
                            posX = game.hangX;
                            posY = game.hangY;
                            frame = -1;
                        }
                        facing = 1;
                        speed = 3;

                    } else if (Game.isKeyHeld(64) || Game.isKeyHeld(128)) {
                        if (Game.canHang) {
                            state = 8;
                            posX = game.hangX;
                            posY = game.hangY;
                            frame = -1;
                        }
                        facing = -1;
                        speed = 3;
                    }
                    break;

                case 7:
                    // The input is the same as in state 6, but state 7's animation moves a fixed
                    // 6*facing pixels, so the speed set here does not steer it.
                    speed = 0;

                    if (Game.isKeyHeld(4) || Game.isKeyHeld(2)) {
                        if (Game.canHang) {
                            state = 8;
                            posX = game.hangX;
                            posY = game.hangY;
                            frame = -1;
                        }
                        facing = 1;
                        speed = 3;
                    } else if (Game.isKeyHeld(64) || Game.isKeyHeld(128)) {
                        if (Game.canHang) {
                            state = 8;
                            posX = game.hangX;
                            posY = game.hangY;
                            frame = -1;
                        }
                        facing = -1;
                        speed = 3;
                    }
                    break;

                case 8:
                    // Key code 1 starts the climb-up (state 24) from the re-snapped hang point;
                    // key code 16 lets go into falling state 6 with a 6-pixel (24>>2) nudge down.
                    if (Game.isKeyPressed(1)) {
                        if (Game.canHang) {
                            state = 24;
                            posX = game.hangX;

                            posY = game.hangY;
                        }
                    } else if (Game.isKeyPressed(16)) {
                        state = 6;
                        posY += 24 >> 2;
                    }
                    break;

                case 16:
                    // Launches the state-17 jump with speed 8 and 5 steps (60 pixels of rise).
                    // Facing is kept, and frameTimer restarts the rotation cycle.
                    if (Game.isKeyPressed(4) || Game.isKeyPressed(64)) {
                        speed = 8;
                        state = 17;
                        frame = 0;
                        stepLimit = 5;
                        stepCount = 0;
                        stepsDone = false;
                        frameTimer = 0;
                        drawMode = 0;
                    }
                    break;

                case 21:
                    // Holding key code 1 climbs 6 pixels per tick and toggles the frame between 0
                    // and 1 every second tick; the break gives upward movement priority over
                    // downward.
                    if (Game.isKeyHeld(1)) {
                        if (Game.atLadderTop) {
                            // At the top, a single move of ladderClimbHeight puts the hero on the
                            // ledge in idle.
                            posY -= game.ladderClimbHeight;
                            state = 0;
                        } else {
                            posY -= 6;
                            frameTimer++;
                            if (frameTimer > 1) {
                                frame = (byte) (frame == 0 ? frame + 1 : 0);
                                frameTimer = 0;
                            }
                        }
                        break;

                    }
                    if (Game.isKeyHeld(16)) {
                        // The hero steps off to idle only when ground contact, ladder contact and
                        // not-at-top all hold; otherwise it goes down 6 pixels per tick with the
                        // same frame toggle.
                        if (Game.onGround && Game.onLadder && !Game.atLadderTop) {
                            state = 0;
                        } else {
                            posY += 6;
                            frameTimer++;
                            if (frameTimer > 1) {
                                frame = (byte) (frame == 0 ? frame + 1 : 0);
                                frameTimer = 0;
                            }
                        }
                        break;
                    }

                    break;

                case 22:
                    // Key code 1 starts the rope climb (state 20) with 4 steps; key code 16 drops
                    // 24 pixels into the rope fall (26).
                    if (Game.isKeyPressed(1)) {
                        state = 20;
                        stepLimit = 4;
                        stepCount = 0;
                        stepsDone = false;
                        frame = 1;
                        rising = true;
                    } else if (Game.isKeyPressed(16)) {
                        state = 26;
                        posY += 24;
                    }
                    // Horizontal presses are checked afterwards, so they override either choice
                    // above with rope traversal (27).
                    if (Game.isKeyPressed(4)) {
                        state = 27;
                        facing = 1;
                        break;
                    } else if (Game.isKeyPressed(64)) {
                        state = 27;
                        facing = -1;
                    }
                    break;

                case 28:
                    // The frame set here is overwritten by the driving animation later in the same
                    // tick, which shows 5 on level type 5 and 0 elsewhere.
                    if (Game.accelerating) {
                        if (Game.levelType == 5) {
                            frame = 5;
                        } else {
                            frame = 1;
                        }
                    } else if (Game.levelType == 5) {
                        frame = 5;
                    } else {
                        frame = 0;

                    }
                    // Reset every tick, so vertical movement lasts only while an up or down key is
                    // held. The animation adds it to posY.
                    verticalSpeed = 0;

                    pause = 0;
                    facing = 1;
                    if (Game.isKeyPressed(1) || Game.isKeyHeld(1)) {
                        frame = 0;
                        if (!Game.verticalLocked) {
                            if (Game.levelType == 5) {
                                verticalSpeed -= 4;
                            } else if (posY >= topY) {
                                verticalSpeed -= 4;
                            }
                        }
                    } else if (Game.isKeyPressed(16) || Game.isKeyHeld(16)) {
                        frame = 0;
                        if (!Game.verticalLocked) {
                            if (Game.levelType == 5) {
                                verticalSpeed += 4;
                            } else if (posY <= bottomY) {
                                verticalSpeed += 4;
                            }
                        }
                    } else if (Game.isKeyPressed(4) || Game.isKeyHeld(4)) {
                        // Each tick adds one up to 12 (24>>1); a stall forces 0. No other branch
                        // lowers speed, so it stays at its last value when the key is released.
                        if (Game.stalled) {
                            speed = 0;
                        } else if (speed < 24 >> 1) {
                            speed = (byte) (speed + 1);
                        }
                        Game.accelerating = true;
                    } else if (Game.isKeyPressed(256)) {
                        // Spawns a projectile effect ahead of the hero. Facing is 1 in this state,
                        // so the positive offset is used; the velocity comes from Game.cos and
                        // Game.sin scaled by 24 and shifted right by 9.
                        showEffect = true;
                        if (Game.levelType == 5) {
                            game.spawn(new Effect(posX + (facing > 0 ? 0 : -16), posY + 16, 20, 11, 30, -(24 * Game.sin(0) >> 9), false, 38, 0, 0, game));
                        } else {
                            game.spawn(new Effect(posX + (facing > 0 ? 35 : -16), posY + 12, 4, 4, 30, -(24 * Game.sin(0) >> 9), false, 1, 0, 0, game));
                        }
                    } else if (Game.levelType == 5 && Game.isKeyPressed(8)) {
                        showEffect = true;
                        // Level type 5 alone has this second attack: key code 8 spawns an effect
                        // whose velocity uses angle 270.
                        game.spawn(new Effect(posX + (facing > 0 ? 40 : 0), posY + 12, 16, 5, (24 * Game.cos(270) >> 9) * facing, -(24 * Game.sin(270) >> 9), false, 37, 0, 0, game));

                    }
                    if (Game.isKeyReleased(256)) {
                        showEffect = false;
                    }
                    break;

               
                case 31:
                    
                    // A press turns the hero in place; a held key walks while savedState remembers
                    // the pose.
                    if (Game.isKeyPressed(4)) {
                        facing = 1;
                    } else if (Game.isKeyPressed(64)) {
                        facing = -1;
                    }
                    if (Game.isKeyHeld(4)) {
                        savedState = 31;
                        state = 1;
                        facing = 1;
                    } else if (Game.isKeyHeld(64)) {
                        savedState = 31;
                        state = 1;
                        facing = -1;
                    }
                    // Chooses the aim: key code 1 sets frame 2 with chargeHigh cleared, and key
                    // code 16 sets frame 3 with chargeHigh set.
                    if (Game.isKeyPressed(1)) {
                        frame = 2;
                        chargeHigh = false;
                    } else if (Game.isKeyPressed(16)) {
                        frame = 3;
                        chargeHigh = true;
                    }
                    // The same key that entered the pose from idle leaves it.
                    if (Game.isKeyPressed(2048)) {
                        state = 0;
                    }
                    if (Game.isKeyPressed(256)) {
                        // Only requests the shot; the animation code fires it and clears the flag.
                        shooting = true;
                    }
                    break;
                case 38:
                    if (Game.isKeyPressed(1) || Game.isKeyPressed(4) || Game.isKeyPressed(64)) {
                        // Facing is kept when frame is 1 and reversed otherwise.
                        facing = (byte) (frame == 1 ? facing : -facing);
                        speed = 5;
                        if (facing == 1) {
                            // Moves 48 pixels in the new facing before jumping.
                            posX += 24 * 2;
                        } else {
                            posX -= 24 * 2;
                        }
                        // Frame 0, rather than -1, makes the state-2 rise start on the first tick;
                        // the step limit is 2 and the speed is 5.
                        state = 2;
                        frame = 0;
                        stepLimit = 2;
                        stepCount = 0;
                        stepsDone = false;
                    } else if (Game.isKeyPressed(16)) {
                        // Key code 16 drops straight down into falling state 6 with a 6-pixel
                        // nudge.
                        state = 6;
                        frame = 0;
                        speed = 0;
                        posY += (24 >> 2);
                    }
                    break;
            }
        } catch (Exception ex) {
            System.out.println("err in updateHero>>" + ex);
        }
    }

    /**
     * Randomly picks the opponent's reaction while the hero attacks.
     */
    public void updateOpponentAi() {
        // Acts only while the hero is in an attack state (34 or 35) and the chosen opponent still
        // has health.
        try {
            switch (state) {
                case 34:
                    if (game.opponents[opponentIndex].health > 0) {
                        // Every comparison calls Game.random again, so the branch chosen depends
                        // on several separate draws. If no condition holds, the opponent is left
                        // unchanged this tick.
                        if (Game.random(0, 100) > 0 && Game.random(0, 100) < 40) {
                            game.opponents[opponentIndex].setState((byte) 0);
                        } else if (Game.random(0, 100) > 40 && Game.random(0, 100) < 75) {
                            game.opponents[opponentIndex].setState((byte) Game.random(1, 2));
                        } else if (Game.random(0, 100) > 75 && Game.random(0, 100) < 100) {
                            game.opponents[opponentIndex].setState((byte) 4);
                        } else if (Game.random(0, 100) > 50) {
                            // This branch writes the opponent's state field directly rather than
                            // going through setState.
                            game.opponents[opponentIndex].state = 6;
                        } else if (Game.random(0, 100) < 50) {
                            game.opponents[opponentIndex].setState((byte) Game.random(1, 2));
                        }
                    }
                    break;
                case 35:
                    // Same reaction logic as for state 34.
                    if (game.opponents[opponentIndex].health > 0) {
                        if (Game.random(0, 100) > 0 && Game.random(0, 100) < 40) {
                            game.opponents[opponentIndex].setState((byte) 0);
                        } else if (Game.random(0, 100) > 40 && Game.random(0, 100) < 75) {
                            game.opponents[opponentIndex].setState((byte) Game.random(1, 2));
                        } else if (Game.random(0, 100) > 75 && Game.random(0, 100) < 100) {
                            game.opponents[opponentIndex].setState((byte) 4);
                        } else if (Game.random(0, 100) > 50) {
                            game.opponents[opponentIndex].state = 6;
                        } else if (Game.random(0, 100) < 50) {
                            game.opponents[opponentIndex].setState((byte) Game.random(1, 2));
                        }
                    }
                    break;

            }

        } catch (Exception e) {
            System.out.println("err in UpdateHeroForOppenent" + e);
        }
    }

    /**
     * Per-frame hero animation — updates frames, positions, and movement based
     * on current state.
     */
    void updateHeroAnimation() {
        try {
            // Input is not handled in game state 18
            if (game.gameState != 18) {
                updateHero();
                // The opponent AI runs only on level type 6, and only when the selected opponent
                // slot is non-null.
                if (game.opponents[opponentIndex] != null && Game.levelType == 6) {
                    updateOpponentAi();
                }
            }

            // === FACING DIRECTION — selects transform and screen position ===
            if (Game.levelType == 5) {
                // On level type 5 both facings use the same screen point, and only the mirror
                // transform differs. With a screen width of 240 and width 30 the x is 120 - 30 -
                // 70 = 20.
                if (facing == 1) {
                    transform = Sprite.TRANS_NONE;
                    game.heroScreenX = (Game.screenWidth >> 1) - width - 70;
                    game.heroScreenY = Game.screenHeight >> 1;
                } else {
                    transform = Sprite.TRANS_MIRROR;
                    game.heroScreenX = (Game.screenWidth >> 1) - width - 70;
                    game.heroScreenY = Game.screenHeight >> 1;
                }
            } else {
                if (facing == 1) {
                    transform = Sprite.TRANS_NONE;
                    // Level type 2 shifts the hero 70 pixels further left than the other level
                    // types when facing is 1.
                    if (Game.levelType == 2) {
                        game.heroScreenX = (Game.screenWidth >> 1) - width - 70;
                    } else if (Game.levelType == 3) {
                        game.heroScreenX = (Game.screenWidth >> 1) - width;

                    } else {
                        game.heroScreenX = (Game.screenWidth >> 1) - width;
                    }
                } else {
                    transform = Sprite.TRANS_MIRROR;
                    // Facing -1 puts the hero's left edge at the screen centre, while facing 1
                    // puts its right edge there.
                    game.heroScreenX = (Game.screenWidth >> 1);
                }
            }
            // Clearing the distance outside the two falling states means only one continuous fall
            // counts toward the fatal height.
            if (state != 6 && state != 7) {
                distance = 0;
            }

            // === Per-state animation and movement ===
            switch (state) {
                case 0: { //idle
                    speed = 0;
                    animGroup = 0;
                    frameTimer++;
                    // Frame advances every fourth tick and cycles between 0 and 1, the two frames
                    // of group 0.
                    if (frameTimer > 3) {
                        frame++;
                        frameTimer = 0;
                    }
                    imageIndex = 0;
                    if (frame > 1) {
                        frame = 0;
                    }
                    // Losing both ground and platform contact starts falling state 6.
                    if (!Game.onGround && !Game.onPlatform) {
                        animGroup = 3;
                        imageIndex = 2;
                        frame = 3;
                        state = 6;
                    }
                    Game.heroAirborne = false;
                    break;
                }
                case 2:
                    animGroup = 2;
                    imageIndex = 12;
                    // Speed is 0 when coming from idle and 5 when coming from state 38.
                    posX += (speed * facing);
                    // Once the steps are done, the hero enters falling state 6 with a 6-pixel
                    // nudge whatever the ground contact.
                    if ((stepsDone && !Game.onGround)) {
                        frame = 3;
                        state = 6;
                        posY += (24 >> 2);
                    } else if ((stepsDone && Game.onGround)) {
                        frame = 3;
                        state = 6;
                        posY += (24 >> 2);
                    } else if (stepCount < stepLimit) {
                        if (frame < 1) {
                            frame++;
                        }
                        if (frame != 0) {
                            posY -= (24 >> 1);
                            stepCount++;
                        }
                        if (stepCount >= stepLimit) {
                            stepsDone = true;
                        }
                    }
                    break;

                case 1: {
                    animGroup = 1;
                    // Frames 0..6 of group 1 give sprites 2..8.
                    frame = (byte) (frame + 1);
                    imageIndex = 0;
                    if (frame > 6) {
                        frame = 0;
                    }
                    // Level type 6 walks at 3 pixels per tick instead of 6.
                    if (Game.levelType != 6) {
                        posX += (6 * facing);
                    } else {
                        posX += (3 * facing);
                    }
                    // Walking off an edge switches to falling state 6 with the jump sheet.
                    if (!Game.onGround && !Game.onPlatform) {
                        imageIndex = 12;
                        frame = 3;
                        state = 6;
                        animGroup = 2;
                    }
                    break;
                }
                case 3:
                    animGroup = 3;
                    imageIndex = 2;
                    posX += (speed * facing);
                    // After the steps, the hero enters state 7 with a 1-pixel (24>>4) nudge.
                    if ((stepsDone && !Game.onGround)) {
                        if (frame < 2) {
                            frame++;
                        }
                        state = 7;
                        posY += (24 >> 4);
                    } else if ((stepsDone && Game.onGround)) {
                        frame = 2;
                        state = 7;
                        posY += (24 >> 4);
                    } else if (stepCount < stepLimit) {
                        if (frame < 1) {
                            frame++;
                        }
                        posY -= (24 >> 1);
                        stepCount++;
                        if (stepCount >= stepLimit) {
                            stepsDone = true;
                        }
                    }
                    break;
                case 6: { //jump dropping down
                    animGroup = 2;
                    frameTimer++;

                    // Landing resets the hero to idle.
                    if (Game.onGround) {
                        stepsDone = false;
                        speed = 0;
                        frame = 0;
                        imageIndex = 0;
                        state = 0;
                        animGroup = 0;
                        frameTimer = 0;
                        // A distance above 240 means more than 10 falling ticks. An 11-tick fall
                        // (132 pixels, distance 264) sets life to 0.
                        if (distance > 240) {
                            game.life = 0;
                        }
                        // When the landing trigger flag is set, landing also sets the game's event
                        // state to 6.
                        if (Game.landingTrigger) {
                            game.eventState = 6;
                        }

                    } else {
                        posX += (speed * facing);
                        animGroup = 2;
                        imageIndex = 12;
                        if (frameTimer > 1) {
                            // Frame alternates between 2 and 3 every second tick.
                            frame = (byte) ((frame == 3) ? 2 : 3);
                            frameTimer = 0;
                        }
                        posY += (24 >> 1);
                        distance = (short) (distance + 24);
                    }
                    break;
                }
                case 7: {
                    if (frameTimer > 1) {
                        frame = (byte) ((frame == 3) ? 2 : 3);
                        frameTimer = 0;
                    }
                    // Horizontal drift is a fixed 6 pixels per tick, independent of speed.
                    posX += 6 * facing;
                    animGroup = 2;
                    imageIndex = 12;
                    // Uses the same fall step and fatal-distance rule as state 6, without the
                    // landing trigger.
                    if (!Game.onGround) {
                        posY += (24 >> 1);
                        distance = (short) (distance + 24);
                    } else {
                        stepsDone = false;
                        speed = 0;
                        frame = 0;
                        imageIndex = 0;
                        state = 0;
                        animGroup = 0;
                        if (distance > 240) {
                            game.life = 0;
                        }
                    }


                    break;
                }
                case 5: {
                    imageIndex = 3;
                    animGroup = 7;
                    // Frame advances on every ninth tick. The sound plays when frame reaches 1.
                    if (frameTimer < 8) {
                        frameTimer = (byte) (frameTimer + 1);
                    } else {
                        frame = (byte) (frame + 1);
                        frameTimer = 0;
                        if (frame == 1) {
                            game.playSound(3);
                        }
                    }
                    // Past frame 2 the frame is held at 2, and the game moves to state 9 with a
                    // transition delay of 48 (24*2).
                    if (frame > 2) {
                        frame = 2;
                        game.gameState = 9;
                        game.transitionStep = 0;
                        game.transitionDelay = (24 * 2);
                    }
                    break;
                }
                case 8: {
                    animGroup = 4;
                    imageIndex = 5;
                    // Frame fixed at 0 gives sprite groupStart[4] = 23.
                    frame = 0;
                    break;
                }
                case 20: {
                    animGroup = 5;
                    imageIndex = 6;

                    // After the steps, the hero drops into the rope fall (26) with a 6-pixel
                    // nudge.
                    if (stepsDone && !Game.onGround) {
                        frame = 1;
                        state = 26;
                        posY += (24 >> 2);
                    } else if (stepsDone && Game.onGround) {
                        frame = 1;
                        state = 26;
                        posY += (24 >> 2);

                    } else if (stepCount < stepLimit) {
                        // Entered at frame 1 with rising set: frames go 2, 3, then wrap to 1 and
                        // rising clears. From then each tick rises 12 pixels, so 4 steps add 48
                        // pixels, ending 6 ticks after entry.
                        if (rising) {
                            frame = (byte) (frame + 1);
                            frame = (frame < 4) ? frame : 1;
                            rising = frame != 1;
                        }
                        if (frame == 1) {
                            posY -= (24 >> 1);
                            stepCount++;
                        }
                        if (stepCount >= stepLimit) {
                            stepsDone = true;
                        }
                    }
                    break;
                }
                case 21: {
                    imageIndex = 6;
                    animGroup = 5;
                    // The ladder sheet is drawn facing 1 only.
                    facing = 1;
                    // Leaving the ladder while airborne switches to falling state 6.
                    if (!Game.onLadder && !Game.onGround) {
                        imageIndex = 12;
                        frame = 3;
                        state = 6;
                        animGroup = 3;

                    }
                    break;
                }
                case 22: {
                    imageIndex = 6;
                    animGroup = 5;
                    // Losing the rope starts the rope fall (26).
                    if (!Game.onRope) {
                        frame = 2;
                        state = 26;
                    }
                    break;
                }
                case 23: {
                    animGroup = 13;
                    imageIndex = 13;
                    // Frames 0..4 of group 13 give sprites 59..63.
                    frame = (byte) (frame + 1);
                    if (frame > 4) {
                        frame = 0;
                    }
                    posX += (6 * facing);
                    // Without the ride and without ground, the hero enters state 36, which repeats
                    // this test on the next tick and then falls.
                    if (!Game.riding && !Game.onGround) {
                        state = 36;
                        Game.riding = false;
                    }
                    break;
                }


                case 24: {
                    animGroup = 4;
                    imageIndex = 5;
                    frame = (byte) (frame + 1);
                    // Frames 1 to 4 play from the hang pose. On the fourth tick the hero is lifted
                    // by its height and moved 24 pixels along facing onto the ledge; a height of
                    // 60 raises posY by 60.
                    if (frame > 3) {
                        animGroup = 0;
                        imageIndex = 0;
                        state = 0;
                        posY -= height;
                        posX += (24 * facing);
                    }
                    break;
                }
                case 25: {
                    animGroup = 4;
                    imageIndex = 5;
                    // The hero is held at the hang point while frame counts down; below 2 it
                    // becomes hanging (8).
                    posX = game.hangX;
                    posY = game.hangY;
                    frame = (byte) (frame - 1);
                    if (frame < 2) {
                        state = 8;
                    }
                    break;
                }
                case 26: {
                    imageIndex = 6;
                    animGroup = 5;
                    // The rope check below runs after the landing reset, so touching a rope on the
                    // same tick still grabs it.
                    if (Game.onGround) {
                        stepsDone = false;
                        speed = 0;
                        frame = 0;
                        imageIndex = 0;
                        state = 0;
                        animGroup = 0;
                    }
                    if (Game.onRope) {
                        frame = 1;
                        state = 22;
                        break;
                    }
                    // Without a rope the hero keeps sliding down 6 pixels per tick.
                    frame = 2;
                    posY += (24 >> 2);
                    break;
                }
                case 27: {
                    animGroup = 5;
                    frame = (byte) (frame + 1);
                    imageIndex = 6;
                    // Keeps frame in 4..6, giving a three-frame traversal cycle at 6 pixels per
                    // tick.
                    frame = (frame < 4) ? 4 : frame;
                    if (frame > 6) {
                        frame = 4;
                    }
                    posX += (6 * facing);

                    if (!Game.onRope) {
                        frame = 2;
                        state = 26;
                    }
                    break;
                }
                case 28: { // driving
                    imageIndex = 8;
                    // A stall stops the vehicle on level types 2 and 3. Only level type 3 recovers
                    // by itself, after 6 ticks, restarting at speed 4.
                    if (Game.stalled && (Game.levelType == 2 || Game.levelType == 3)) {
                        speed = 0;
                        frameTimer++;
                        if (frameTimer > 5 && Game.levelType == 3) {
                            Game.stalled = false;
                            frameTimer = 0;
                            speed = 4;
                        }
                    }
                    animGroup = 16;
                    // Overrides the frame updateHero chose, since this switch runs after it.
                    if (Game.levelType == 5) {
                        frame = 5;
                    } else {
                        frame = 0;
                    }
                    // Speed is added without facing, since facing is forced to 1 in this state.
                    posX += speed;
                    posY += verticalSpeed;
                    break;
                }
                case 17:
                    animGroup = 12;
                    imageIndex = 8;
                    frame = 2;
                    // Counts 3, 2, 1 and repeats. From the 0 set on entry, the first tick gives 3,
                    // so row 0 of transformTable is read at columns 1..3.
                    if (frameTimer > 1) {
                        frameTimer = (byte) (frameTimer - 1);
                    } else {
                        frameTimer = 3;
                    }
                    transform = transformTable[0][frameTimer];
                    posX += (speed * facing);
                    // After the steps the hero falls only when airborne; on the ground it stays in
                    // this state and keeps moving.
                    if ((stepsDone && !Game.onGround)) {
                        state = 6;
                        posY += (24 >> 2);
                        break;
                    }
                    // With the 5 steps set on entry, the hero rises 60 pixels, 12 per tick.
                    if (stepCount < stepLimit) {
                        posY -= (24 >> 1);
                        stepCount++;
                        if (stepCount >= stepLimit) {
                            stepsDone = true;
                        }
                    }
                    break;


                case 16:
                    animGroup = 12;
                    imageIndex = 8;
                    // Cycles 0..8. Both 8 and 0 map to quarter 0, so each quarter lasts two ticks,
                    // and quarter 0 three.
                    frameTimer = frameTimer >= 8 ? 0 : (byte) (frameTimer + 1);
                    frame = (byte) (frameTimer % 8 % 2);
                    // For example, with frameTimer 5 and facing 1, frame is 1 and quarter 2
                    // selects LEFT|BOTTOM with TRANS_ROT180.
                    drawMode = drawModeTable[facing == 1 ? 0 : 1][frameTimer % 8 >> 1];
                    transform = transformTable[facing == 1 ? 0 : 1][frameTimer % 8 >> 1];
                    break;

                case 9: {
                    // Coming from release with frameTimer 0, the first tick moves 3 pixels and the
                    // second returns to idle.
                    frameTimer = (byte) (frameTimer + 1);
                    frame = 3;
                    imageIndex = 0;
                    animGroup = 1;
                    if (frameTimer > 1) {
                        frame = 0;
                        frameTimer = 0;
                        state = 0;
                        animGroup = 0;
                    } else {
                        posX += (3 * facing);
                    }
                    break;
                }
                case 36: {
                    imageIndex = 13;
                    animGroup = 13;
                    // Shares state 23's exit test; failing it switches to falling state 6.
                    if (!Game.riding && !Game.onGround) {
                        imageIndex = 12;
                        frame = 3;
                        state = 6;
                        animGroup = 2;
                    }
                    break;
                }
                case 37: {
                    imageIndex = 8;
                    animGroup = 16;
                    // Level type 5 advances a frame every 2 ticks up to frame 11; other level
                    // types advance every 3 ticks up to frame 4.
                    if (Game.levelType == 5) {
                        if (frameTimer < 1) {
                            frameTimer = (byte) (frameTimer + 1);
                        } else {
                            frame = (byte) (frame + 1);
                            frameTimer = 0;
                        }
                    } else if (frameTimer < 2) {
                        frameTimer = (byte) (frameTimer + 1);
                    } else {
                        frame = (byte) (frame + 1);
                        frameTimer = 0;
                    }
                    if (Game.levelType == 5) {
                        // At the last frame the game moves to state 9 with a transition delay of
                        // 48.
                        if (frame > 11) {
                            frame = 11;
                            game.gameState = 9;
                            game.transitionStep = 0;
                            game.transitionDelay = (24 * 2);
                        }
                    } else if (frame > 4) {
                        frame = 4;
                        game.gameState = 9;
                        game.transitionStep = 0;
                        game.transitionDelay = (24 * 2);
                    }
                    break;
                }
                case 30: {
                    animGroup = 9;
                    imageIndex = 9;
                    // Three ticks of group 9, then back to idle.
                    frame += 1;
                    if (frame > 2) {
                        frame = 0;
                        state = 0;
                    }
                    break;
                }
                case 31: {
                    // With no ammo the state drops to idle, but the rest of this case still runs
                    // this tick.
                    if (ammo == 0) {
                        state = 0;
                    }
                    animGroup = 10;
                    imageIndex = 10;
                    if (shooting) {
                        // High aim from frame 3: the first tick moves to frame 4, and the next
                        // fires and returns to 3.
                        if (chargeHigh) {
                            if (frame > 3) {
                                frame = 3;
                                shooting = false;
                                // The horizontal velocity is doubled and signed by facing, and one
                                // unit of ammo is used.
                                game.spawn(new Effect(posX + (facing > 0 ? 48 : -22), posY + 28, 4, 4, 2 * (24 * Game.cos(315) >> 9) * facing, -(24 * Game.sin(315) >> 9), false, 1, 0, 0, game));
                                ammo--;
                            } else {
                                frame++;
                            }
                        } else if (frame == 0) {
                            frame = 1;
                            shooting = false;
                            game.spawn(new Effect(posX + (facing > 0 ? 49 : -25), posY + 1, 4, 4, 2 * (24 * Game.cos(0) >> 9) * facing, -(24 * Game.sin(0) >> 9), false, 1, 0, 0, game));
                            ammo--;
                        } else {
                            frame--;
                        }
                    }
                    break;
                }
                case 32: {
                    animGroup = 11;
                    imageIndex = 11;
                    // Six ticks of group 11, then idle.
                    frame += 1;
                    if (frame > 5) {
                        frame = 0;
                        state = 0;
                    }
                    break;
                }
                case 33: {
                    animGroup = 11;
                    imageIndex = 11;
                    // Three ticks of group 11, then idle.
                    frame += 1;
                    if (frame > 2) {
                        frame = 0;
                        state = 0;
                    }
                    break;
                }
                case 34: {
                    animGroup = 11;
                    imageIndex = 11;
                    frameTimer += 1;
                    // Frame advances every second tick. Past frame 5, after 12 ticks, the hero
                    // returns to idle.
                    if (frameTimer > 1) {
                        frame += 1;
                        frameTimer = 0;
                    }
                    if (frame > 5) {
                        frame = 0;
                        state = 0;
                    }
                    break;
                }
                case 35: {
                    animGroup = 6;
                    imageIndex = 7;
                    frameTimer += 1;
                    // Frame advances every second tick. Past frame 4, after 10 ticks, the hero
                    // returns to idle.
                    if (frameTimer > 1) {
                        frame += 1;
                        frameTimer = 0;
                    }
                    if (frame > 4) {
                        frame = 0;
                        state = 0;
                    }

                    break;
                }
                case 38: {
                    // The frame is left as it stands; the input code tests it to decide the
                    // leaving direction.
                    animGroup = 15;
                    imageIndex = 1;
                    break;
                }


            }
            // For example, group 2 with frame 3 gives sprite 12: draw reads spriteRects[48..51]
            // and offsets 24 and 25.
            spriteIndex = (byte) (groupStart[animGroup] + frame);

            if (hurt) {
                // Damage is taken only on the window's first tick, and only in the idle, walk,
                // slide and state-30 cases when not invincible, so one hit costs at most 5 life.
                if (!Game.invincible && (state == 0 || state == 9 || state == 1 || state == 30)) {
                    if (hurtTimer == 0) {
                        game.life -= 5;
                    }
                }
                hurtTimer = (byte) (hurtTimer + 1);
                // The window lasts 16 ticks (timer 0..15); the timer reaches 16 and both fields
                // are cleared.
                if (hurtTimer > 15) {
                    hurt = false;
                    hurtTimer = 0;
                }
            }
        } catch (Exception e) {
            System.out.println("err in hero update>>" + e);
        }
    }

    /**
     * Render the hero — car sprites or standard sprite frames.
     */
    public void draw(Graphics g) {
        try {
            // While hurt, odd timer values skip drawing and make the hero blink. States 5 and 37
            // are always drawn.
            if (hurtTimer % 2 == 0 || state == 5 || state == 37) {
                if (Game.levelType != 2 && Game.levelType != 3) {
                    // Only state 16 needs anchoring, because its quarter-turn transforms change
                    // the drawn size.
                    if (state == 16) {
                        short rw;
                        short rh;
                        // The Sprite transform values of 4 or more are exactly the four quarter
                        // turns (ROT90, ROT270, MIRROR_ROT90, MIRROR_ROT270), which swap width and
                        // height on screen.
                        if (transform >= 4) {
                            rw = spriteRects[spriteIndex * 4 + 3];
                            rh = spriteRects[spriteIndex * 4 + 2];
                        } else {
                            rw = spriteRects[spriteIndex * 4 + 2];
                            rh = spriteRects[spriteIndex * 4 + 3];
                        }
                        // drawRegion is given anchor 0, so right or bottom anchoring is done by
                        // subtracting the rotated width or height from the offset point.
                        switch (drawMode) {
                            case Graphics.RIGHT | Graphics.TOP:
                                g.drawRegion(images[imageIndex], spriteRects[spriteIndex * 4], spriteRects[spriteIndex * 4 + 1], spriteRects[spriteIndex * 4 + 2], spriteRects[spriteIndex * 4 + 3], transform, (posX + (facing == 1 ? offsetRight[spriteIndex * 2] : offsetLeft[spriteIndex * 2])) - rw, (posY + (facing == 1 ? offsetRight[spriteIndex * 2 + 1] : offsetLeft[spriteIndex * 2 + 1])), 0);
                                break;
                            case Graphics.LEFT | Graphics.BOTTOM:
                                g.drawRegion(images[imageIndex], spriteRects[spriteIndex * 4], spriteRects[spriteIndex * 4 + 1], spriteRects[spriteIndex * 4 + 2], spriteRects[spriteIndex * 4 + 3], transform, (posX + (facing == 1 ? offsetRight[spriteIndex * 2] : offsetLeft[spriteIndex * 2])), (posY + (facing == 1 ? offsetRight[spriteIndex * 2 + 1] : offsetLeft[spriteIndex * 2 + 1])) - rh, 0);
                                break;
                            case Graphics.RIGHT | Graphics.BOTTOM:
                                g.drawRegion(images[imageIndex], spriteRects[spriteIndex * 4], spriteRects[spriteIndex * 4 + 1], spriteRects[spriteIndex * 4 + 2], spriteRects[spriteIndex * 4 + 3], transform, (posX + (facing == 1 ? offsetRight[spriteIndex * 2] : offsetLeft[spriteIndex * 2])) - rw, (posY + (facing == 1 ? offsetRight[spriteIndex * 2 + 1] : offsetLeft[spriteIndex * 2 + 1])) - rh, 0);
                                break;

                            default:
                                // LEFT|TOP, and any other value, draws at the offset point
                                // unchanged.
                                g.drawRegion(images[imageIndex], spriteRects[spriteIndex * 4], spriteRects[spriteIndex * 4 + 1], spriteRects[spriteIndex * 4 + 2], spriteRects[spriteIndex * 4 + 3], transform, (posX + (facing == 1 ? offsetRight[spriteIndex * 2] : offsetLeft[spriteIndex * 2])), (posY + (facing == 1 ? offsetRight[spriteIndex * 2 + 1] : offsetLeft[spriteIndex * 2 + 1])), 0);
                                break;
                        }
                    } else {

                        if (Game.levelType == 6) {
                            // These writes change facing and transform for the following ticks as
                            // well, not just for this draw.
                            facing = 1;
                            transform = Sprite.TRANS_NONE;
                        }
                        // Ordinary path: region from spriteRects, and position from posX and posY
                        // plus the offset for the current facing.
                        g.drawRegion(images[imageIndex], spriteRects[spriteIndex * 4], spriteRects[spriteIndex * 4 + 1], spriteRects[spriteIndex * 4 + 2], spriteRects[spriteIndex * 4 + 3], transform, (posX + (facing == 1 ? offsetRight[spriteIndex * 2] : offsetLeft[spriteIndex * 2])), (posY + (facing == 1 ? offsetRight[spriteIndex * 2 + 1] : offsetLeft[spriteIndex * 2 + 1])), 0);
                    }

                } else {
                    // The increment comes before the switch, so starting from the field's initial
                    // 0 the shown cases run 1 to 5; case 5 resets the counter, so the next call
                    // shows 1 again.
                    effectFrame = (byte) (effectFrame + 1);
                    switch (effectFrame) {
                        case 0:
                            g.drawRegion(Game.effectsImage, 261, 69, 34, 20, 0, posX - 25, posY + 5, 0);
                            break;
                        case 1:
                            g.drawRegion(Game.effectsImage, 295, 69, 34, 20, 0, posX - 25, posY + 5, 0);
                            break;
                        case 2:
                            g.drawRegion(Game.effectsImage, 261, 89, 34, 20, 0, posX - 25, posY + 5, 0);
                            break;
                        case 3:
                            g.drawRegion(Game.effectsImage, 295, 66, 34, 20, 0, posX - 25, posY + 5, 0);
                            break;
                        case 4:
                            g.drawRegion(Game.effectsImage, 261, 109, 34, 20, 0, posX - 25, posY + 5, 0);
                            break;
                        case 5:
                            g.drawRegion(Game.effectsImage, 295, 109, 34, 19, 0, posX - 25, posY + 5, 0);
                            effectFrame = 0;
                    }
                    if (showEffect) {
                        // Drawn mirrored, 38 pixels right of posX, before the hero.
                        g.drawRegion(Game.effectsImage, 234, 56, 29, 11, Sprite.TRANS_MIRROR, posX + 38, posY + 10, 0);
                    }
                    // The hero sheet is drawn last, over the strip and the extra region.
                    g.drawRegion(images[imageIndex], spriteRects[spriteIndex * 4], spriteRects[spriteIndex * 4 + 1], spriteRects[spriteIndex * 4 + 2], spriteRects[spriteIndex * 4 + 3], transform, (posX + (facing == 1 ? offsetRight[spriteIndex * 2] : offsetLeft[spriteIndex * 2])), (posY + (facing == 1 ? offsetRight[spriteIndex * 2 + 1] : offsetLeft[spriteIndex * 2 + 1])), 0);
                }


            }
        } catch (Exception ex) {
            // Prints state, group, image slot and frame with the exception, so a bad table index
            // can be traced to the sprite that caused it.
            System.out.println(state + " " + animGroup + " " + imageIndex + " err in hero draw>>" + ex + frame);
        }
    }
}
