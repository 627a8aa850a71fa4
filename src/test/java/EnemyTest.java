/*
 * Checks enemies across levels 1, 3, 4 and a sweep of all six, through Phone's helpers: each test
 * starts a level, moves the hero with place or by setting his screen position, runs frames, then
 * reads the game's opponents, tiles, effects, score and flags. Map cells are 24 px, and a map x is
 * a screen posX plus scrollX. The map is read as tiles[row][column].
 */
import org.junit.Test;
import static org.junit.Assert.*;

/** Enemies: from the map onto the screen and back, shot, stomped, shooting, falling, the flood. */
public class EnemyTest extends Phone {

    /**
     * Returns the first opponent of that type in slot order, or null when no slot holds one; empty
     * slots are null, so each is checked before its type is read.
     */
    Enemy find(int type) {
        for (int i = 0; i < game.opponents.length; i++) {
            if (game.opponents[i] != null && game.opponents[i].type == type) {
                return game.opponents[i];
            }
        }
        return null;
    }

    /** Drops the hero onto an enemy from just above it. */
    void stompOn(Enemy enemy) {
        game.hero.posX = enemy.posX;
        // posY is the top edge, so taking off the hero's height and 12 more leaves his feet 12 px
        // above the enemy's top.
        game.hero.posY = enemy.posY - game.hero.height - 12;
        // State 6 is set by hand, in place of the state 0 that place leaves, so the five frames
        // run from it.
        game.hero.state = 6;
        step(5);
    }

    @Test
    public void spawnsAsItsColumnComesOnScreen() {
        level(1);
        // Before the hero comes near, row 10, column 13 still holds its map letter and no type-0
        // opponent exists.
        assertEquals('a', game.tiles[10][13]);
        assertNull(find(0));
        place(8, 8);
        Enemy trap = find(0);
        // Spawning clears the cell to a space, and screen x plus scrollX gives back the cell's map
        // x, 13 * 24 = 312; its bottom sits on the top of row 11, 264.
        assertEquals(' ', game.tiles[10][13]);
        assertEquals(13 * 24, trap.posX + game.scrollX);
        assertEquals(11 * 24, trap.posY + trap.height);
        int scroll = game.scrollX;
        hold('6', 6);
        assertTrue(game.scrollX > scroll);
        // After scrolling right the sum is still 312, so the opponent keeps its map place while
        // its screen x drops by the scroll.
        assertEquals(13 * 24, trap.posX + game.scrollX);
    }

    @Test
    public void walksIntoAWallGoesBackIntoTheMapAndComesAgain() {
        level(1);
        place(59, 10);
        assertNotNull(find(16));
        // After eighty frames no type-16 opponent is left, and 'q' is back in the map at row 10,
        // column 58.
        step(80);
        assertNull(find(16));
        assertEquals('q', game.tiles[10][58]);
        // Leaving for column 40 and coming back to 59 brings it out of the map again.
        place(40, 10);
        place(59, 10);
        assertNotNull(find(16));
    }

    @Test
    public void shotsKillAnEnemyThroughItsOwnEnd() {
        level(1);
        place(21, 10);
        hold('#', 1);
        Enemy shooter = find(4);
        // Up to four rounds of one '5' press and four frames; the loop stops early once no type-4
        // opponent is left, and the saved reference still shows it dead.
        for (int i = 0; i < 4 && find(4) != null; i++) {
            hold('5', 1);
            step(4);
        }
        assertTrue(shooter.dead);
        assertNull(find(4));
    }

    @Test
    public void aShotHitsAnEnemyBetweenTheGunAndItsFirstEndPoint() {
        level(1);
        place(21, 10);
        hold('#', 1);
        Enemy shooter = find(4);
        // the gun is 49 px ahead of the hero, the shot's first end point 48 px further
        shooter.posX = game.hero.posX + 60;
        hold('5', 1);
        step(2);
        // At 60 px ahead the enemy lies past the gun at 49 and before 49 + 48 = 97, so one shot
        // gives one hit.
        assertEquals(1, shooter.hitsTaken);
    }

    @Test
    public void anEnemyShotHurtsTheHero() {
        level(1);
        place(24, 10);
        boolean shot = false;
        // Runs up to 40 frames while life is still 100; each frame every effect is checked for
        // type 20, since one can be gone by the time life drops.
        for (int i = 0; i < 40 && game.life == 100; i++) {
            step(1);
            for (int e = 0; e < game.effects.size(); e++) {
                shot |= ((Effect) game.effects.elementAt(e)).type == 20;
            }
        }
        assertTrue(shot);
        assertTrue(game.life < 100);
        assertTrue(game.hero.hurt);
    }

