/*
 * Achievements2 tracks a fixed set of titles in a boolean array parallel to
 * TextTables.achievements, parses each entry's text into title, description and reward, and grants
 * rewards. checkAll runs categories 3 to 8; each compares one hero stat against three rising
 * thresholds and unlocks the tiers from highest to lowest. Categories 0 to 2 run only when
 * checkCategory is called with those ids. unlock queues the id to ShopScreen, applies money,
 * points or a hero bonus, marks the title finished, then refreshes hero stats and reports money to
 * Achievements.
 */
package game;

/**
 * The titles (TextTables.achievements) a hero earns by kills, clears and stats, apart from the per-slot Achievements.
 */
public final class Achievements2 {
	
	/**
	 * Indexed by title id and sized to the text table; only unlock sets an entry to true, and
	 * nothing here clears one.
	 */
	public static boolean[] finished=new boolean[TextTables.achievements.length];
	
	/**
	 * Entry format is "title|description||reward"; the description lies between the first "|" and "||". A
	 * negative type yields an empty string.
	 */
	public static String getDescription(byte type){
		String o="";
		if(type<0) return o;
		// For "Hero|Kill 30||Gold", a is 5 and b is 12, giving "Kill 30". An entry with nothing
		// between "|" and "||" makes a greater than b, and substring throws.
		int a=TextTables.achievements[type].indexOf("|")+1;
		int b=TextTables.achievements[type].indexOf("||");
		o=TextTables.achievements[type].substring(a, b);
	return o;
	}
		
	/**
	 * Returns the title, the text before the first "|", prefixed for a first showing or suffixed with the
	 * finished state otherwise. Also sets CGame.messageShown as a side effect.
	 */
	public static String describe(byte type, boolean first) {
		String o="";
		if(type<0) return o;
		// An entry with no "|" gives -1 here, and substring(0, -1) throws.
		int a=TextTables.achievements[type].indexOf("|");
		StringBuffer buf=new StringBuffer();
		CGame.messageShown=true;
		if(first) {
				buf.append("Get Title:");
				buf.append(TextTables.achievements[type].substring(0, a));
		}
		else {
			buf.append(TextTables.achievements[type].substring(0, a));
			buf.append(finished[type]?"(Finished)":"(Not Finished)");
		}
		o=buf.toString();
		return o;
	}
	
	/**
	 * Categories 0, 1 and 2 are left out, so the score titles and titles 3 and 4 never come from
	 * this call.
	 */
	public static void checkAll() {
		checkCategory((byte) 3);
		checkCategory((byte) 4);
		checkCategory((byte) 5);
		checkCategory((byte) 6);
		checkCategory((byte) 7);
		checkCategory((byte) 8);
	}
	
	public static void checkCategory(byte id) {
		switch(id) {
		// Tiers are tested highest first, so one call can unlock several: a totalScore of 12000
		// unlocks titles 2, 1 and 0 in that order.
		case 0: 	if(!finished[2]) 
					if(CGame.totalScore>=10000) unlock((byte) 2);
					if(!finished[1]) if(CGame.totalScore>=1000) unlock((byte) 1);
					if(!finished[0]) if(CGame.totalScore>=100) unlock((byte) 0);
					break;
		// Cases 1 and 2 test nothing, so the caller must call them only once the condition has
		// been met.
		case 1: if(!finished[3]) {
					unlock((byte) 3);
					}
				break;
		case 2: if(!finished[4]) {
					unlock((byte) 4);
					}
				break;
		// For category c the tier ids are c+2, c+8 and c+14 (here 5, 11 and 17), each tied to one
		// hero stats index.
		case 3: 	if(!finished[17]) if(CGame.hero.stats[8]>=90) unlock((byte) 17);
					if(!finished[11])  if(CGame.hero.stats[8]>=60) unlock((byte) 11);
					if(!finished[5])  if(CGame.hero.stats[8]>=30) unlock((byte) 5);
					break;
		case 4: 	if(!finished[18]) if(CGame.hero.stats[7]>=1200) unlock((byte) 18);
					if(!finished[12])  if(CGame.hero.stats[7]>=500) unlock((byte) 12);
					if(!finished[6])  if(CGame.hero.stats[7]>=250) unlock((byte) 6);
					break;
		case 5: 	if(!finished[19]) if(CGame.hero.stats[6]>=1500) unlock((byte) 19);
					if(!finished[13])  if(CGame.hero.stats[6]>=900) unlock((byte) 13);
					if(!finished[7])  if(CGame.hero.stats[6]>=300) unlock((byte) 7);
					break;
		case 6: 	if(!finished[20]) if(CGame.hero.stats[3]>=5500) unlock((byte) 20);
					if(!finished[14])  if(CGame.hero.stats[3]>=3000) unlock((byte) 14);
					if(!finished[8])  if(CGame.hero.stats[3]>=1300) unlock((byte) 8);
					break;
		case 7: 	if(!finished[21]) if(CGame.hero.stats[5]>=3500) unlock((byte) 21);
					if(!finished[15])  if(CGame.hero.stats[5]>=1500) unlock((byte) 15);
					if(!finished[9])  if(CGame.hero.stats[5]>=1000) unlock((byte) 9);
					break;
		case 8: 	if(!finished[22]) if(CGame.hero.stats[0]>=100) unlock((byte) 22);
					if(!finished[16])  if(CGame.hero.stats[0]>=60) unlock((byte) 16);
					if(!finished[10])  if(CGame.hero.stats[0]>=30) unlock((byte) 10);
					break;
		}
			
	}
	
