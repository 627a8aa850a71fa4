/*
 * Drives one on-screen enemy per instance. A numeric type picks one of many per-frame behaviours,
 * and each acts on the shared Game state: hero position and hurt flag, life, score, tiles and
 * spawned Effect objects. render is the per-frame entry point. It calls update, which runs the
 * type's branch and then sets the mirroring and the absolute frame index into Game's shared frame
 * tables, and then render draws that region from the static images array. loadImages must have
 * filled the slot that imageIndex names before render draws. The fighting types use setState and
 * checkAttack as a small state machine, and several movers steer through moveTowards, which writes
 * speedX and speedY.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Every counter here (timer, delay, phase, turnCount, hitsTaken) counts update calls rather than
 * time, and each render call runs exactly one update.
 */
public class Enemy {

	/**
	 * Back-reference used for everything outside this object: the hero, life, score, tiles,
	 * scrolling and spawning of effects.
	 */
	private Game game;
	int posX;
	int posY;
	int width;
	int height;
	/**
	 * Horizontal distance from the hero's centre to this enemy's centre, positive when the enemy
	 * is to the right; most branches recompute it at the start of each update.
	 */
	int offsetX;
	/**
	 * Vertical distance between the enemy's top and the hero's top, positive when the enemy is
	 * lower on screen.
	 */
	int offsetY;
	/**
	 * Either 1 or -1. A value of 1 selects Game.offsetsRight and mirrored drawing, and it is
	 * multiplied into every step size, so any other value would scale the movement.
	 */
	byte direction;
	/**
	 * Selects the branch in update; a value with no case (for example 11) runs only the shared
	 * code after the switch.
	 */
	byte type;
	boolean dead;
	/**
	 * Marks the end of the active behaviour. Most branches react on a later update by spawning an
	 * Effect and setting dead, while types 1, 13, 18 and 22 first play a closing animation or
	 * movement.
	 */
	boolean finished;
	/**
	 * Direction flag for back-and-forth frame animations: while true the frame counts down (or up
	 * in types 0 and 2) until it reaches its end, and then the flag flips.
	 */
	boolean rising;
	/**
	 * In the patrolling branches, the signed distance walked from the patrol start; walking
	 * continues only while its magnitude stays below 24<<1 = 48.
	 */
	private int targetX;
	/**
	 * Pause counter for patrols, cycling 0 to 6. The enemy walks only while it is 0 and reverses
	 * when it wraps back to 0.
	 */
	private int turnCount;
	private int roll;
	/**
	 * For type 24 this counts down on each STATE_ATK_THROWN, and reaching 0 starts the death
	 * state; type 22 instead compares hitsTaken against it.
	 */
	public byte health = 1;
	public byte hitsTaken;
	/**
	 * Holds STATE_ constants for the fighter types; type 22 uses its own 0–5 codes and type 10
	 * uses 0/1 in this same field.
	 */
	protected byte state = 0;
	/**
	 * Slot in the static images array drawn by render; setState and type 22 switch it between
	 * slots.
	 */
	private byte imageIndex;
	private byte flip;
	/**
	 * Frame number relative to Game.frameBase[kind]; the absolute index is built into frameIndex
	 * at the end of update.
	 */
	public byte frame;
	/**
	 * Step counter for type 10's drawing sequence; values 1 to 4 draw regions and anything past
	 * that resets it.
	 */
	public byte phase;
	public byte timer;
	/**
	 * Absolute frame index into Game.frameRects (4 entries per frame) and the offset tables (2
	 * entries per frame). It is set at the end of update, so hit tests inside update use the
	 * previous update's frame unless a branch recomputes it first.
	 */
	private byte frameIndex;
	/**
	 * Per-update velocity in pixels, set directly or by moveTowards; as a byte it holds only
	 * -128..127.
	 */
	public byte speedX;
	public byte speedY;
	public byte kind;
	private byte delay;
	/**
	 * Grid cell and the tile character this enemy replaced; when the enemy is removed by the
	 * free-space check, the character is written back into game.tiles at this cell.
	 */
	int column;
	int row;
	char tile;
	static boolean armed;
	/**
	 * Shared by all enemies; type 3 falls at 14 per update while it is set.
	 */
	static boolean heroJumping;
	/**
	 * Ten slots shared by every enemy; only the slots that loadImages fills for the current
	 * Game.levelType are non-null.
	 */
	public static Image[] images;
	/**
	 * Scratch distances written by moveTowards and kept between calls.
	 */
	int absDx,absDy;

	/**
	 * Stores the arguments as given. d, hlth, ty, img and frameKind are cast to byte, so values
	 * outside -128..127 wrap. state starts at 0 (STATE_EMPTY), and all counters and flags start at
	 * zero or false.
	 */
	public Enemy(int x, int y, int w, int h, int d, int hlth, int ty, int img,
			int frameKind, Game app, int col, int rw, char oldTile) {
		game = app;
		posX = x;
		posY = y;
		width = w;
		height = h;
		direction = (byte) d;
		type = (byte) ty;
		imageIndex = (byte) img;
		kind = (byte) frameKind;
		health = (byte) hlth;
		column = col;
		row = rw;
		tile = oldTile;
	}

	/**
	 * Replaces the whole images array with a fresh ten-slot array, then loads only the files for
	 * Game.levelType. An image loaded for an earlier level is therefore gone after the next call,
	 * even for a slot the new level does not fill.
	 */
	public static void loadImages() {
		try {

			images = new Image[10];
			if (Game.levelType == 1) {
				images[0] = Image.createImage("/OT.png");
				images[4] = Image.createImage("/bug.png");

			}

			if (Game.levelType == 6) {
				images[1] = Image.createImage("/tiberius_1.png");
				images[2] = Image.createImage("/tiberius_2.png");
				images[6] = Image
						.createImage("/effects_L6.png");

			}
			if (Game.levelType == 5) {
				images[4] = Image.createImage("/enemyPlaneCrash.png");
				images[5] = Image.createImage("/commando.png");
				images[6] = Image.createImage("/parachute.png");
				images[1] = Image.createImage("/tiberius_1.png");
			}
			if (Game.levelType == 4) {
				images[5] = Image.createImage("/atlantean_2.png");
				images[6] = Image.createImage("/bees.png");
				images[7] = Image.createImage("/atlantean_1.png");

			}
			// Level types 2 and 3 share the fish slots 1, 2 and 7; type 3 additionally fills slot
			// 3 below.
			if (Game.levelType == 2 || Game.levelType == 3) {

				images[1] = Image.createImage("/bigfish.png");
				images[2] = Image.createImage("/smallfish.png");
				images[7] = Image.createImage("/jillyfish.png");
			}

			if (Game.levelType == 3) {

				images[3] = Image.createImage("/monster.png");
			}

		} catch (Exception ex) {
			// A failed load stops the remaining loads in this call: slots already filled keep
			// their images and the rest stay null, which later surfaces as a draw error in render.
			System.out.println("Error in Enemy Image Creation :"
					+ ex.toString());
		}
	}

	/**
	 * Chooses the next fighting state when the hero is standing still. Type 24 calls it every
	 * sixth idle update. It first refreshes offsetX/offsetY and then branches on distance, so it
	 * must run after the hero's position is current for the frame.
	 */
	public void checkAttack() {
		try {
			offsetX = (posX + (width >> 1))
					- (game.hero.posX + (game.hero.width >> 1));
			offsetY = posY - (game.hero.posY);
			// Worked example: with height 60, width 40 and hero width 30, the close range is
			// |offsetY| < 30 and |offsetX| < 30 + 8 = 38.
			if (Math.abs(offsetY) < height >> 1
					&& Math.abs(offsetX) < game.hero.width + width / 5) {
				// With life strictly between 50 and 90 the enemy attacks outright. Otherwise it
				// mostly shows a hit reaction. Each else-if draws a fresh random number, so some
				// updates leave the state unchanged.
				if (game.life < 90 && game.life > 50) {
					if (Game.random(0, 100) < 50) {
						setState(Enemy.STATE_ATK_PUNCH);
					} else if (Game.random(0, 100) > 50)
						setState(Enemy.STATE_ATK_KICK);
				} else {
					if (Game.random(0, 100) < 70) {
						setState(Enemy.STATE_HITSEFFECT);
					} else if (Game.random(0, 100) > 70) {
						setState((byte) Game.random(Enemy.STATE_ATK_PUNCH,
								Enemy.STATE_ATK_KICK));
					}

				}
			} else if (Math.abs(targetX) < (24 << 1)
					&& turnCount == 0) {
				// Outside close range but still inside the patrol span with no pause running,
				// there is roughly a 25% chance of the rarer branch, and most other draws start a
				// punch or kick.
				if (Game.random(0, 100) < 25) {
					if (Game.random(0, 100) < 10) {
						setState((byte) Game.random(Enemy.STATE_ATK_PUNCH,
								Enemy.STATE_ATK_KICK));
					} else if (Game.random(0, 100) > 15)
						setState(Enemy.STATE_EMPTY);
				} else if (Game.random(0, 100) > 25) {
					setState((byte) Game.random(Enemy.STATE_ATK_PUNCH,
							Enemy.STATE_ATK_KICK));
				}

			}

		} catch (Exception ex) {
			System.out.println("err in OppenentHitWhileHeroStand" + ex);
		}

	}

