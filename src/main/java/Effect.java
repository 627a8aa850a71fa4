/*
 * A short-lived sprite from effectsImage that Game steps and draws once per frame through render.
 * A still one counts through six animation frames and ends. A moving one advances by its speed and
 * checks the strip it swept, against foes for types 1, 37 and 38 and against the hero otherwise.
 * It ends on a hit or off screen, and Game drops it once done is set.
 */
import javax.microedition.lcdui.Graphics;

public class Effect {

    private Game game;
    int posX;
    int posY;
    int width;
    int height;
    int speedX;
    int speedY;
    byte type;
    byte frame;
    boolean done;

    /**
     * A shot that moves by (vx, vy) each frame, or, standing still, an animation that plays once.
     */
    public Effect(int x, int y, int w, int h, int vx, int vy, boolean flag, int ty, int a, int b, Game app) {
        game = app;
        posX = x;
        posY = y;
        // Zero or negative sizes fall back to 24 by 24.
        width = w > 0 ? w : 24;
        height = h > 0 ? h : 24;
        speedX = vx;
        speedY = vy;
        type = (byte) ty;
    }

    public void render(Graphics g) {
        if (speedX == 0 && speedY == 0) {
            frame++;
            done = frame >= 6;
        } else {
            posX += speedX;
            posY += speedY;
            // the path it covered in this frame, from where it was to where it is
            int x = Math.min(posX, posX - speedX);
            int y = Math.min(posY, posY - speedY);
            int w = width + Math.abs(speedX);
            int h = height + Math.abs(speedY);
            boolean gone = posX + width < 0 || posX > Game.screenWidth || posY + height < 0 || posY > Game.screenHeight;
            if (type == 1 || type == 37 || type == 38) {
                // the hero's shots
                for (int i = 0; i < game.opponents.length && !done; i++) {
                    Enemy e = game.opponents[i];
                    if (e != null && !e.finished && Game.hits(x, y, w, h, e.posX, e.posY, e.width, e.height)) {
                        e.hitsTaken++;
                        e.finished = e.hitsTaken >= e.health;
                        done = true;
                    }
                }
            } else if (Game.hits(x, y, w, h, game.hero.posX, game.hero.posY, game.hero.width, game.hero.height)) {
                // While hurt stays set, further hits cost no life but still end the shot.
                if (!game.hero.hurt) {
                    game.hero.hurt = true;
                    game.life -= 5;
                }
                done = true;
            }
            done |= gone;
        }
        g.drawRegion(Game.effectsImage, frame * width, 0, width, height, 0, posX, posY, Graphics.TOP | Graphics.LEFT);
    }
}
