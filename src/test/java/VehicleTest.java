/*
 * Checks levels 2, 3 and 5, where the hero starts in state 28: speed and scrolling, bounds on
 * height, forward shots and bombs, stalling at a wall, reaching the end, and the crash once life
 * is gone. A helper returns the first current effect of a type, or null, so a test can follow one
 * effect's position from frame to frame.
 */
import org.junit.Test;
import static org.junit.Assert.*;

/** Levels 2, 3 and 5: driving and flying. */
public class VehicleTest extends Phone {

    Effect effect(int type) {
        for (int i = 0; i < game.effects.size(); i++) {
            Effect e = (Effect) game.effects.elementAt(i);
            if (e.type == type) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void speedsUpToItsLimitAndTheMapScrolls() {
        level(2);
        assertEquals(28, game.hero.state);
        hold('6', 20);
        // After 20 frames of '6' speed stays at 12 and scrollX is past 100 while screen x stays 3,
        // so the map moves under the vehicle.
        assertEquals(12, game.hero.speed);
        assertTrue(game.scrollX > 100);
        assertEquals(3, game.hero.posX);
    }

    @Test
    public void movesUpAndDownInsideItsBounds() {
        level(3);
        // Forty frames of '8' reach the lower bound, below 200, and five more leave y as it was;
        // the same holds going up, under 100.
        hold('8', 40);
        int low = game.hero.posY;
        hold('8', 5);
        assertEquals(low, game.hero.posY);
        assertTrue(low > 200);
        hold('2', 60);
        int high = game.hero.posY;
        hold('2', 5);
        assertEquals(high, game.hero.posY);
        assertTrue(high < 100);
    }

    @Test
    public void firesForwardAndTheShotKillsAFish() {
        level(2);
        hold('6', 3);
        step(20);
        // After 23 frames the first opponent slot holds the type-5 fish.
        Enemy fish = game.opponents[0];
        assertEquals(5, fish.type);
        // The hero's top goes 10 px above the fish's top so the forward shot, effect 1, can reach
        // it.
        game.hero.posY = fish.posY - 10;
        hold('5', 1);
        assertNotNull(effect(1));
        step(8);
        assertTrue(fish.dead);
    }

    @Test
    public void stallsAtAWallUntilTheWayIsFree() {
        level(2);
        // Sixty frames of '6' reach a wall that sets stalled; more '6' leaves x fixed until ten
        // frames of '8' clear it.
        hold('6', 60);
        assertTrue(Game.stalled);
        int x = heroX();
        hold('6', 10);
        assertEquals(x, heroX());
        hold('8', 10);
        assertFalse(Game.stalled);
        hold('6', 10);
        assertTrue(heroX() > x);
    }

    @Test
    public void levelThreeRestartsAStalledVehicleByItself() {
        level(3);
        hold('6', 60);
        assertTrue(Game.stalled);
        boolean restarted = false;
        // Within ten frames, and with no key down, speed reaches 4 at least once.
        for (int i = 0; i < 10; i++) {
            step(1);
            restarted |= game.hero.speed == 4;
        }
        assertTrue(restarted);
        // one frame on, the way below the wall is free between two of Hero's restarts: with no 6, it drives on
        step(1);
        int x = heroX();
        hold('8', 12);
        step(10);
        assertTrue(heroX() > x);
    }

    @Test
    public void thePlaneFiresDropsBombsAndTheViewFollowsIt() {
        level(5);
        hold('5', 1);
        assertNotNull(effect(38));
        // '9' drops effect 37, whose posY grows by the next frame.
        hold('9', 1);
        Effect bomb = effect(37);
        int y = bomb.posY;
        step(1);
        assertTrue(bomb.posY > y);
        int scroll = game.scrollY;
        // Moving up with '2' lowers scrollY, and the hero's screen y equals heroScreenY.
        hold('2', 10);
        assertTrue(game.scrollY < scroll);
        assertEquals(game.heroScreenY, game.hero.posY);
    }

    @Test
    public void aBombHitsACommandoBelow() {
        level(5);
        // Down for 60 frames and right for 20 brings a type-15 commando on; the loop keeps the
        // last one found.
        hold('8', 60);
        hold('6', 20);
        Enemy commando = null;
        for (int i = 0; i < game.opponents.length; i++) {
            if (game.opponents[i] != null && game.opponents[i].type == 15) {
                commando = game.opponents[i];
            }
        }
        game.hero.speed = 0;
        // With speed 0, each round puts the hero 40 px left of the commando and drops one bomb;
        // the bound rereads its health every round.
        for (int i = 0; i < commando.health && !commando.dead; i++) {
            game.hero.posX = commando.posX - 40;
            hold('9', 1);
            step(6);
        }
        assertTrue(commando.dead);
    }

    @Test
    public void reachingTheEndLoadsTheNextLevel() {
        level(2);
        // Map row 8, column 94; ten frames of '6' reach level 2's end and load level 3.
        game.hero.posY = 8 * 24 - game.scrollY;
        game.hero.posX = 94 * 24 - game.scrollX;
        hold('6', 10);
        assertEquals(3, Game.levelType);
    }

    @Test
    public void lifeAtZeroCrashesTheVehicleAndTheLevelRestarts() {
        level(3);
        hold('6', 10);
        game.life = 0;
        step(1);
        // Life 0 gives state 37 on the next frame, then gameState 9, then the same level again
        // with life 100 and scrollX 0.
        assertEquals(37, game.hero.state);
        step(20);
        assertEquals(9, game.gameState);
        step(50);
        assertEquals(3, Game.levelType);
        assertEquals(100, game.life);
        assertEquals(0, game.scrollX);
    }
}
