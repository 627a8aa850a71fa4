/*
 * Checks level 1's opening and its basic moves: the 240x320 screen, walking and scrolling both
 * ways, the arrow key, the first wall, jumps, long jumps, walking off an edge and a fatal fall
 * that restarts the level. Positions are map pixels from heroX and heroY, in 24 px cells.
 */
import javax.microedition.lcdui.Canvas;
import org.junit.Test;
import static org.junit.Assert.*;

/** Level 1 on foot: the start, walking, jumping, falling. */
public class StartTest extends Phone {

    @Test
    public void opensOnLevelOneWithTheHeroOnTheGround() {
        level(1);
        assertEquals(240, Game.screenWidth);
        assertEquals(320, Game.screenHeight);
        assertEquals(0, game.hero.state);
        assertTrue(Game.onGround);
        assertEquals(11 * 24, heroY() + game.hero.height);
    }

    @Test
    public void walksBothWaysScrollingAndStopsWhenReleased() {
        level(1);
        int x = heroX();
        hold('6', 12);
        // Twelve frames of '6' move him more than 48 px, two cells, and scroll the map; three
        // frames after release he is in state 0 and stays put.
        assertTrue(heroX() > x + 48);
        assertTrue(game.scrollX > 0);
        step(3);
        assertEquals(0, game.hero.state);
        int stopped = heroX();
        step(5);
        assertEquals(stopped, heroX());
        // Key 4 is pressed and never released, so he faces left and keeps walking left.
        game.keyPressed(Canvas.KEY_NUM0 + 4);
        step(4);
        assertEquals(-1, game.hero.facing);
        assertTrue(heroX() < stopped);
    }

    @Test
    public void arrowKeysWalkToo() {
        level(1);
        int x = heroX();
        // getKeyCode(RIGHT) gives this device's code for the right arrow, which walks him right as
        // '6' does.
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        step(5);
        assertTrue(heroX() > x);
    }

    @Test
    public void aWallStopsHim() {
        level(1);
        hold('6', 30);
        // He stops one cell short of column 7, at x 144.
        assertEquals(7 * 24 - 24, heroX());
        assertTrue(Game.blockedRight);
        assertFalse(Game.blockedLeft);
    }

    @Test
    public void jumpsUpAndLands() {
        level(1);
        int y = heroY();
        hold('2', 2);
        // Two frames of '2' lift him more than 12 px, and twelve more frames land him where he
        // started.
        assertTrue(heroY() < y - 12);
        step(12);
        assertEquals(y, heroY());
        assertEquals(0, game.hero.state);
    }

    @Test
    public void longJumpsRightAndTurnsBeforeJumpingLeft() {
        level(1);
        int x = heroX();
        hold('3', 1);
        step(12);
        assertTrue(heroX() > x + 40);
        assertEquals(0, game.hero.state);
        x = heroX();
        // Facing right, the first '1' only turns him left and leaves x as it was; the second jumps
        // more than 40 px left.
        hold('1', 1);
        assertEquals(-1, game.hero.facing);
        assertEquals(x, heroX());
        hold('1', 1);
        step(12);
        assertTrue(heroX() < x - 40);
        assertEquals(0, game.hero.state);
    }

    @Test
    public void walksOffAnEdgeFallsAndLands() {
        level(1);
        // From row 8 he walks off the edge and lands on the floor at 264 with life still 100.
        place(10, 8);
        hold('6', 6);
        step(10);
        assertEquals(0, game.hero.state);
        assertEquals(11 * 24, heroY() + game.hero.height);
        assertEquals(100, game.life);
    }

    @Test
    public void aFallFromTooHighKillsAndTheLevelRestarts() {
        level(1);
        // Walking off at column 22, row 3 ends in state 5 with life 0; gameState 9 follows, then 0
        // with life 100 and the hero back at column 2.
        place(22, 3);
        hold('6', 6);
        step(20);
        assertEquals(5, game.hero.state);
        assertEquals(0, game.life);
        step(30);
        assertEquals(9, game.gameState);
        step(50);
        assertEquals(0, game.gameState);
        assertEquals(100, game.life);
        assertEquals(2 * 24, heroX());
    }
}
