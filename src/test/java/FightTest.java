/*
 * Plays level 6, where the opponent in slot Hero.opponentIndex is type 24, and checks that it
 * walks up and hits, which keys the hero still answers to, damage to its health, the end sequence
 * that sends the game back to level 1, and the restart after the hero dies. Effects are searched
 * by type in the current list each frame.
 */
import org.junit.Test;
import static org.junit.Assert.*;

/** Level 6: the fist fight with Tiberius, and the game's end. */
public class FightTest extends Phone {

    Enemy tiberius() {
        // Reads the slot whose index Hero keeps in a static field, so it returns whatever Enemy is
        // there now, also after a restart.
        return game.opponents[Hero.opponentIndex];
    }

    boolean effect(int type) {
        for (int i = 0; i < game.effects.size(); i++) {
            if (((Effect) game.effects.elementAt(i)).type == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void tiberiusWalksUpAndHitsTheHero() {
        level(6);
        assertEquals(24, tiberius().type);
        int x = tiberius().posX;
        boolean hitEffect = false;
        // Up to 400 frames with no key, ending once life leaves 100; that single hit must bring it
        // to exactly 90 and show effect 33.
        for (int i = 0; i < 400 && game.life == 100; i++) {
            step(1);
            hitEffect |= effect(33);
        }
        assertTrue(tiberius().posX < x);
        assertEquals(90, game.life);
        assertTrue(hitEffect);
    }

    @Test
    public void theHeroPunchesOrKicksAndNeitherJumpsNorShoots() {
        level(6);
        hold('2', 1);
        hold('#', 1);
        // After '2' and '#' the state is still 0, though on level 1 '#' leads to state 31.
        assertEquals(0, game.hero.state);
        boolean attacked = false;
        for (int i = 0; i < 20 && !attacked; i++) {
            hold('5', 1);
            // State 34 or 35 right after a '5' press counts as an attack; 14 frames then pass
            // before the next try.
            attacked = game.hero.state == 34 || game.hero.state == 35;
            step(14);
        }
        assertTrue(attacked);
    }

    @Test
    public void attacksThrowTiberiusAndCostHimHealth() {
        level(6);
        // A hundred idle frames let Tiberius walk up before the attacks start.
        step(100);
        int health = tiberius().health;
        for (int i = 0; i < 30 && tiberius().health == health; i++) {
            game.life = 100;
            hold('5', 1);
            step(12);
        }
        assertTrue(tiberius().health < health);
    }

    @Test
    public void beatingTiberiusEndsTheGameAndItStartsAgain() {
        level(6);
        game.score = 500;
        Enemy tiberius = tiberius();
        // With health 1, one landed attack ends the fight.
        tiberius.health = 1;
        for (int i = 0; i < 60 && tiberius.health > 0; i++) {
            game.life = 100;
            hold('5', 1);
            step(12);
        }
        assertEquals(5, tiberius.state);
        boolean noInput = false;
        // Runs while the level is still 6; whenever gameState is 18, two frames of '6' must leave
        // posX unchanged.
        for (int i = 0; i < 40 && Game.levelType == 6; i++) {
            if (game.gameState == 18) {
                noInput = true;
                int x = game.hero.posX;
                hold('6', 2);
                assertEquals(x, game.hero.posX);
            }
            step(1);
        }
        assertTrue(noInput);
        assertEquals(1, Game.levelType);
        // Going back to level 1 also zeroes the 500 points set above.
        assertEquals(0, game.score);
    }

    @Test
    public void losingAllLifeRestartsTheFight() {
        level(6);
        step(60);
        game.life = 0;
        step(40);
        assertEquals(9, game.gameState);
        step(50);
        assertEquals(6, Game.levelType);
        assertEquals(100, game.life);
        // The fight starts over with life 100 and Tiberius at health 20.
        assertEquals(20, tiberius().health);
    }
}
