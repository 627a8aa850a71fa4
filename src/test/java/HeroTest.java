/*
 * Checks the hero's moves on levels 1 and 4 against fixed cells of those maps, reading Game's
 * static flags, hero state numbers and map positions through heroX and heroY. Cells are 24 px, so
 * a bottom at 11 * 24 means he stands on row 10, above floor row 11. Keys go through Phone.hold,
 * except for the ledge, where raw presses and releases let two keys overlap.
 */
import org.junit.Test;
import static org.junit.Assert.*;

/** The hero on foot and the map around him: ladders, ropes, ledges, platforms, crouch, shots, the exit. */
public class HeroTest extends Phone {

    @Test
    public void climbsALadderUpAndDown() {
        level(1);
        place(16, 10);
        // Column 16, row 10 of level 1 is on a ladder.
        assertTrue(Game.onLadder);
        hold('2', 1);
        assertEquals(21, game.hero.state);
        // Forty frames of '2' reach the top, where state is 0 again and his bottom rests at 4 * 24
        // = 96.
        hold('2', 40);
        assertEquals(0, game.hero.state);
        assertEquals(4 * 24, heroY() + game.hero.height);
        assertTrue(Game.atLadderTop);
        hold('8', 1);
        assertEquals(21, game.hero.state);
        // Forty frames of '8' bring him back down to the floor at 264.
        hold('8', 40);
        assertEquals(0, game.hero.state);
        assertEquals(11 * 24, heroY() + game.hero.height);
    }

    @Test
    public void ladderFlagsHoldOnTheLadderOnly() {
        level(1);
        place(15, 10);
        assertFalse(Game.onLadder);
        place(16, 10);
        assertTrue(Game.onLadder);
        assertFalse(Game.atLadderTop);
        // At the ladder top atLadderTop and onGround both hold; one column over, atLadderTop
        // clears.
        place(16, 3);
        assertTrue(Game.atLadderTop);
        assertTrue(Game.onGround);
        place(17, 3);
        assertFalse(Game.atLadderTop);
    }

    @Test
    public void grabsARopeMovesAlongItAndDrops() {
        level(1);
        place(40, 10);
        // Two frames of '2' at column 40 catch the rope, state 22, with his top at 7 * 24 = 168.
        hold('2', 2);
        assertEquals(22, game.hero.state);
        assertEquals(7 * 24, heroY());
        int x = heroX();
        hold('6', 1);
        // Pressing '6' on the rope gives state 27, and x grows over the next frames.
        assertEquals(27, game.hero.state);
        step(2);
        assertTrue(heroX() > x);
        // Forty frames with no key end with state 0 and his bottom on the floor at 264.
        step(40);
        assertEquals(0, game.hero.state);
        assertEquals(11 * 24, heroY() + game.hero.height);
    }

    @Test
    public void climbsUpFromTheRopeAndDropsOff() {
        level(1);
        place(40, 10);
        hold('2', 2);
        // A further '2' on the rope gives state 20, and twenty frames later he is back in state
        // 22.
        hold('2', 1);
        assertEquals(20, game.hero.state);
        step(20);
        assertEquals(22, game.hero.state);
        hold('8', 1);
        step(10);
        assertEquals(0, game.hero.state);
    }

    @Test
    public void hangsFromALedgeAndPullsUp() {
        level(1);
        hangBesideTheWall();
        assertEquals(8, game.hero.state);
        // Hanging puts his top at the wall's top, 8 * 24 = 192.
        assertEquals(8 * 24, heroY());
        hold('2', 1);
        // After '2' and six frames his bottom rests at 192, at column 64.
        step(6);
        assertEquals(0, game.hero.state);
        assertEquals(8 * 24, heroY() + game.hero.height);
        assertEquals(64 * 24, heroX());
    }

    @Test
    public void letsGoOfALedge() {
        level(1);
        hangBesideTheWall();
        hold('8', 1);
        step(6);
        assertEquals(0, game.hero.state);
        // Letting go with '8' drops him to the floor at 264.
        assertEquals(11 * 24, heroY() + game.hero.height);
    }

    @Test
    public void ledgeFlagHoldsBesideAWallTopOnly() {
        level(1);
        place(63, 10);
        // Only y changes after place, so step(1) works out canHang with his top at row 8.
        game.hero.posY = 8 * 24 - game.scrollY;
        step(1);
        assertTrue(Game.canHang);
        // hangX and hangY are screen values; with the scroll added they give column 63, row 8.
        assertEquals(8 * 24, game.hangY + game.scrollY);
        assertEquals(63 * 24, game.hangX + game.scrollX);
        // Two columns back from the wall, canHang is false.
        place(61, 10);
        game.hero.posY = 8 * 24 - game.scrollY;
        step(1);
        assertFalse(Game.canHang);
    }