	/**
	 * Returns everything after "||", the reward; with no "||" the start index becomes 1.
	 */
	public static String getReward(byte type) {
		// Unlike the two methods above, this has no guard for a negative type, which throws on the
		// array access.
		int a=TextTables.achievements[type].indexOf("||")+2;
		int b=TextTables.achievements[type].length();
		return TextTables.achievements[type].substring(a, b);
	}
	
	private static void unlock(byte type) {
		// On the "QQ" level nothing is granted and finished stays false, so a later check can
		// unlock the same title again.
		if(CGame.levelIds[CGame.currentLevel].equals("QQ")) {

		}
		else {
			// The id is queued even if it matches no case below; such an id gets no reward and is
			// not marked finished.
			ShopScreen.queuePendingAction(type);
			switch(type) {
			case 0: CGame.money+=2000;
					CGame.points+=5;
					finished[type]=true;
			break;
			case 1: CGame.money+=8000;
					CGame.points+=15;
					finished[type]=true;
			break;
			case 2: CGame.money+=20000;
					CGame.points+=250;
					finished[type]=true;
			break;
			case 3:	CGame.hero.bonuses[5]+=10;
					CGame.points+=20;
					finished[type]=true;
			break;
			case 4:	CGame.hero.bonuses[4]+=5;
					CGame.points+=30;
					finished[type]=true;
			break;
			case 5:	CGame.hero.bonuses[5]+=10;
					CGame.points+=40;
					finished[type]=true;
			break;
			case 6:	CGame.hero.bonuses[4]+=10;
					CGame.points+=20;
					finished[type]=true;
			break;
			case 7: CGame.money+=4000;
					CGame.points+=20;
					finished[type]=true;
			break;
			case 8: CGame.hero.bonuses[3]+=50;
					CGame.points+=20;
					finished[type]=true;
			break;
			case 9: CGame.hero.bonuses[1]+=50;
					CGame.points+=25;
					finished[type]=true;
			break;
			case 10: CGame.money+=3000;
					CGame.points+=15;
					finished[type]=true;
			break;
			case 11: CGame.hero.bonuses[5]+=20;
					CGame.points+=70;
					finished[type]=true;
			break;
			case 12: CGame.hero.bonuses[4]+=20;
					CGame.points+=60;
					finished[type]=true;
			break;
			case 13: CGame.money+=8000;
					CGame.points+=60;
					finished[type]=true;
			break;
			case 14: CGame.hero.bonuses[3]+=150;
					CGame.points+=50;
					finished[type]=true;
			break;
			case 15: CGame.hero.bonuses[1]+=150;
					CGame.points+=50;
					finished[type]=true;
			break;
			case 16: CGame.money+=5000;
					CGame.points+=40;
					finished[type]=true;
			break;
			case 17: CGame.hero.bonuses[5]+=50;
					CGame.points+=90;
					finished[type]=true;
			break;
			case 18: CGame.hero.bonuses[4]+=50;
					CGame.points+=80;
					finished[type]=true;
			break;
			case 19: CGame.money+=10000;
					CGame.points+=80;
					finished[type]=true;
			break;
			case 20:	CGame.hero.bonuses[3]+=250;
					CGame.points+=100;
					finished[type]=true;
			break;
			case 21:	CGame.hero.bonuses[1]+=250;
					CGame.points+=100;
					finished[type]=true;
			break;
			case 22: CGame.money+=50000;
					CGame.points+=500;
					finished[type]=true;
			break;			
			}
			// The refresh runs after the bonuses change so the new values take effect, and the
			// money report follows because several cases raise CGame.money.
			CGame.hero.refreshStats((byte) 1);
			Achievements.checkProgress((byte) 2, CGame.money);
		}
	}
	
}