    @Test
    public void aStompKillsTypeFourteen() {
        level(1);
        place(34, 10);
        stompOn(find(14));
        assertNull(find(14));
        // One stomp brings the score to exactly 100.
        assertEquals(100, game.score);
    }

    @Test
    public void aStompedTurretLeavesItsRemainsInTheFloor() {
        level(4);
        place(7, 10);
        stompOn(find(19));
        assertNull(find(19));
        // The stomped turret leaves '&' at row 11, column 10.
        assertEquals('&', game.tiles[11][10]);
    }

    @Test
    public void aFallingRockLandsAndFallsAgain() {
        level(1);
        place(18, 10);
        Enemy rock = find(1);
        int landings = 0;
        boolean again = false;
        for (int i = 0; i < 60; i++) {
            step(1);
            // Counts each frame on which the rock is finished with frame 1.
            landings += rock.finished && rock.frame == 1 ? 1 : 0;
            // Turns true once the rock's screen y is negative after at least one landing.
            again |= landings > 0 && rock.posY < 0;
        }
        assertTrue(landings >= 2);
        assertTrue(again);
        // Each counted landing must have added at least 100 to the score.
        assertTrue(game.score >= landings * 100);
    }

    @Test
    public void theFloodRisesStrikesAndTheRockFalls() {
        level(1);
        place(38, 10);
        Enemy flood = find(12);
        int y = flood.posY;
        step(4);
        // A smaller posY means the flood has moved up the screen.
        assertTrue(flood.posY < y);
        step(10);
        assertTrue(game.struck);
        assertTrue(game.settled);
        place(46, 10);
        Enemy rock = find(13);
        step(4);
        // Four frames after placing at column 46, the type-13 rock's screen y is below the top of
        // row 4, 96 - scrollY.
        assertTrue(rock.posY > 4 * 24 - game.scrollY);
        step(20);
        assertTrue(rock.dead);
        assertEquals(100, game.score);
    }

    @Test
    public void touchingTheFloodKills() {
        level(1);
        place(38, 10);
        // Fourteen frames let the flood rise and strike as in the test above; six frames in it at
        // column 43 bring gameState 9, the value the fatal tests also reach.
        step(14);
        place(43, 10);
        step(6);
        assertEquals(9, game.gameState);
    }

    @Test
    public void theBossHoldsTheViewUntilShotDead() {
        level(3);
        // Screen x is set so his map x is column 72, and walking right brings the type-9 boss on.
        game.hero.posX = 72 * 24 - game.scrollX;
        hold('6', 20);
        Enemy boss = find(9);
        assertTrue(game.bossFight);
        int scroll = game.scrollX;
        hold('6', 10);
        // While bossFight holds, walking right leaves scrollX where it was.
        assertEquals(scroll, game.scrollX);
        for (int i = 0; i < 20 && !boss.dead; i++) {
            // Each round refills life and puts the hero 20 px below the boss's top before firing,
            // so he lives through up to twenty rounds.
            game.life = 100;
            game.hero.posY = boss.posY + 20;
            hold('5', 1);
            step(3);
        }
        assertTrue(boss.dead);
        assertFalse(game.bossFight);
        hold('6', 10);
        assertTrue(game.scrollX > scroll);
    }

    @Test
    public void everyEnemyTypeStandsInAMapAndActsWithoutAnError() {
        // System.out is swapped for a buffer during the sweep and put back in finally, even if a
        // step throws, so what the game printed can be searched afterwards.
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        boolean seen[] = new boolean[25];
        try {
            System.setOut(new java.io.PrintStream(printed));
            for (int n = 1; n <= 6; n++) {
                level(n);
                // Every fourth column of each level is visited by setting the hero's screen x,
                // with three frames each and life refilled before each.
                for (int col = 0; col < game.tiles[0].length; col += 4) {
                    game.hero.posX = col * 24 - game.scrollX;
                    for (int f = 0; f < 3; f++) {
                        game.life = 100;
                        step(1);
                    }
                    for (int i = 0; i < game.opponents.length; i++) {
                        if (game.opponents[i] != null) {
                            seen[game.opponents[i].type] = true;
                        }
                    }
                }
            }
        } finally {
            System.setOut(out);
        }
        for (int type = 0; type < seen.length; type++) {
            // Every type from 0 to 24 must have been seen, except 11.
            assertTrue("type " + type, seen[type] || type == 11);
        }
        // Lowercasing catches "err" in any case, such as "Error" or "ERR".
        assertEquals(-1, printed.toString().toLowerCase().indexOf("err"));
    }
}