    @Test
    public void standsAndWalksOnPlatforms() {
        level(1);
        // place(30, 9) sets his bottom at 240, one row above the floor, where onPlatform holds.
        place(30, 9);
        assertTrue(Game.onPlatform);
        step(10);
        assertEquals(0, game.hero.state);
        assertEquals(10 * 24, heroY() + game.hero.height);
        // Walking right off the platform lands him on the floor at 264 with onPlatform false.
        hold('6', 10);
        step(10);
        assertFalse(Game.onPlatform);
        assertEquals(11 * 24, heroY() + game.hero.height);
    }

    @Test
    public void wallFlagsBesideAWallOnly() {
        level(1);
        // At column 11 there is a wall to his left only; at column 12 blockedLeft clears.
        place(11, 10);
        assertTrue(Game.blockedLeft);
        assertFalse(Game.blockedRight);
        place(12, 10);
        assertFalse(Game.blockedLeft);
    }

    @Test
    public void crouchesAndStandsAgain() {
        level(1);
        hold('8', 1);
        // '8' gives state 30, which turns back to 0 within three frames.
        assertEquals(30, game.hero.state);
        step(3);
        assertEquals(0, game.hero.state);
    }

    @Test
    public void shootsFromThePoseAimsAndLeavesIt() {
        level(1);
        // '#' enters state 31; one '5' makes one effect, gone five frames later.
        hold('#', 1);
        assertEquals(31, game.hero.state);
        hold('5', 1);
        step(1);
        assertEquals(1, effects());
        step(5);
        assertEquals(0, effects());
        // '8' and '2' set frame 3 and 2; walking with '6' keeps state 31, and a second '#' returns
        // to 0.
        hold('8', 1);
        assertEquals(3, game.hero.frame);
        hold('2', 1);
        assertEquals(2, game.hero.frame);
        hold('6', 4);
        step(2);
        assertEquals(31, game.hero.state);
        hold('#', 1);
        assertEquals(0, game.hero.state);
    }

    @Test
    public void aHundredShotsEmptyTheGunAndEndThePose() {
        level(1);
        hold('#', 1);
        for (int i = 0; i < 100; i++) {
            // State 31 holds before each of the 100 shots; after the last it is 0, and '#' no
            // longer enters it.
            assertEquals(31, game.hero.state);
            hold('5', 1);
            step(2);
        }
        assertEquals(0, game.hero.state);
        hold('#', 1);
        assertEquals(0, game.hero.state);
    }

    @Test
    public void landingOnTheExitLoadsTheNextLevel() {
        level(1);
        // From column 71, row 9, walking right reaches the exit; level 2 starts in state 28, the
        // state VehicleTest also opens with.
        place(71, 9);
        hold('6', 8);
        step(12);
        assertEquals(2, Game.levelType);
        assertEquals(28, game.hero.state);
    }

    @Test
    public void levelFourHasEveryFeature() {
        // Level 4 repeats ladder, with its top at 5 * 24 = 120, rope, platform, ledge and exit at
        // its own cells, and its exit leads to level 5.
        level(4);
        place(31, 10);
        hold('2', 1);
        hold('2', 40);
        assertEquals(5 * 24, heroY() + game.hero.height);
        place(41, 10);
        hold('2', 2);
        assertEquals(22, game.hero.state);
        place(14, 8);
        assertTrue(Game.onPlatform);
        place(23, 10);
        game.hero.posY = 8 * 24 - game.scrollY;
        step(1);
        assertTrue(Game.canHang);
        place(71, 9);
        hold('6', 8);
        step(12);
        assertEquals(5, Game.levelType);
    }

    /** Jumps beside the 3-high wall of level 1 and holds toward it while falling. */
    void hangBesideTheWall() {
        place(63, 10);
        game.keyPressed(javax.microedition.lcdui.Canvas.KEY_NUM2);
        step(1);
        // '6' goes down one frame into the jump, before '2' is released, and stays down for eight
        // frames of the fall.
        game.keyPressed(javax.microedition.lcdui.Canvas.KEY_NUM6);
        game.keyReleased(javax.microedition.lcdui.Canvas.KEY_NUM2);
        step(8);
        game.keyReleased(javax.microedition.lcdui.Canvas.KEY_NUM6);
        step(1);
    }

    int effects() {
        return game.effects.size();
    }
}
