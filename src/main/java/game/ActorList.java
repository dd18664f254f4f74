package game;

import java.util.Vector;

/**
 * A list record saved with the player (id, members, values, flags); as an attacker its stats[33]
 * and stats[34] give the status effect it inflicts and its chance. The static list holds the units
 * made during play (drops, coins), updated and drawn with the placed ones.
 */
public class ActorList extends Actor {
	public static final Vector actors = new Vector();
	public static boolean enabled;
	public static boolean frozen;
	public int id;
	public short[] members;
	public boolean[] flags = new boolean[16];
}
