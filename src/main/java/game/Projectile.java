/*
 * Runs a fixed pool of 40 projectiles that fly, hit actors and then play an impact animation or
 * count down before freeing their slot. spawn claims the lowest free slot and copies a preset row
 * and owner data into the int array state. updateAll advances every live slot once per tick: first
 * the hit test through applyHit, then movement, arc height and landing. Each live projectile marks
 * its cell on map layer 3 with slot - 127, which each move and destroy clear again. spawn and
 * destroy keep the shared freeIndex and activeCount in step.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Projectile {
	private int lastFlag;
	private boolean exploded;
	private int travelTicks;
	/**
	 * Slots: 0 is the pool index or -1 when free; 1 is the phase (1 = impact animation); 2 the
	 * flag bits; 3 the animation set; 4 the current animation; 5 the impact animation; 6-7 the
	 * position; 8 the height; 9-10 the per-tick step; 11 the upward speed; 14 the damage; 16 the
	 * rebound time.
	 */
	public int[] state;
	public static Projectile[] pool;
	/**
	 * Lowest slot that may be free. Every slot below it is in use, and 40 means the pool is full.
	 */
	private static int freeIndex;
	public static int activeCount;
	private int countdown;
	private short[] frameInfo;
	private Actor owner;
	private int kind;
	private int nextX;
	private int nextY;
	/**
	 * Each row holds the animation, impact animation, horizontal speed, vertical step, upward
	 * speed and rebound time (-1 for none), plus at position 7 the offset added to the state of a
	 * struck actor.
	 */
	private static byte[][] presets;

	static {
		presets = new byte[][] { { 0, 1, 12, 0, 0, -1, (byte) 127, 2 }, { 2, 3, 12, 0, 0, -1, 0, 0 }, { 4, 5, 12, 0, 0, -1, 0, 0 }, { 6, 7, 12, 0, 4, 0, 20, 6 }, { 8, 9, 12, 0, 0, -1, 0, 2 } };
		pool = new Projectile[40];
		freeIndex = 0;
		activeCount = 0;
		for (int i = 0; i < pool.length; ++i) {
			pool[i] = new Projectile();
			// A value of -1 marks a slot as free for spawn and makes updateAll and destroyAll skip
			// it.
			pool[i].state[0] = -1;
		}

	}

	public Projectile() {
		this.state = new int[17];
		this.frameInfo = new short[2];
	}

	/**
	 * Returns null when the pool is full. An Enemy owner gets 21 (bits 1, 4 and 16: players and
	 * spawners), a GameUnit gets 25 (bits 1, 8 and 16: enemies and spawners), and any other owner
	 * gets 29, which hits all three kinds. Bit 1 lets the projectile move through blocked cells.
	 */
	public static Projectile spawn(String type, int index, boolean rotateFlag, int srcX, int srcY, int offsetY, Actor owner) {
		// Bit flags: which targets can be hit and whether the sprite is mirrored (32).
		int flags;
		if (owner instanceof Enemy) {
			flags = 21;
		} else if (owner instanceof GameUnit) {
			flags = 25;
		} else {
			flags = 29;
		}

		if (rotateFlag) {
			flags |= 32;
		}

		short sprite = CGame.projectileSpriteId;
		byte animId = presets[index][0];
		byte turnId = presets[index][1];
		// A mirrored shot moves left, so a speed of 12 becomes a step of -12.
		int dx = rotateFlag ? -presets[index][2] : presets[index][2];
		int velocityY = presets[index][3];
		int gravity = presets[index][4];
		byte rebound = presets[index][5];
		// Damage is the owner's stats[6] plus 5, so 10 gives 15.
		int damage = owner.stats[6] + 5;
		Projectile p;
		if (freeIndex == 40) {
			p = null;
		} else if ((flags & 2) == 2 && CGame.map.getCell((byte) 1, srcX, srcY) >= 0) {
			p = null;
		} else {
			p = pool[freeIndex];
			p.state[0] = freeIndex;
			p.state[1] = 0;
			p.state[2] = flags;
			p.state[3] = sprite;
			p.state[4] = animId;
			p.state[5] = turnId;
			p.state[6] = srcX;
			p.state[7] = srcY;
			p.setMotion(offsetY, dx, velocityY, gravity);
			p.state[16] = rebound;
			p.owner = owner;
			p.countdown = -1;
			++freeIndex;

			// Scans forward from the slot just taken to the next free one, leaving 40 when none
			// remain.
			while (freeIndex < 40) {
				if (pool[freeIndex].state[0] < 0) {
					break;
				}

				++freeIndex;
			}

			++activeCount;
		}

		if (p != null) {
			p.state[14] = damage;
			p.state[15] = 1;
			p.kind = 0;
			// Each projectile keeps its own preset's hit-action offset for applyHit.
			p.lastFlag = presets[index][7];
			p.exploded = false;
			// kind 1 lets a grenade keep arcing while above ground even when its upward speed is
			// zero.
			if (type.equals("grenade")) {
				p.kind = 1;
			}
		}

		return p;
	}

	public static void destroyAll() {
		for (int i = 0; i < 40; ++i) {
			if (pool[i] != null && pool[i].state[0] >= 0) {
				pool[i].destroy();
			}
		}

	}

	/**
	 * Resets the tick counter, so the step size and the arc start over from the new values.
	 */
	private void setMotion(int offsetY, int motionX, int velocityY, int gravity) {
		this.state[8] = offsetY;
		this.state[9] = motionX;
		this.state[10] = velocityY;
		this.state[11] = gravity;
		this.travelTicks = 0;
	}

	/**
	 * Builds the hit polygon from the current frame, raised by the height, and tests it against
	 * actors within half a row of the projectile's y. Every overlapping player is hit, but only
	 * the first enemy, and the first spawner ends the test at once with true. Struck actors turn
	 * to face the direction of travel. Players go to state 23 plus the preset offset, enemies to
	 * 13 plus it, and spawners keep their state.
	 */
	private static boolean applyHit(Projectile p) {
		short[] poly = CGame.animations[p.state[3]].getPalette((byte) 2, p.state[4], p.frameInfo[0]);
		GameMath.offset(poly, p.state[6], p.state[7] - p.state[8]);
		boolean hit = false;

		int i;
		Actor a;
		if ((p.state[2] & 4) == 4) {
			for (i = 0; i < CGame.players.length; ++i) {
				short[] box = CGame.players[i].getCollisionGroup();
				if (Math.abs(CGame.players[i].position[9] - p.state[7]) < CGame.map.getRowHeight() >> 1 && GameMath.overlaps(poly, box) && CGame.players[i].canAct()) {
					CGame.players[i].facing = p.state[9] > 0 ? Actor.toDirection((short) 1) : Actor.toDirection((short) 0);
					CGame.players[i].setState((short) (23 + p.lastFlag));
					CGame.players[i].applyHit(p.owner, p.state[14]);
					hit = true;
				}
			}
		}

		if ((p.state[2] & 8) == 8) {
			for (i = 0; i < CGame.activeActorCount; ++i) {
				a = CGame.actors[CGame.activeActorIndices[i]];
				if (a != null && !a.hasFlag(8192) && a.canAct() && Math.abs(a.position[9] - p.state[7]) < CGame.map.getRowHeight() >> 1 && GameMath.overlaps(poly, a.getCollisionGroup()) && a instanceof Enemy) {
					a.facing = p.state[9] > 0 ? Actor.toDirection((short) 1) : Actor.toDirection((short) 0);
					a.setState((short) (13 + p.lastFlag));
					a.applyHit(p.owner, p.state[14]);
					hit = true;
					break;
				}
			}
		}

		if ((p.state[2] & 16) == 16) {
			for (i = 0; i < CGame.activeActorCount; ++i) {
				a = CGame.actors[CGame.activeActorIndices[i]];
				if (a != null && !a.hasFlag(8192) && a.canAct() && Math.abs(a.position[9] - p.state[7]) < CGame.map.getRowHeight() >> 1 && GameMath.overlaps(poly, a.getCollisionGroup()) && a instanceof SpawnerUnit) {
					a.facing = p.state[9] > 0 ? Actor.toDirection((short) 1) : Actor.toDirection((short) 0);
					a.applyHit(p.owner, p.state[14]);
					return true;
				}
			}
		}

		return hit;
	}

	/**
	 * Walks the pool from the last slot down. Flight ends through reboundOrDestroy when a
	 * countdown reaches -1, when something is hit, when it lands with no rebound, when it meets a
	 * blocked cell, or when it leaves the world bounds.
	 */
	public static void updateAll() {
		int idx = Projectile.pool.length - 1;

		while (idx >= 0) {
			if (pool[idx] != null && pool[idx].state[0] >= 0) {
				Projectile p = pool[idx];
				CGame.animations[p.state[3]].advanceFrame((short) p.state[4], p.frameInfo);
				boolean clearProjectile = false;
				if (p.countdown >= 0) {
					--p.countdown;
					if (p.countdown == -1) {
						clearProjectile = true;
					}
				} else if (p.state[1] == 1) {
					applyHit(p);
					if (p.frameInfo[0] == 0 && p.frameInfo[1] == 0) {
						p.destroy();
					}
				} else if (applyHit(p)) {
					clearProjectile = true;
				} else {
					p.nextX = p.state[6];
					p.nextY = p.state[7];
					// travelTicks grows every tick and the step is multiplied by it, so at speed
					// 12 the moves are 12, then 24, then 36.
					++p.travelTicks;
					if (p.state[9] != 0) {
						p.nextX += p.state[9] * p.travelTicks;
					}

					if (p.state[10] != 0) {
						p.nextY += p.state[10] * p.travelTicks;
					}

					// Height above ground follows a parabola; it lands once it drops to zero.
					boolean hasLanded = false;
					if (p.state[11] != 0 || p.state[8] > 0 && p.kind > 0) {
						// Adds upward speed times ticks minus 4 times ticks squared. With upward
						// speed 4, tick 1 adds 0 and tick 2 adds -8. The second test also counts
						// as landing when adding the same amount once more would take the height
						// to zero or below.
						p.state[8] = p.state[8] + (p.state[11] * p.travelTicks + (p.travelTicks * -8 * p.travelTicks >> 1));
						if (p.state[8] <= 0 || p.state[11] * p.travelTicks + (p.travelTicks * -8 * p.travelTicks >> 1) + p.state[8] <= 0) {
							p.setMotion(0, 0, 0, 0);
							hasLanded = true;
						}
					}

					if (hasLanded) {
						// The first landing starts a second small arc from height 30. Only the
						// second landing ends flight or starts the rebound countdown.
						if (!p.exploded) {
							p.exploded = true;
							p.setMotion(30, 2, 2, 3);
						} else if (p.state[16] == -1) {
							clearProjectile = true;
						} else {
							// Counts in ticks. render shows countdown * 50 / 1000, so a rebound of
							// 2 gives 40 ticks, displayed as 2 counting down to 0.
							p.countdown = p.state[16] * 1000 / 50;
						}
					}

					if (!clearProjectile && ResourceLoader.containsPoint(p.nextX, p.nextY, CGame.worldBounds)) {
						// Without bit 1, the move goes ahead only if bit 2 is set and the next
						// cell is not blocked.
						if ((p.state[2] & 1) != 1 && ((p.state[2] & 2) != 2 || CGame.map.isBlocked(p.nextX, p.nextY))) {
							clearProjectile = true;
						} else {
							// Clears the old layer-3 marker before writing slot - 127 at the new
							// position, so slot 0 writes -127 and slot 39 writes -88.
							CGame.map.setCell((byte) 3, p.state[6], p.state[7], (byte) 0);
							p.state[6] = p.nextX;
							p.state[7] = p.nextY;
							CGame.map.setCell((byte) 3, p.state[6], p.state[7], (byte) (p.state[0] - 127));
						}
					} else {
						clearProjectile = true;
					}
				}

				if (clearProjectile) {
					p.reboundOrDestroy();
				}
			}

			--idx;
		}

	}

	/**
	 * If the projectile has an impact animation, it switches to that animation and enters phase 1
	 * instead of freeing the slot.
	 */
	private void reboundOrDestroy() {
		if (this.state[5] == -1) {
			this.destroy();
		} else {
			this.state[4] = this.state[5];
			this.state[1] = 1;
		}

	}

	/**
	 * Moving freeIndex down keeps spawn reusing the lowest free slot. The layer-3 marker at the
	 * last position is cleared as well.
	 */
	private void destroy() {
		if (this.state[0] < freeIndex) {
			freeIndex = this.state[0];
			if (this.state[0] < 0) {
				System.out.println("destroy(): error!");
			}
		}

		this.state[0] = -1;
		this.owner = null;
		--activeCount;
		CGame.map.setCell((byte) 3, this.state[6], this.state[7], (byte) 0);
	}

	/**
	 * Draws the sprite raised by the height and mirrored when bit 32 is set. During a countdown,
	 * the remaining whole seconds are drawn in red, bottom-centred 10 above it.
	 */
	public final void render(Graphics g, int x, int y) {
		y -= this.state[8];
		CGame.animations[this.state[3]].draw(g, this.state[4], this.frameInfo[0], x, y, (this.state[2] & 32) == 32);
		if (this.countdown >= 0) {
			g.setColor(16711680);
			g.drawString(String.valueOf(this.countdown * 50 / 1000), x, y - 10, 33);
		}

	}
}