	/**
	 * Resetting delay and timer first means every state's frame pacing starts from zero. Each case
	 * then picks the image slot and first frame of its animation: 0 for idle, hit and walk, 4 for
	 * punch, 8 for kick, 12 on slot 2 for death and 18 on slot 2 for being thrown. A value with no
	 * case still resets both counters but keeps the old state.
	 */
	public void setState(byte val) {
		delay = 0;
		timer = 0;
		switch (val) {
		case Enemy.STATE_EMPTY:
		case Enemy.STATE_HITSEFFECT:
		case Enemy.STATE_WALK:
			state = val;
			imageIndex = 1;
			frame = 0;
			break;
		case Enemy.STATE_ATK_PUNCH:
			state = val;
			imageIndex = 1;
			frame = 4;
			break;
		case Enemy.STATE_ATK_KICK:
			state = val;
			imageIndex = 1;
			frame = 8;
			break;
		case Enemy.STATE_ATK_DIE:
			state = val;
			imageIndex = 2;
			frame = 12;
			break;
		case Enemy.STATE_ATK_THROWN:
			// Each throw costs one health point, clamped at zero. With the default health 1, the
			// first throw brings it to 0, and the recursive call below at once replaces slot
			// 2/frame 18 with the death setup (slot 2, frame 12).
			if (health > 0)
				health--;
			else
				health = 0;
			state = val;
			imageIndex = 2;
			frame = 18;
			if (health == 0)
				setState(Enemy.STATE_ATK_DIE);
			System.out.println("hitCounter " + health);
			break;
		}

	}

	/**
	 * Game.random is called with these values as numeric bounds. A range from STATE_EMPTY to
	 * STATE_ATK_THROWN spans 0 to 4 and therefore includes STATE_WALK (3), so renumbering changes
	 * which states those calls can pick.
	 */
	private static final byte STATE_EMPTY = 0;
	private static final byte STATE_ATK_PUNCH = 1;
	private static final byte STATE_ATK_KICK = 2;
	private static final byte STATE_ATK_THROWN = 4;
	private static final byte STATE_WALK = 3;
	private static final byte STATE_ATK_DIE = 5;
	private static final byte STATE_HITSEFFECT = 6;

	/**
	 * Called only from render with the same Graphics, which lets types 10, 12 and 23 draw extra
	 * pieces before the main sprite. The switch runs the type's behaviour, and the code after it
	 * fixes mirroring and frameIndex. After the try block, any enemy whose area game.isFree
	 * reports as blocked is removed.
	 */
	private void update(Graphics g2) {
		try {
			switch (type) {
			case 0:
				// Back-and-forth animation with pauses. Rising steps the frame 0→4, then delay is
				// set to 1 and counts 1..10 before wrapping to 0, holding frame 4 for about ten
				// updates. The frame then falls back to 0, where the same pause happens again.
				if (delay == 0) {
					if (rising) {
						frame = (byte) (frame < 4 ? frame + 1 : 4);
						rising = (frame != 4);
						delay = (byte) (rising == false ? 1 : 0);
					} else {
						frame = (byte) (frame > 0 ? frame - 1 : 0);
						rising = (frame == 0);
						delay = (byte) (rising == false ? 0 : 1);
					}
				} else {
					delay = (byte) (delay < 10 ? delay + 1 : 0);
				}
				// The assignment inside the condition stores the hit test straight into hero.hurt,
				// so the empty body is intended. Damage is possible only on frames 0 and 1 and
				// only when the hero is not already hurt.
				if ((frame < 2)
						&& (game.hero.hurt == false)
						&& (game.hero.hurt = Game.hits(game.hero.posX,
								game.hero.posY, game.hero.width,
								game.hero.height, posX
										+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
												: Game.offsetsLeft[frameIndex * 2]),
								posY
										+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
												: Game.offsetsLeft[frameIndex * 2 + 1]),
								Game.frameRects[frameIndex * 4 + 2],
								Game.frameRects[frameIndex * 4 + 3]))) {

				}

				break;
			case 1:
				// After landing, timer is not changed in this branch, so when it is 0 the frame
				// advances every update through 1..3. At 4 the object resets to frame 0 and starts
				// a new fall from above the screen.
				if (finished) {
					if (timer == 0) {
						frame++;
						if (frame > 3) {
							frame = 0;
							turnCount = 0;
							finished = false;
							// Screen x is rebuilt from the stored column and the current
							// game.scrollX, so the object reappears over its own column even after
							// the view has scrolled.
							posX = column * 24 - game.scrollX;
							posY = -height;
						}
					}
				} else {
					// Falls a fixed 18 pixels per update with no acceleration. Landing is tested
					// after the move, so a platform thinner than 18 pixels can be passed through.
					posY += 18;
					targetX = posX + (width >> 1);
					turnCount = 0;
					if (isOnPlatform()) {
						finished = true;
						game.score += 100;
					} else {
						game.track(this);
						if (game.hero.hurt == false
								&& (game.hero.hurt = Game.hits(
										game.hero.posX,
										game.hero.posY,
										game.hero.width,
										game.hero.height,
										posX
												+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
														: Game.offsetsLeft[frameIndex * 2]),
										posY
												+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
														: Game.offsetsLeft[frameIndex * 2 + 1]),
										Game.frameRects[frameIndex * 4 + 2],
										Game.frameRects[frameIndex * 4 + 3]))) {
							// A hit costs 2 life and ends the fall just as landing does, so the
							// same restart sequence follows.
							game.hero.hurt = true;
							game.life -= 2;
							finished = true;
						}
					}
				}
				break;
			case 2:
				if (delay == 0) {
					if (rising) {
						frame = (byte) (frame < 4 ? frame + 1 : 4);
						rising = (frame != 4);
						delay = (byte) (rising == false ? 1 : 0);
					} else {
						frame = (byte) (frame > 0 ? frame - 1 : 0);
						rising = (frame == 0);
						delay = (byte) (rising == false ? 0 : 1);
					}
				} else {
					delay = (byte) (delay < 10 ? delay + 1 : 0);
				}
				if ((frame < 2)
						&& (game.hero.hurt == false)
						&& (game.hero.hurt = Game.hits(game.hero.posX,
								game.hero.posY, game.hero.width,
								game.hero.height, posX
										+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
												: Game.offsetsLeft[frameIndex * 2]),
								posY
										+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
												: Game.offsetsLeft[frameIndex * 2 + 1]),
								Game.frameRects[frameIndex * 4 + 2],
								Game.frameRects[frameIndex * 4 + 3]))) {

				}

				break;
			case 3:
				// The fall speed is 14 while heroJumping is set or the hero is ready; otherwise
				// the object moves up 2 pixels per update.
				if (heroJumping)
					speedY = 14;
				else if (!game.hero.ready)
					speedY = -2;
				else
					speedY = 14;
				posY += speedY;
				frame = 11;
				// Checking dead first makes the 15-point damage apply once; dead also stops
				// further hits.
				if (dead == false
						&& Game.hits(posX, posY, 5, 16, game.hero.posX,
								game.hero.posY, game.hero.width,
								game.hero.height + 2)) {
					game.life -= 15;
					dead = true;
				}
				break;
			case 4:
				// Patrolling shooter. Within close range it turns to face the hero and fires.
				// Otherwise it walks 3 pixels per update until the patrol limit and then pauses
				// and turns.
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				if (finished) {
					game.spawn(new Effect(posX, posY, 0, 0, 0, 0, false,
							17, 0, 0, game));
					dead = true;
					break;
				} else if (Math.abs(offsetY) < (height >> 1)
						&& Math.abs(offsetX) < game.hero.width + (width * 3)
								/ 2) {
					direction = (byte) ((offsetX > 0) ? -1
							: 1); /* turn AI towards HERO */
					// Every ninth update the frame toggles between 0 and 1, and a shot is spawned
					// on each switch to frame 1. The shot moves 20 pixels times direction
					// horizontally, and its vertical speed comes from Game.sin(0).
					timer++;
					if (timer > 8) {
						timer = 0;
						frame = (byte) (frame == 0 ? 1 : 0);
						if (frame == 1) {
							game.spawn(new Effect(posX
									+ (direction > 0 ? 60 : 8), posY
									+ 30, 4, 4, 20 * direction, -(24
									* Game.sin(0) >> 9),
									false, 20, 0, 0, game));
						}
						if (delay != 0)
							delay++;
						if (delay > 10) {
							delay = 0;
							frame = 0;
						}
					}
				} else {
					// Patrol trace from targetX 0: steps of 24>>3 = 3 reach 48 after 16 updates.
					// Then each turnCount step waits 3 updates, and after 7 steps (0→6→0) the
					// enemy reverses and jumps 24>>2 = 6 pixels back inside the span.
					if ((Math.abs(targetX) < (24 << 1))
							&& turnCount == 0) {
						targetX += (24 >> 3) * direction;
						posX += (24 >> 3) * direction;
						if (rising) {
							frame = (byte) (frame > 0 ? frame - 1 : 0);
							if (frame <= 0) {
								rising = false;
							}
						} else {
							frame = (byte) (frame < 0 ? frame + 1 : 0);
							if (frame >= 0) {
								rising = true;
							}
						}
					} else {
						timer++;
						// This break leaves the whole type branch, so on waiting updates the
						// contact hit test below is skipped.
						if (timer <= 2)
							break;

						timer = 0;
						frame = 0;

						turnCount = (turnCount > 5 ? 0 : turnCount + 1);

						if (turnCount == 0) {
							direction *= -1;
							targetX += (24 >> 2) * direction;
							posX += (24 >> 2) * direction;
						}
					}
				}

				// Contact damage of 10 uses the frame rectangle placed by the current facing
				// offsets; a hit also resets the frame to 0.
				if ((game.hero.hurt == false)
						&& (game.hero.hurt = Game.hits(game.hero.posX,
								game.hero.posY, game.hero.width,
								game.hero.height, posX
										+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
												: Game.offsetsLeft[frameIndex * 2]),
								posY
										+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
												: Game.offsetsLeft[frameIndex * 2 + 1]),
								Game.frameRects[frameIndex * 4 + 2],
								Game.frameRects[frameIndex * 4 + 3]))) {
					frame = 0;
					game.hero.hurt = true;
					game.life -= 10;
				}
				break;
			case 5:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				direction = -1;
				// Types 5, 6 and 8 share the same drifting flyer code: the enemy is always facing
				// left and re-aims at a random point at regular intervals.
				if (finished) {
					dead = true;
				} else {
					// speedX is forced back to -2 on every update except when moveTowards runs,
					// but speedY keeps its last steered value. The result is a steady leftward
					// drift with a vertical slope that changes every 17 updates.
					speedX = -2;
					if (timer > 15) {
						// The target x is drawn between -Game.screenHeight and the current posX,
						// and its y anywhere from 0 to Game.screenHeight. The steering update may
						// also stop early when the early-arrival test in moveTowards passes.
						moveTowards(posX, posY, Game.random(-Game.screenHeight,
								posX), Game.random(0, Game.screenHeight), 1);
						timer = 0;
					} else
						timer++;
					posX += speedX;
					posY += speedY;
					delay = (byte) (delay > 8 ? 0 : delay + 1);

					// Nothing in this branch enters STATE_ATK_PUNCH. When another caller sets it,
					// frames run 1, 2 and then return to idle frame 0.
					switch (state) {
					case Enemy.STATE_EMPTY:
						frame = 0;
						break;
					case Enemy.STATE_ATK_PUNCH:
						frame++;
						if (frame > 2) {
							state = Enemy.STATE_EMPTY;
							frame = 0;
							delay = 0;
						}
						break;
					}
				}

				break;
			// Same drifting behaviour as type 5.
			case 6:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				direction = -1;
				if (finished) {
					dead = true;
				} else {
					speedX = -2;
					if (timer > 15) {
						moveTowards(posX, posY, Game.random(-Game.screenHeight,
								posX), Game.random(0, Game.screenHeight), 1);
						timer = 0;
					} else
						timer++;
					posX += speedX;
					posY += speedY;
					delay = (byte) (delay > 8 ? 0 : delay + 1);

					switch (state) {
					case Enemy.STATE_EMPTY:
						frame = 0;
						break;
					case Enemy.STATE_ATK_PUNCH:
						frame++;
						if (frame > 2) {
							state = Enemy.STATE_EMPTY;
							frame = 0;
							delay = 0;
						}
						break;
					}
				}

				break;
			case 7:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);

				if (finished) {
					dead = true;
				} else {
					// timer is a byte and is never reset in this branch. Once past 1 the frame
					// advances every update and cycles 0..2, until the counter wraps negative
					// after 127 and pauses the animation for a while.
					timer++;
					if (timer > 1)
						frame++;
					if (frame > 2)
						frame = 0;

					// The swimmer moves 6 pixels per update horizontally no matter what steering
					// sets; speedX from moveTowards is not applied here.
					posX += 6 * direction;
					if (Math.abs(offsetX) <= game.hero.width * 2) {
						// offsetX * -direction > 0 means the hero lies ahead. For example, with
						// direction 1 and the hero to the right, offsetX is negative, so the
						// product is positive and the enemy aims just below the hero's top.
						if (offsetX * -direction > 0) {
							if (moveTowards(posX, posY, game.hero.posX
									+ (game.hero.width >> 1), game.hero.posY
									+ (game.hero.height >> 3), 2) == false) {
								timer++;
								if (timer > 1)
									frame++;
								System.out.println("in 1");
								if (frame > 2)
									frame = 0;
								posY += speedY;
							}
						} else if (offsetX * -direction < 0) {
							// When the hero is behind and not far below, the enemy aims above the
							// hero's top and moves vertically only on updates where moveTowards
							// reports it has not yet arrived.
							if (offsetY < height) {
								if (moveTowards(posX, posY, game.hero.posX
										+ (game.hero.width >> 1), game.hero.posY
										- (game.hero.height >> 2), 2) == false) {
									posY += speedY;
									System.out.println("in 2");
								}
							}
						}
					}
					// The enemy reverses at either screen edge, but only while it is moving
					// outward, so it cannot flip back and forth on the edge.
					if ((posX < 0 && direction < 0)
							|| (posX + width > Game.screenWidth && direction > 0)) {
						direction *= -1;
						System.out.println("in 3");
					}

				}

				break;
			// Same drifting behaviour as type 5.
			case 8:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				direction = -1;
				if (finished) {
					dead = true;
				} else {
					speedX = -2;
					if (timer > 15) {
						moveTowards(posX, posY, Game.random(-Game.screenHeight,
								posX), Game.random(0, Game.screenHeight), 1);
						timer = 0;
					} else
						timer++;
					posX += speedX;
					posY += speedY;
					delay = (byte) (delay > 8 ? 0 : delay + 1);

					switch (state) {
					case Enemy.STATE_EMPTY:
						frame = 0;
						break;
					case Enemy.STATE_ATK_PUNCH:
						frame++;
						if (frame > 2) {
							state = Enemy.STATE_EMPTY;
							frame = 0;
							delay = 0;
						}
						break;
					}
				}

				break;
			case 9:
				if (finished) {
					game.spawn(new Effect(posX, posY, 0, 0, 0, 0, false,
							17, 0, 0, game));
					dead = true;
					// Clearing bossFight here lets the game leave its boss mode once this enemy's
					// closing effect is spawned.
					game.bossFight = false;
				} else {
					// Distances are measured to a point 80 pixels right of the hero's centre, so
					// this enemy holds a stand-off position instead of closing to contact.
					offsetX = (posX + (width >> 1))
							- (game.hero.posX + (game.hero.width >> 1) + 80);
					offsetY = posY - (game.hero.posY);
					timer++;
					if (timer > 5)
						frame++;
					if (frame > 2)
						frame = 0;

					if (Math.abs(offsetX) <= game.hero.width * 2) {
						if (offsetX * -direction > 0) {
							if (moveTowards(posX, posY + 20, game.hero.posX
									+ (game.hero.width >> 1), game.hero.posY
									+ (game.hero.height >> 8), 2) == false) {
								timer++;
								// While chasing, a second counter increment means a shot every 13
								// updates or so. Each time the frame reaches 1, a shot is spawned
								// with the same speeds as type 4's.
								if (timer > 12) {
									frame++;
									if (frame == 1) {
										game.spawn(new Effect(
												posX
														+ (direction > 0 ? 60
																: 8),
												posY + 30,
												4,
												4,
												20 * direction,
												-(24 * Game.sin(0) >> 9),
												false, 20, 0,
												0, game));
									}
									timer = 0;
								}
								if (frame > 2)
									frame = 0;
								posY += speedY;

							}
							// Contact damage here is 5 and, unlike most types, is tested only
							// while the hero is ahead.
							if ((game.hero.hurt == false)
									&& (game.hero.hurt = Game.hits(
											game.hero.posX,
											game.hero.posY,
											game.hero.width,
											game.hero.height,
											posX
													+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
															: Game.offsetsLeft[frameIndex * 2]),
											posY
													+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
															: Game.offsetsLeft[frameIndex * 2 + 1]),
											Game.frameRects[frameIndex * 4 + 2],
											Game.frameRects[frameIndex * 4 + 3]))) {
								frame = 0;
								game.hero.hurt = true;
								game.life -= 5;
							}
						} else if (offsetX * -direction < 0) {
							if (offsetY < height) {
								if (moveTowards(posX, posY, game.hero.posX
										+ (game.hero.width >> 1), game.hero.posY
										- (game.hero.height >> 8), 2) == false) {
									posY += speedY;
								}
							}
						}
					}

				}

				break;
			case 10:
				if (finished) {
					dead = true;
					System.out.println("in hiddennnnnnnnnnnnnnn monter");
				} else {
					direction = -1;
					offsetX = (posX + width) - (game.hero.posX);
					offsetY = posY - (game.hero.posY);
					// Game.bossRising is static and shared by all enemies. Before it is set, delay
					// rises twice per update (here and below), so the chase starts after about six
					// updates.
					if (Game.bossRising == false) {
						delay++;
						if (delay > 10)
							Game.bossRising = true;
					}
					if (Game.bossRising) {
						// More than 72 pixels (24*3) away horizontally, the chase uses speed
						// factor 3; closer in it uses 2. It always aims one hero height above the
						// hero's top.
						if (Math.abs(offsetX) > (24 * 3)) {
							moveTowards(posX, posY,
									game.hero.posX,
									game.hero.posY - game.hero.height, 3);
						} else {
							moveTowards(posX, posY,
									game.hero.posX,
									game.hero.posY - game.hero.height, 2);
						}
						posX += speedX;
						posY += speedY;
					}
					frame++;

					if (frame > 4)
						frame = 0;
					// Every 41 updates delay wraps, and state 1 starts a burst drawn over four
					// updates.
					if (delay == 40) {
						delay = 0;
						state = 1;
					} else {
						delay++;
					}

					// Starting from phase 0, the increment happens first, so the burst draws
					// phases 1 to 4 and fires a shot on phase 4. The next update hits default,
					// which returns both phase and state to 0.
					if (state == 1) {
						phase++;
						switch (phase) {
						case 0:
							g2.drawRegion(game.sprites, 2, 304, 21, 73, 0,
									posX + width - 15, posY, Graphics.TOP
											| Graphics.LEFT);
							break;
						case 1:
							g2.drawRegion(game.sprites, 23, 304, 20, 73, 0,
									posX + width - 15, posY, Graphics.TOP
											| Graphics.LEFT);
							break;
						case 2:
							g2.drawRegion(game.sprites, 43, 304, 23, 73, 0,
									posX + width - 15, posY, Graphics.TOP
											| Graphics.LEFT);
							break;
						case 3:
							g2.drawRegion(game.sprites, 66, 304, 25, 73, 0,
									posX + width - 15, posY, Graphics.TOP
											| Graphics.LEFT);
							break;
						case 4:
							g2.drawRegion(game.sprites, 91, 304, 28, 73, 0,
									posX + width - 5, posY, Graphics.TOP
											| Graphics.LEFT);
							game.spawn(new Effect(
									posX
											+ (direction > 0 ? width - 15
													: width), posY + 24, 4, 4,
									25,
									-(24 * Game.sin(0) >> 9),
									false, 44, 0, 0, game));
							break;
						default:
							phase = 0;
							state = 0;
							break;
						}
					}

					// The hero's box is doubled in width here, and a hit sets life straight to 0
					// instead of subtracting.
					if ((game.hero.hurt == false)
							&& (game.hero.hurt = Game.hits(game.hero.posX,
									game.hero.posY, game.hero.width * 2,
									game.hero.height, posX
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
													: Game.offsetsLeft[frameIndex * 2]),
									posY
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
													: Game.offsetsLeft[frameIndex * 2 + 1]),
									Game.frameRects[frameIndex * 4 + 2],
									Game.frameRects[frameIndex * 4 + 3]))) {
						frame = 0;
						game.hero.hurt = true;
						game.life = 0;
					}
				}
				break;
			case 12:
				// the line only moves down one pixel every few passes
				int lineY = posY;
				// Draws the strip from posY to the bottom edge, two copies 240 pixels wide side by
				// side. timer advances within the loop, so each pixel row is drawn several times
				// before lineY moves.
				while (lineY < Game.screenHeight + 1) {
					g2.drawRegion(images[0], 0, 31, 240, 8, 0, 0, lineY, 0);
					g2.drawRegion(images[0], 0, 31, 240, 8, 0, 240, lineY, 0);
					if (timer > 5) {
						lineY++;
						timer = 0;
					} else {
						timer++;
					}
				}
				// timer keeps the value the loop left it with, so the frame advances only on
				// updates where the loop ended just after a reset.
				if (timer == 0) {
					frame++;
					if (frame > 2)
						frame = 0;
				}
				// Until game.settled becomes true, the area grows 3 pixels upward per update while
				// its bottom edge stays fixed.
				if (game.settled == false) {
					posY -= 3;
					height += 3;
				}
				// Any overlap with the 24x24 box at game.strikeX/strikeY sets game.struck, which
				// type 13 enemies read to start falling.
				if (Game.hits(game.strikeX, game.strikeY,
						24, 24, posX, posY,
						width, height)) {
					game.struck = true;
				}
				// Overlap with the top half of the hero switches game.gameState to 9 with a
				// transition delay of 48 updates.
				if (Game.hits(game.hero.posX, game.hero.posY, game.hero.width,
						game.hero.height / 2, posX, posY, width, height)) {
					game.gameState = 9;
					game.transitionStep = 0;
					game.transitionDelay = (24 * 2);
				}

				break;
			case 13:
				if (finished) {
					if (timer == 0) {
						frame++;
						if (frame > 4) {
							frame = 4;
							// Clearing game.struck when the closing animation ends lets the next
							// strike start another fall.
							game.struck = false;
							dead = true;
						}
					}
				} else {
					// Until game.struck is set, the frame only alternates 0/1 in place. Once it is
					// set, the enemy falls 18 pixels per update on frame 2.
					frame = (byte) (frame == 0 ? frame + 1 : 0);
					if (game.struck) {
						posY += 18;
						targetX = posX + (width >> 1);
						frame = 2;
					}
					// isOnPlatform is tested even before any fall, so an enemy already resting on
					// solid ground finishes on its first update and awards 100 points.
					if (isOnPlatform()) {
						finished = true;
						game.score += 100;
					} else {
						game.track(this);
						if (game.hero.hurt == false
								&& (game.hero.hurt = Game.hits(
										game.hero.posX,
										game.hero.posY,
										game.hero.width,
										game.hero.height,
										posX
												+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
														: Game.offsetsLeft[frameIndex * 2]),
										posY
												+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
														: Game.offsetsLeft[frameIndex * 2 + 1]),
										Game.frameRects[frameIndex * 4 + 2],
										Game.frameRects[frameIndex * 4 + 3]))) {
							game.hero.hurt = true;
							finished = true;
						}
					}
				}
				break;
			case 14:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				if (finished) {
					game.spawn(new Effect(posX, posY, 0, 0, 0, 0, false,
							5, 0, 0, game));
					dead = true;
				} else {
					// Hero states 6 and 7 count as stomping: if the hero's left half overlaps the
					// frame rectangle, the enemy is beaten for 100 points before any other check
					// this update.
					if (((game.hero.state == 7 || game.hero.state == 6) && Game
							.hits(game.hero.posX, game.hero.posY,
									game.hero.width >> 1, game.hero.height,
									posX
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
													: Game.offsetsLeft[frameIndex * 2]),
									posY
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
													: Game.offsetsLeft[frameIndex * 2 + 1]),
									Game.frameRects[frameIndex * 4 + 2],
									Game.frameRects[frameIndex * 4 + 3]))) {
						finished = true;
						game.score += 100;
					} else if (Math.abs(offsetY) < height
							&& Math.abs(offsetX) < game.hero.width + (width * 2)) {
						direction = (byte) ((offsetX > 0) ? -1
								: 1); /* turn AI towards HERO */
						// timer is raised twice on updates that do not fire (here and in the else
						// below), so shots come about every 11 updates. Each shot's velocity is
						// Game.cos(45) and Game.sin(45) scaled by 24 and shifted right by 9.
						timer++;
						if (timer > 20) {
							timer = 0;
							game.spawn(new Effect(
									posX + (direction > 0 ? 7 : 15), posY + 2,
									4, 4, (24
											* Game.cos(45)
											>> 9)
											* direction,
									-(24 * Game
											.sin(45) >> 9),
									false, 23, 0, 0, game));
							frame = (byte) (frame == 0 ? 1 : 0);
							if (delay != 0)
								delay++;
							if (delay > 10) {
								delay = 0;
								frame = 0;
							}
						} else {
							timer++;

						}
					} else {
						// Same patrol as type 4, but the frames run up and down across 0..2 while
						// walking.
						if ((Math.abs(targetX) < (24 << 1))
								&& turnCount == 0) {
							targetX += (24 >> 3) * direction;
							posX += (24 >> 3) * direction;
							if (rising) {
								frame = (byte) (frame > 0 ? frame - 1 : 0);
								if (frame <= 0) {
									rising = false;
								}
							} else {
								frame = (byte) (frame < 2 ? frame + 1 : 0);
								if (frame >= 2) {
									rising = true;
								}
							}
						} else {
							timer++;
							if (timer > 2) {
								timer = 0;
								frame = 0;

								turnCount = (turnCount > 5 ? 0 : turnCount + 1);

								if (turnCount == 0) {
									direction *= -1;
									targetX += (24 >> 2) * direction;
									posX += (24 >> 2) * direction;
								}
							}
						}
					}
				}

				break;
			case 15:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				if (finished) {
					game.spawn(new Effect(posX, posY, 0, 0, 0, 0, false,
							39, 0, 0, game));
					dead = true;
				} else {
					if (Math.abs(offsetY) < height * 4
							&& Math.abs(offsetX) < (game.hero.width * 2)
									+ (width * 2)) {
						direction = (byte) ((offsetX > 0) ? -1
								: 1); /* turn AI towards HERO */
						timer++;
						if (timer > 10) {
							timer = 0;
							// The aim depends on where the hero is. Roughly level and farther than
							// both widths apart gives a 30-degree shot on frame 5; well above or
							// below and nearly overhead gives 90 degrees on frame 9; any other
							// position gives 60 degrees on frame 7.
							if (Math.abs(offsetY) < height
									&& Math.abs(offsetX) > game.hero.width
											+ width) {
								frame = 5;
								game.spawn(new Effect(posX
										+ (direction > 0 ? 0 : 5), posY, 4, 4,
										(24
												* Game.cos(30) >> 9)
												* direction,
										-(24
												* Game.sin(30) >> 9),
										false, 36, 0,
										0, game));
							} else if (Math.abs(offsetY) > height
									&& Math.abs(offsetX) < width) {
								frame = 9;
								game.spawn(new Effect(posX
										+ (direction > 0 ? 0 : (game.hero.width >> 1)), posY, 4, 4,
										(24
												* Game.cos(90) >> 9)
												* direction,
										-(24
												* Game.sin(90) >> 9),
										false, 36, 0,
										0, game));
							} else {
								frame = 7;
								game.spawn(new Effect(posX
										+ (direction > 5 ? 0 : 5), posY, 4, 4,
										(24
												* Game.cos(60) >> 9)
												* direction,
										-(24
												* Game.sin(60) >> 9),
										false, 36, 0,
										0, game));
							}
							if (delay != 0)
								delay++;
							if (delay > 10) {
								delay = 0;
								frame = 0;
							}
						} else {
							// Between shots the aiming pose is shown a frame ahead of the shot
							// frame (6, 10 or 8), using the same three tests as the firing step.
							timer++;
							if (Math.abs(offsetY) < height
									&& Math.abs(offsetX) > game.hero.width
											+ width) {
								frame = 6;
							} else if (Math.abs(offsetY) > height
									&& Math.abs(offsetX) < width) {
								frame = 10;
							} else {
								frame = 8;
							}
						}
					} else {
						// Unlike types 4 and 14, walking here does not wait for turnCount to be 0,
						// so walking resumes as soon as the turn step brings targetX back inside
						// the span.
						if ((Math.abs(targetX) < (24 << 1))) {
							targetX += (24 >> 3) * direction;
							posX += (24 >> 3) * direction;
							if (rising) {
								frame = (byte) (frame > 0 ? frame - 1 : 0);
								if (frame <= 0) {
									rising = false;
								}
							} else {
								frame = (byte) (frame < 4 ? frame + 1 : 0);
								if (frame >= 4) {
									rising = true;
								}
							}
						} else {
							timer++;
							// The break here also skips the debug print at the end of this branch.
							if (timer <= 2)
								break;

							timer = 0;
							frame = 0;

							turnCount = (turnCount > 5 ? 0 : turnCount + 1);

							if (turnCount == 0) {
								direction *= -1;
								targetX += (24 >> 2) * direction;
								posX += (24 >> 2) * direction;
							}
						}
					}
					System.out.println("commando dir " + direction);
				}

				break;
			case 16:
				// After a hit, frame 5 is shown and the enemy is removed on the second update
				// (timer is compared against 1).
				if (finished) {
					frame = 5;
					timer++;
					if (timer > 1)
						dead = true;
				} else {
					offsetX = (posX + (width >> 1))
							- (game.hero.posX + (game.hero.width >> 1));
					offsetY = posY - (game.hero.posY);
					frame = (byte) (frame < 3 ? frame + 1 : 0);

					posX += 6 * direction;
					// When the hero's state is 30, only the lower half of the hero's box is
					// tested; otherwise the box starts one pixel down at full height. A hit sets
					// hurt and shows frame 4 but does not change life.
					if ((game.hero.hurt == false)
							&& (game.hero.hurt = Game.hits(
									game.hero.posX,
									game.hero.posY
											+ (game.hero.state == 30 ? game.hero.height / 2
													: 1),
									game.hero.width,
									game.hero.height
											/ (game.hero.state == 30 ? 2
													: 1),
									posX
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
													: Game.offsetsLeft[frameIndex * 2]),
									posY
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
													: Game.offsetsLeft[frameIndex * 2 + 1]),
									Game.frameRects[frameIndex * 4 + 2],
									Game.frameRects[frameIndex * 4 + 3]))) {
						frame = 4;
						game.hero.hurt = true;
					}
					if ((posX < 0 && direction < 0)
							|| (posX + width > Game.screenWidth && direction > 0)) {
						direction *= -1;
					}
				}
				break;
			case 17:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				direction = -1;
				if (finished) {
					game.spawn(new Effect(posX, posY, 0, 0, 0, 0, false,
							17, 0, 0, game));
					dead = true;
				} else {
					speedX = -2;
					if (timer > 10) {
						moveTowards(posX, posY, Game.random(-Game.screenHeight,
								posX), Game.random(0, Game.screenHeight), 2);
						timer = 0;
					} else
						timer++;
					posX += speedX;
					posY += speedY;
					// Every sixth update the flyer enters STATE_ATK_PUNCH, which runs frames 1 and
					// 2 and then returns to idle.
					if (delay > 4) {
						delay = 0;
						state = Enemy.STATE_ATK_PUNCH;
					} else
						delay++;
					switch (state) {
					case Enemy.STATE_EMPTY:
						frame = 0;
						break;
					case Enemy.STATE_ATK_PUNCH:
						frame++;
						// A shot is spawned only on frame 1, and only when the hero is within half
						// a height vertically and within hero width plus three enemy widths
						// horizontally; because direction is -1, it leaves 8 pixels left of posX.
						if (Math.abs(offsetY) < (height >> 1)
								&& Math.abs(offsetX) < game.hero.width
										+ (width * 3)) {
							if (frame == 1) {
								game.spawn(new Effect(
										posX
												+ (direction > 0 ? 70 : -8),
										posY + 30, 4, 4,
										20 * direction, -(24 * Game
												.sin(0) >> 9),
										false, 20, 0, 0, game));
							}
						}
						if (frame > 2) {
							state = Enemy.STATE_EMPTY;
							frame = 0;
							delay = 0;
						}
						break;
					}
					if ((game.hero.hurt == false)
							&& (game.hero.hurt = Game.hits(game.hero.posX,
									game.hero.posY, game.hero.width,
									game.hero.height, posX
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
													: Game.offsetsLeft[frameIndex * 2]),
									posY
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
													: Game.offsetsLeft[frameIndex * 2 + 1]),
									Game.frameRects[frameIndex * 4 + 2],
									Game.frameRects[frameIndex * 4 + 3]))) {
						frame = 0;
						game.hero.hurt = true;
						game.life -= 10;
					}
				}

				break;
			case 18:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				direction = -1;
				if (finished) {
					// After defeat the enemy falls away with growing speed: each update adds -2 to
					// speedX (direction is -1) and 4 to speedY.
					speedX += direction * 2;
					speedY += 4;
					posX += speedX;
					posY += speedY;
					// A new roll is drawn every update, but frame equals 3 on only one update of
					// the 0→6 climb, so the life bonus can trigger at most once. Example: at life
					// 70 it becomes 90, and at 85 it is capped to 100.
					roll = Game.random(0, 100);
					if (roll < 10 && frame == 3) {
						game.spawn(new Effect(posX, posY, 0, 0, 0, 0, false,
								21, 0, 0, game));
						if (game.life < 80) {
							game.life += 20;
						} else {
							game.life = 100;
						}
						System.out.println("canvas.life " + game.life);
					}

					if (frame < 6) {
						frame++;
					} else {
						frame = 6;
					}

				} else {
					speedX = -2;
					// Contact damage here uses a plain centre-distance test instead of the frame
					// rectangle.
					if ((game.hero.hurt == false) && dead == false
							&& Math.abs(offsetY) < (game.hero.height >> 1)
							&& Math.abs(offsetX) < (width >> 1)) {
						game.hero.hurt = true;
						game.life -= 10;
					}
					if (timer > 10) {
						moveTowards(posX, posY, Game.random(-Game.screenHeight,
								posX), Game.random(0, Game.screenHeight), 2);
						timer = 0;
					} else
						timer++;
					posX += speedX;
					posY += speedY;
					// Every third update starts the punch animation, which fires a faster shot (40
					// per update) when the hero is in range.
					if (delay > 1) {
						delay = 0;
						state = Enemy.STATE_ATK_PUNCH;
					} else {
						delay++;
					}
					switch (state) {
					case Enemy.STATE_EMPTY:
						frame = 0;
						break;
					case Enemy.STATE_ATK_PUNCH:
						frame++;
						if (Math.abs(offsetY) < height
								&& Math.abs(offsetX) < game.hero.width
										+ (width * 3)) {
							if (frame == 1) {
								game.spawn(new Effect(
										posX
												+ (direction > 0 ? 70 : 0),
										posY + 8, 4, 4,
										40 * direction, -(24 * Game
												.sin(0) >> 9),
										false, 20, 0, 0, game));
							}
						}
						if (frame > 2) {
							state = Enemy.STATE_EMPTY;
							frame = 0;
							delay = 0;
						}
						break;
					}
				}

				break;
			case 19:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				if (finished) {
					game.spawn(new Effect(posX, posY, 0, 0, 0, 0, false,
							39, 0, 0, game));
					dead = true;
					// Writes '&' into the tile directly below this enemy's cell when it is
					// destroyed.
					game.tiles[row + 1][column] = '&';
				} else {
					if (((game.hero.state == 7 || game.hero.state == 6) && Game
							.hits(game.hero.posX, game.hero.posY,
									game.hero.width >> 1, game.hero.height,
									posX
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
													: Game.offsetsLeft[frameIndex * 2]),
									posY
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
													: Game.offsetsLeft[frameIndex * 2 + 1]),
									Game.frameRects[frameIndex * 4 + 2],
									Game.frameRects[frameIndex * 4 + 3]))) {
						finished = true;
						game.score += 100;
					} else if (Math.abs(offsetY) < 192
							&& Math.abs(offsetX) < (game.hero.width)
									+ (width * 2)) {
						// This turret never moves. Within 192 pixels vertically it faces the hero
						// and fires roughly every 11 updates, because of the second timer
						// increment below.
						direction = (byte) ((offsetX > 0) ? -1
								: 1); /* turn AI towards HERO */
						timer++;
						if (timer > 20) {
							timer = 0;
							if (Math.abs(offsetY) > height
									&& Math.abs(offsetX) < game.hero.width
											+ (width / 2)) {
								frame = 1;

								// Chooses between two muzzle x offsets (12 or 40) for the
								// straight-up shot; the 60-degree shot below chooses between 7 and
								// 37.
								if (Game.random(0, 1) == 0) {
									game.spawn(new Effect(posX + 12, posY + 5,
											4, 4, (24
													* Game.cos(90) >> 9)
													* direction,
											-(24
													* Game.sin(90) >> 9),
											false, 36,
											0, 0, game));
								} else {
									game.spawn(new Effect(posX + 40, posY + 5,
											4, 4, (24
													* Game.cos(90) >> 9)
													* direction,
											-(24
													* Game.sin(90) >> 9),
											false, 36,
											0, 0, game));
								}
							} else {
								frame = 0;

								if (Game.random(0, 1) == 0) {
									game.spawn(new Effect(posX
											+ 7, posY + 5, 4, 4,
											(24
													* Game.cos(60) >> 9)
													* direction,
											-(24
													* Game.sin(60) >> 9),
											false, 36,
											0, 0, game));
								} else {
									game.spawn(new Effect(posX + 30
											+ 7, posY + 5, 4, 4,
											(24
													* Game.cos(60) >> 9)
													* direction,
											-(24
													* Game.sin(60) >> 9),
											false, 36,
											0, 0, game));
								}
							}
							if (delay != 0)
								delay++;
							if (delay > 10) {
								delay = 0;
								frame = 0;
							}
						} else {
							timer++;

						}
					} else {
						timer++;
						if (timer > 2) {
							timer = 0;

						}
					}
				}

				break;
			case 20:
				// Type 20 flips direction on every update and then falls through to the shared
				// type-21 code, so its facing alternates each frame.
				direction *= -1;
			case 21:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				if (finished) {
					game.spawn(new Effect(posX, posY, 0, 0, 0, 0, false,
							5, 0, 0, game));
					dead = true;
				} else {
					// Touch costs 1 life and sets hurt, so it does not repeat until the hero's
					// hurt flag clears. The frame loops 0..19.
					if (game.hero.hurt == false 
						 	&& (Math.abs(offsetY) < height
							&& Math.abs(offsetX) < game.hero.width)) {
						game.life--;
						game.hero.hurt = true;
					}
					
					frame++;
					if (frame >= 20)
						frame = 0;
				}
				break;
			case 22:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				// This enemy turns toward the hero only while their tops are within 48 pixels
				// vertically.
				if (Math.abs(offsetY) <= (24 << 1)) {
					direction = (byte) ((offsetX > 0) ? -1 : 1);
				}

				// The first update after finished switches to state 5, the death animation on slot
				// 5 starting at frame 7. State 5 then runs frames 8..10 at one step per 5 updates
				// before setting dead.
				if (finished && state != 5) {
					state = 5;
					imageIndex = 5;
					frame = 7;
				}
				// The enemy acts as a wall: an overlapping hero is moved to the enemy's left or
				// right side, depending on which side the centres are on.
				if (Game.hits(game.hero.posX, game.hero.posY, game.hero.width,
						game.hero.height, posX
								+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
										: Game.offsetsLeft[frameIndex * 2]),
						posY - 10, width, height)) {
					if (offsetX > 0) {
						game.hero.posX = posX - (game.hero.width >> 1);
					} else {
						game.hero.posX = posX + width + 10;
					}
				}

				// A hit counts only when the hero faces the opposite way (toward this enemy), is
				// on an attacking frame (state 34 frames 1 or 4, or state 35 frame 3), and
				// overlaps.
				if (finished == false
						&& game.hero.facing != direction
						&& ((game.hero.state == 34 && (game.hero.frame == 1 || game.hero.frame == 4)) || (game.hero.state == 35 && game.hero.frame == 3))
						&& Game.hits(game.hero.posX, game.hero.posY, game.hero.width,
								game.hero.height, posX, posY,
								Game.frameRects[frameIndex * 4 + 2],
								Game.frameRects[frameIndex * 4 + 3])) {
					hitsTaken++;
					posX -= 2 * direction;
					// frameIndex is refreshed so the first effect is centred on the current
					// frame's width.
					frameIndex = (byte) (Game.frameBase[kind] + frame);
					game.spawn(new Effect(posX
							+ (Game.frameRects[frameIndex * 4 + 2] >> 1),
							posY - 14, 0, 0, 0, 0, false,
							24, 0, 0, game));
					game.spawn(new Effect(game.hero.posX + offsetX, posY - 14,
							0, 0, 0, 0, false, 41, 0, 0,
							game));
					// When hitsTaken reaches health, finished is set and the break skips this
					// update's state logic.
					if (hitsTaken >= health) {
						finished = true;
						break;
					}
				}
				switch (state) {
				// Idle state on slot 7, frame 11. Close in, after 11 updates it picks a melee
				// (state 3, 30%) or a shot (state 4). Farther away it picks between two walks:
				// state 1 on slot 7 (30%) or state 2 on slot 5.
				case 0:
					imageIndex = 7;
					frame = 11;
					if (Math.abs(offsetY) < 48
							&& Math.abs(offsetX) < (game.hero.width << 1)
									+ width) {

						if (timer > 10) {
							timer = 0;
							roll = Game.random(0, 100);
							if (roll < 30) {
								frame = 11;
								state = 3;
							} else {
								frame = 20;
								state = 4;
							}
						} else {
							timer++;
						}
					} else {
						if (timer > 10) {
							timer = 0;
							roll = Game.random(0, 100);
							if (roll < 30) {
								frame = 16;
								state = 1;
							} else {
								frame = 1;
								imageIndex = 5;
								state = 2;
							}
							direction = (byte) (offsetX > 0 ? -1 : 1);
							targetX += (24 >> 3) * direction;
						} else {
							frame = 11;
							timer++;
						}
					}
					break;
				case 1:
					imageIndex = 7;
					// targetX is only advanced in this type and never reset, so once its magnitude
					// reaches 48 both walk states return to idle on entry.
					if (Math.abs(targetX) < (24 << 1)) {
						if (!Game.hits(game.hero.posX, game.hero.posY,
								game.hero.width << 1, game.hero.height,
								posX, posY, width, height)) {
							posX += (24 >> 3) * direction;
							targetX += (24 >> 3) * direction;
						} else {
							state = 0;
							imageIndex = 7;
							frame = 11;
						}
						// Walk frames ping-pong across 16..19; any value outside that band is
						// forced to 16.
						if (rising) {
							frame = (byte) (frame > 16 ? frame - 1 : 16);
							frame = ((frame > 16) && (frame <= 19)) ? frame
									: 16;
							if (frame <= 16) {
								rising = false;
							}
						} else {
							frame = (byte) (frame < 19 ? frame + 1 : 16);
							frame = ((frame > 16) && (frame <= 19)) ? frame
									: 16;
							if (frame >= 19) {
								rising = true;
							}
						}
					} else {
						state = 0;
						imageIndex = 7;
						frame = 11;
					}
					break;
				case 2:
					imageIndex = 5;

					if (Math.abs(targetX) < (24 << 1)) {
						if (!Game.hits(game.hero.posX, game.hero.posY,
								game.hero.width << 1, game.hero.height,
								posX, posY, width, height)) {
							posX += (24 >> 3) * direction;
							targetX += (24 >> 3) * direction;
						} else {
							state = 0;
							imageIndex = 7;
							frame = 11;
						}
						// The state 2 walk ping-pongs across frames 0..6 on slot 5 in the same
						// way.
						if (rising) {
							frame = (byte) (frame > 0 ? frame - 1 : 0);
							frame = (frame > 0) && (frame <= 6) ? frame : 0;
							if (frame <= 0) {
								rising = false;
							}
						} else {
							frame = (byte) (frame < 6 ? frame + 1 : 0);
							frame = (frame > 0) && (frame <= 6) ? frame : 0;
							if (frame >= 6) {
								rising = true;
							}
						}
					} else {
						state = 0;
						imageIndex = 7;
						frame = 11;
					}
					break;
				// The melee advances one frame every second update from 11 to 15 and then returns
				// to idle.
				case 3:
					imageIndex = 7;
					if (timer > 0) {
						timer = 0;
						if (frame < 15) {
							frame++;
						} else {
							state = 0;
							frame = 11;
						}
					} else {
						timer++;
					}
					// frameIndex is recomputed before the hit test, so the test uses the frame
					// just advanced to.
					frameIndex = (byte) (Game.frameBase[kind] + frame);
					if (game.hero.hurt == false
							&& Game.hits(
									game.hero.posX,
									game.hero.posY,
									game.hero.width,
									game.hero.height,
									posX
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2] * 6
													: Game.offsetsLeft[frameIndex * 2]),
									posY
											+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
													: Game.offsetsLeft[frameIndex * 2 + 1]),
									width,
									height)) {
						// hurt is known to be false here, so toggling sets it to true.
						game.hero.hurt = !game.hero.hurt;
						game.spawn(new Effect(
								game.hero.posX
										+ (direction == 1 ? 0
												: game.hero.width),
								posY
										+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
												: Game.offsetsLeft[frameIndex * 2 + 1])
										+ 20, 0, 0, 0, 0, false,
								35, 0, 0, game));
					}
					break;

				// The ranged attack advances one frame every third update. It fires a horizontal
				// shot on reaching frame 21 and returns to idle after frame 22.
				case 4:
					imageIndex = 7;
					if (timer > 1) {
						timer = 0;
						if (frame < 22) {
							frame++;
							if (frame == 21) {

								game.spawn(new Effect(
										posX
												+ (direction > 0 ? 72 : 1),
										posY + 38, 4, 4,
										(24
												* Game.cos(0) >> 9)
												* direction,
										-(24
												* Game.sin(0) >> 9),
										false, 34, 0,
										0, game));
							}
						} else {
							state = 0;
							frame = 11;
						}
					} else {
						timer++;
					}
					break;
				case 5:
					imageIndex = 5;
					if (timer > 4) {
						timer = 0;
						if (frame < 10) {
							frame++;
						} else {
							dead = true;
						}
					} else {
						timer++;
					}
					break;
				}
				break;
			case 23:
				// timer only alternates 0/1 in this branch, which makes the extra piece from
				// images[6] flicker between two source regions on successive updates.
				if (timer % 2 == 0) {
					game.drawFrame(g2, posX + 16, posY + 100, images[6], 69,
							59, 11, 14);
				} else {
					game.drawFrame(g2, posX + 16, posY + 100, images[6], 58,
							59, 11, 14);
				}
				timer = (byte) (timer == 0 ? 1 : 0);
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				// An overlap with the hero's double-width box pushes the hero two widths to the
				// left of this enemy and zeroes the hero's speed.
				if (Game.hits(game.hero.posX, game.hero.posY,
						game.hero.width << 1, game.hero.height, posX, posY,
						width, height)) {
					game.hero.posX = posX - (game.hero.width << 1);
					game.hero.speed = 0;
				}
				if (finished) {
					game.spawn(new Effect(posX, posY + 80, 0, 0, 0, 0, false,
							39, 0, 0, game));
					game.spawn(new Effect(posX, posY + 160, 43,
							46, 0, 0, false,
							42, 0, 0, game));
					dead = true;
				} else {
					// Moves one pixel per update while |targetX| < 24>>2 = 6. Then turnCount
					// advances on every update, with no timer, so after seven updates the enemy
					// reverses.
					if (Math.abs(targetX) < (24 >> 2)) {
						targetX += 1 * direction;
						posX += 1 * direction;
					} else {
						frame = 0;
						turnCount = (turnCount > 5 ? 0 : turnCount + 1);
						if (turnCount == 0) {
							direction *= -1;

							targetX += 1 * direction;
							posX += 1 * direction;
						}
					}
				}
				break;
			case 24:
				offsetX = (posX + (width >> 1))
						- (game.hero.posX + (game.hero.width >> 1));
				offsetY = posY - (game.hero.posY);
				// Main fighting opponent driven by the STATE_ constants, setState and checkAttack.
				if (Math.abs(offsetY) <= (24 << 1)) {
					direction = (byte) ((offsetX > 0) ? -1 : 1);
				}

				// Blocks the hero with a box that reaches the full screen height, placing the hero
				// to its left or right.
				if (Game.hits(game.hero.posX, game.hero.posY, game.hero.width,
						game.hero.height, posX, posY, width,
						Game.screenHeight)) {
					if ((game.hero.posX < posX)) {
						game.hero.posX = posX - game.hero.width - (width >> 1);
					} else {
						game.hero.posX = posX + game.hero.width - 2;
					}
				}

				// Same attack-frame test as type 22, but a hit here only knocks the enemy back 2
				// pixels and spawns an effect; health changes only through STATE_ATK_THROWN.
				if (game.hero.facing != direction
						&& ((game.hero.state == 34 && (game.hero.frame == 1 || game.hero.frame == 4)) || (game.hero.state == 35 && game.hero.frame == 3))
						&& Game.hits(game.hero.posX, game.hero.posY,
								5 * (game.hero.width >> 1), game.hero.height,
								posX, posY, width, height)) {
					posX -= 2 * direction;
					game.spawn(new Effect(posX, posY - 4, 0, 0, 0, 0, false,
							24, 0, 0, game));
				}

				// setState zeroes both counters. timer then rises every update, and delay rises
				// every update except while game.gameState is 18.
				timer++;
				if (game.gameState != 18)
					delay++;

				switch (state) {
				case STATE_EMPTY:
					offsetX = (posX + (width >> 1))
							- (game.hero.posX + (game.hero.width >> 1));
					offsetY = posY - (game.hero.posY);
					// On level type 5 this opponent always faces left and starts walking once more
					// than 144 pixels (24*6) to the hero's right.
					if (Game.levelType == 5) {
						direction = -1;
						if (offsetX > 24 * 6) {
							setState(STATE_WALK);
						}
						break;
					} else if (game.hero.state == 1) {
						// When the hero's state is 1 and the hero faces left, the enemy walks in
						// from beyond 48 pixels or else attacks. Otherwise random draws may reset
						// to idle or attack.
						if (game.hero.facing == -1) {
							if (Game.random(0, 100) > 50) {
								if (Math.abs(offsetX) > (24 << 1)) {
									setState(STATE_WALK);
								} else
									setState((byte) Game.random(
											STATE_ATK_PUNCH, STATE_ATK_KICK));
							} else
								setState((byte) Game.random(STATE_ATK_PUNCH,
										STATE_ATK_KICK));
						} else if (Game.random(0, 100) > 50
								&& Math.abs(offsetX) > (24 << 1)) {
							setState(STATE_EMPTY);
						} else if (Game.random(0, 100) < 50)
							setState((byte) Game.random(STATE_ATK_PUNCH,
									STATE_ATK_KICK));
					}

					// The tests below can override the choice made above in the same update, and a
					// later setState overwrites an earlier one.
					if (Math.abs(offsetY) < (height >> 1)
							&& Math.abs(offsetX) > (24 << 1)) {
						setState(STATE_WALK);
					} else if (game.hero.state == 0) {
						if (delay > 5) {
							checkAttack();
							delay = 0;
						}
					}
					// While the hero is not in state 0 and is in close range, the hero's own
					// updateOpponentAi is called every update.
					if (game.hero.state != 0
							&& Math.abs(offsetY) < (height >> 1)
							&& Math.abs(offsetX) < game.hero.width + (width / 4)) {
						game.hero.updateOpponentAi();
					}
					break;
				case STATE_ATK_PUNCH:
					// After setState, timer is 1 on each update, so the punch advances one frame
					// per update through 4..8 and can only deal damage on frame 6.
					if (timer > 0) {
						frame++;
						timer = 0;
					}
					// Both boxes are doubled in width for this test; a hit costs 10 life.
					if (game.life > 0 && frame == 6) {
						if (Game.hits(game.hero.posX, game.hero.posY,
								game.hero.width << 1, game.hero.height, posX,
								posY, width << 1, height)) {
							game.life -= 10;
							game.spawn(new Effect(game.hero.posX
									+ (game.hero.width >> 1), posY - 2, 0, 0, 0,
									0, false, 33, 0, 0, game));
						}
					}
					// Next state is drawn from the STATE_EMPTY..STATE_ATK_KICK range, so a punch
					// can lead to idle, another punch or a kick.
					if (frame > 8) {
						frame = 0;
						setState((byte) Game.random(STATE_EMPTY, STATE_ATK_KICK));
					}
					break;
				// The kick runs frames 8..12, one per update, with its damage test on frame 11
				// using the enemy's normal width.
				case STATE_ATK_KICK:
					if (timer > 0) {
						frame++;
						timer = 0;
					}
					if (game.life > 0 && frame == 11) {
						if (Game.hits(game.hero.posX, game.hero.posY,
								game.hero.width << 1, game.hero.height, posX,
								posY, width, height)) {
							game.life -= 10;
							game.spawn(new Effect(game.hero.posX
									+ (game.hero.width >> 1), posY - 1, 0, 0, 0,
									0, false, 33, 0, 0, game));
						}
					}
					if (frame > 12) {
						frame = 0;
						setState((byte) Game.random(STATE_EMPTY, STATE_ATK_KICK));
					}
					break;
				case STATE_WALK:
					if (frame < 3)
						frame++;
					else
						frame = 0;

					// Walks 3 pixels per update with frames 0..3 until the hero's double-width box
					// is reached. Then it picks a random state from the 0..4 range and resets
					// targetX.
					if (Game.hits(game.hero.posX, game.hero.posY,
							game.hero.width << 1, game.hero.height, posX, posY,
							width, height) == false) {
						targetX += (24 >> 3) * direction;
						posX += (24 >> 3) * direction;

						if (Game.levelType == 5) {
							direction = -1;
							if (offsetX < 24 * 6) {
								setState(STATE_EMPTY);
							}
						}
					} else {
						setState((byte) Game.random(STATE_EMPTY, STATE_ATK_THROWN));
						targetX = 0;
					}
					break;
				// A throw holds for six updates, since setState zeroed delay and delay increments
				// each update, before attacking again.
				case STATE_ATK_THROWN:
					if (delay > 5) {
						setState((byte) Game.random(STATE_ATK_PUNCH, STATE_ATK_KICK));
					}
					break;
				// Death frames advance every 4 updates from 12. Frame 15 calls game.startPhase(3),
				// and after frame 17 the enemy is marked done and game.gameState becomes 10.
				case STATE_ATK_DIE:
					if (timer > 3) {
						frame++;
						timer = 0;
						if (frame == 15) {
							game.startPhase(3);
						}
					}
					if (frame > 17) {
						dead = true;
						finished = true;
						frame = 17;
						game.gameState = 10;
					}
					break;
				// The hit reaction steps frames 0..4 every 4 updates and slides 3 pixels away from
				// its facing on each step before attacking.
				case STATE_HITSEFFECT:
					if (timer > 3) {
						frame++;
						timer = 0;
						posX -= (24 >> 3) * direction;
					}
					if (frame > 4) {
						setState((byte) Game.random(STATE_ATK_PUNCH, STATE_ATK_KICK));
					}

					break;
				}

				break;
			}

			// facing right, the sprite is drawn mirrored
			if (direction == 1 && type != 23) {
				flip = Sprite.TRANS_MIRROR;
			} else {
				flip = Sprite.TRANS_NONE;
			}
			// Computed after the switch so render draws this update's frame at once; the hit tests
			// in the next update then reuse it.
			frameIndex = (byte) (Game.frameBase[kind] + frame);

			// On level types 2 and 3, an enemy that reaches the bottom edge is removed.
			if (Game.levelType == 2 || Game.levelType == 3) {
				if (posY >= Game.screenHeight)
					dead = true;
			}

		} catch (Exception ex) {
			// An exception inside any branch skips the mirroring, frameIndex and bottom-edge
			// steps, but the blocked-area check below still runs.
			System.out.println("err in Enemy update in " + type + " type>>"
					+ ex);
		}
		// Enemies of every type except 5, 6, 7, 10 and 18 are removed once game.isFree reports
		// their area as not free, and the replaced tile character goes back into game.tiles.
		if (dead == false && type != 10
				&& type != 5 && type != 6
				&& type != 7 && type != 18
				&& game.isFree(posX, posY, height, width) == false) {
			dead = true;
			game.tiles[row][column] = tile;
		}

	}

	/**
	 * Each call advances the enemy by one update before drawing, so rendering twice in a frame
	 * would also move and animate it twice.
	 */
	public void render(Graphics g) {
		try {
			update(g);
			// The source rectangle comes from four frameRects entries per frame (x, y, width,
			// height). The screen position adds the two offset entries for the current facing, so
			// update and render place the frame the same way.
			g.drawRegion(images[imageIndex], Game.frameRects[frameIndex
					* 4], Game.frameRects[frameIndex * 4 + 1],
					Game.frameRects[frameIndex * 4 + 2],
					Game.frameRects[frameIndex * 4 + 3], flip, posX
							+ (direction == 1 ? Game.offsetsRight[frameIndex * 2]
									: Game.offsetsLeft[frameIndex * 2]), posY
							+ (direction == 1 ? Game.offsetsRight[frameIndex * 2 + 1]
									: Game.offsetsLeft[frameIndex * 2 + 1]),
					Graphics.TOP | Graphics.LEFT);

		} catch (Exception ex) {
			// A null image slot not loaded for this level, or a frame index beyond the tables,
			// lands here and prints the values used.
			System.out.println(frameIndex + " "
					+ Game.frameRects[frameIndex * 4] + " "
					+ Game.frameRects[frameIndex * 4 + 1]);
			System.out.println(frame + " <--=frame  imageNo=--> " + imageIndex
					+ " err in Enemy in " + type + " framePtr " + frameIndex
					+ " type draw>>" + ex);
		}
	}

	private boolean isOnPlatform() {
		// Asks game.isFree about a one-unit strip along the bottom edge, at posY + height across
		// the enemy's width; a blocked strip means the enemy is standing on something.
		return !game.isFree(posX, posY + height, 1, width);
	}
	
	// Picks speedX/speedY to step toward the target; returns true once within one step of it.
	private boolean moveTowards(int currentX, int currentY, int targetX,
			int targetY, int speed) {
		// The parameter targetX hides the field of the same name, so steering never changes the
		// patrol offset.
		absDx = Math.abs(currentX - targetX);
		absDy = Math.abs(currentY - targetY);
		// The arrival test uses the velocity left from the previous call times speed. With both
		// speeds at zero, only an exact hit returns true, and an arrival leaves speedX and speedY
		// unchanged.
		if (absDx <= Math.abs(speedX * speed) && absDy <= Math.abs(speedY * speed)) {
			return true;
		}
		speedX = speedY = 0;
		// Picks a speed ratio from the distances. Equal distances give 3:3, a mostly horizontal
		// gap gives 3:2, and a nearly flat one gives 4:1, or 4:0 when dy is 0. Each ratio is
		// scaled by speed. Example: dx 100, dy 20, speed 2 gives 20 > 10, so speedX 6 and speedY
		// 4.
		if (absDx == absDy) {
			speedX = (byte) (speedY = (byte) (3 * speed));
		} else if (absDx > absDy) {
			if (absDy > absDx / 10) {
				speedX = (byte) (3 * speed);
				speedY = (byte) (2 * speed);
			} else if (absDy != 0) {
				speedX = (byte) (4 * speed);
				speedY = (byte) (1 * speed);
			} else {
				speedX = (byte) (4 * speed);
				speedY = (byte) (0 * speed);

			}
		} else {
			// Mirror image for a mostly vertical gap. Example: dx 5, dy 100, speed 3 gives 5 ≤ 10,
			// so the 1:4 ratio applies, with speedX 3 and speedY 12.
			if (absDx > absDy / 10) {
				speedX = (byte) (2 * speed);
				speedY = (byte) (3 * speed);
			} else if (absDx != 0) {
				speedX = (byte) (1 * speed);
				speedY = (byte) (4 * speed);
			} else {
				speedX = (byte) (0 * speed);
				speedY = (byte) (4 * speed);
			}

		}
		// Signs follow the target's quadrant: y speed turns negative when the target is higher on
		// screen and x negative when it is to the left. On ties the first matching branch wins, so
		// an equal x counts as right.
		if (targetX >= currentX && targetY <= currentY) {
			speedX *= 1;
			speedY *= -1;
		} else if (targetX >= currentX && targetY >= currentY) {
			speedX *= 1;
			speedY *= 1;
		} else if (targetX <= currentX && targetY >= currentY) {
			speedX *= -1;
			speedY *= 1;
		} else if (targetX <= currentX && targetY <= currentY) {
			speedX *= -1;
			speedY *= -1;
		}
		return false;
	}
}
