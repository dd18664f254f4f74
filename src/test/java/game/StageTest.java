package game;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import game.sound.SoundManager;
import j2me.GameHost;
import j2me.J2meTestRunner;

/** Stage play (states 20, 3, 4, 5) through CGame: keys by keyPressed, one tick a frame. */
@RunWith(J2meTestRunner.class)
public class StageTest {
	@Before
	public void launch() throws Exception {
		GameHost.launchStopped();
		GameConfig.reviveTimer = 0;
		CGame.storyFlag = true;
		CGame.selectedCharacter = 1;
		CGame.difficulty = 0;
		CGame.money = 0;
	}

	static void tick(int n) {
		for (int i = 0; i < n; i++) CGame.instance.tick();
	}

	/** A key for one tick (keys are latched until a tick consumes them). */
	static void key(int code) {
		CGame.instance.keyPressed(code);
		tick(1);
		KeyInput.clear();
	}

	static void until(int max, BooleanSupplier done) {
		// The check is made before every tick, so a condition that already holds costs no tick.
		// The closing assert fails the test if the condition never came within max ticks.
		for (int i = 0; i < max && !done.getAsBoolean(); i++) CGame.instance.tick();
		assertTrue(done.getAsBoolean());
	}

	static void start(String code) {
		CGame.startStage(CGame.levelIndex(code));
		// With storyFlag set, startStage goes straight into play, with no intro in state 3.
		assertEquals(4, CGame.gameState);
	}

	/** Into the stage as the character select starts it, which lets the title's pictures go. */
	static void enter(String code) {
		CGame.channel = CGame.levelIndex(code);
		// messagePending is cleared so that the OK press reaches the character select.
		ShopScreen.bonusCount = CGame.recordId(CGame.channel);
		ShopScreen.messagePending = false;
		CGame.setState((byte) 20);
		key(-5);
		assertEquals(4, CGame.gameState);
	}

	/** Slays every enemy until the stage is cleared (the battle result shows). */
	static void win() {
		until(2000, () -> {
			for (int i = 0; i < CGame.actors.length; i++) {
				Actor a = CGame.actors[i];
				// Only enemies that have flag 8 and can still act are struck. The strike is
				// repeated every tick, as later enemies may appear.
				if (a instanceof Enemy && a.hasFlag(8) && a.canAct()) a.applyHit(CGame.player, 9999);
			}
			return CGame.gameState == 17;
		});
	}

	/** Clears the stage and pages through the result to the stage-cleared page (frame 33). */
	static void clear() {
		win();
		for (int i = 0; i < 400 && ShopScreen.currentFrame != 33; i++) key(-5);
		// The confirm cursor is reset to 0, so the next OK on page 33 takes its first choice.
		ReflectionHelpers.setStaticField(ShopScreen.class, "confirmCursor", (short) 0);
	}

	static Actor unit(int id) {
		return CGame.getActor(id);
	}

	/** Puts an enemy right in front of the hero (who faces right). */
	static Enemy facing(int id) {
		Enemy e = (Enemy) unit(id);
		// The enemy is placed 24 px ahead on the hero's row, and values[16] = 1 turns the hero
		// right.
		e.setPosition((short) (CGame.player.values[8] + 24), CGame.player.values[9]);
		CGame.player.values[16] = 1;
		return e;
	}

	@Test
	public void characterSelectRefusesALockedHeroThenStarts() {
		CGame.channel = CGame.levelIndex("11");
		Arrays.fill(RmsSaveManager.warriorInUse, false);
		CGame.setState((byte) 20);
		TitleMenu.initBattleScene();
		RmsSaveManager.warriorInUse[0] = true;
		// Moving right reaches a locked hero. OK is then refused, and play stays in state 20 with
		// the message shown.
		key(-4);
		key(-5);
		assertEquals(20, CGame.gameState);
		assertTrue(ShopScreen.messagePending);
		assertEquals("This character can't be used now!", ShopScreen.messageText);
		// The message is dismissed by hand, so the following keys move the choice.
		ShopScreen.messagePending = false;
		key(-3);
		key(-5);
		assertEquals(4, CGame.gameState);
		assertEquals(1, CGame.selectedCharacter);
	}

	@Test
	public void introPlaysBeforeTheFirstStage() {
		// Without storyFlag, the intro stage runs in state 3 first, and a number key skips it.
		CGame.storyFlag = false;
		CGame.startStage(CGame.introStage);
		assertEquals(3, CGame.gameState);
		tick(3);
		key('0');
		assertEquals(4, CGame.gameState);
	}

	@Test
	public void stageStartsWithItsUnits() {
		start("11");
		assertEquals(60, CGame.player.values[8]);
		assertTrue(CGame.currentStage.hasFlag(8));
		assertTrue(unit(6).hasFlag(24) && unit(7).hasFlag(24));
		assertFalse(unit(1).hasFlag(8));
		assertTrue(CGame.map.isBlocked(100, 50));
		assertFalse(CGame.map.isBlocked(100, 200));
	}

	@Test
	public void heroWalksAndStrikesByKeys() {
		start("11");
		key(-4);
		tick(8);
		// 3 px a tick over the 8 ticks after the key, from 60 to 84. The vertical move is 2 px a
		// tick, from 190 to 206.
		assertEquals(60 + 3 * 8, CGame.player.values[8]);
		key(-2);
		tick(8);
		assertEquals(190 + 2 * 8, CGame.player.values[9]);
		Enemy e = facing(6);
		int hp = e.attrs[2];
		key(-5);
		until(10, () -> e.attrs[2] < hp);
	}

	@Test
	public void aNumberKeyUsesTheLearnedSkillInItsPlace() {
		start("11");
		GameUnit hero = CGame.player;
		Enemy e = facing(6);
		int hp = e.attrs[2], mp = hero.stats[4];
		// Before the skill is learned, key 1 costs no mp and does no damage.
		key('1');
		assertEquals(hp, e.attrs[2]);
		assertEquals(mp, hero.stats[4]);
		// One point in stats[11] is enough to learn the first skill.
		hero.stats[11] = 1;
		assertTrue(hero.skills[0].learn());
		key('1');
		short[] v = hero.skills[0].computeValues(1, false, false);
		assertEquals(mp - v[1], hero.stats[4]);
		// A skill's damage is v[0] less the enemy's defence, and its mp cost is v[1].
		assertEquals(hp - (v[0] - e.attrs[7]), e.attrs[2]);
	}

	@Test
	public void zhangJiaosLevelUpToSixtyShowsItsFeat() {
		short character = CGame.selectedCharacter;
		CGame.selectedCharacter = 7;
		start("11");
		CGame.achievementFlags[RmsSaveManager.currentSlot - 1][23] = false;
		// A level-up below 60 does not grant the feat. Only the step from 59 to 60 grants it,
		// together with the 8000 coins, as money started at 0.
		CGame.player.addExperience(CGame.player.expMax);
		assertFalse(CGame.achievementFlags[RmsSaveManager.currentSlot - 1][23]);
		CGame.player.stats[0] = (short) 59;
		CGame.player.addExperience(CGame.player.expMax);
		CGame.selectedCharacter = character;
		assertTrue(CGame.achievementFlags[RmsSaveManager.currentSlot - 1][23]);
		assertEquals(8000, CGame.money);
		tick(1);
		assertEquals(23, GameFlags.unlocked);
		assertEquals(59, GameFlags.ticks);
	}

	@Test
	public void theStagesPlayTimeShowsOnTheStatisticsPage() {
		start("00");
		int sum = RmsSaveManager.publicCounters[RmsSaveManager.currentSlot - 1];
		tick(40);
		// 40 ticks add 2000 to the slot's play-time counter, which is 50 a tick.
		assertEquals(sum + 2000, RmsSaveManager.publicCounters[RmsSaveManager.currentSlot - 1]);
		key(-7);
		key(-3);
		key(-5);
		key(-5);
		String text = ReflectionHelpers.getStaticField(ShopScreen.class, "currentText");
		assertTrue(text, text.contains("&Game Time:0\u65f60\u52062\u79d2&Sum Game Time:"));
	}

	@Test
	public void enemiesChaseAndHitTheHero() {
		start("11");
		int x = unit(6).values[8];
		until(400, () -> CGame.player.stats[2] < CGame.player.stats[3]);
		assertTrue(unit(6).values[8] < x || unit(7).values[8] < 420);
	}

	@Test
	public void aSlainEnemyDropsWhatTheHeroPicksUp() {
		start("11");
		Enemy e = (Enemy) unit(7);
		int kills = CGame.killCount;
		// Strikes stop once flag 16384 is set on the enemy, and the test then waits for flag 8192.
		for (int i = 0; i < 10 && !e.hasFlag(16384); i++) {
			facing(7);
			key(-5);
			tick(8);
		}
		until(100, () -> e.hasFlag(8192));
		assertEquals(kills + 1, CGame.killCount);
		assertTrue(CGame.player.exp > 0);
		assertTrue(ActorList.actors.size() >= 2);
		for (int i = 0; i < ActorList.actors.size(); i++) {
			Actor d = (Actor) ActorList.actors.elementAt(i);
			// The hero is moved onto each drop in turn, with a tick at each so it is picked up.
			CGame.player.setPosition(d.values[8], d.values[9]);
			tick(1);
		}
		assertTrue(CGame.money > 0);
	}

	@Test
	public void aProjectileFliesAndHits() {
		start("11");
		Actor shooter = unit(6);
		int hp = CGame.player.stats[2];
		// The projectile starts 60 px to the hero's right, so state[6] must fall on the first
		// tick.
		Projectile p = Projectile.spawn("test", 1, true, CGame.player.values[8] + 60, CGame.player.values[9], 24, shooter);
		int x = p.state[6];
		tick(1);
		assertTrue(p.state[6] < x);
		until(10, () -> CGame.player.stats[2] < hp);
	}

	@Test
	public void aBreakableBreaksAndDrops() {
		start("11");
		Actor box = unit(4);
		CGame.player.setPosition((short) (box.values[8] - 20), box.values[9]);
		CGame.player.values[16] = 1;
		// State 6 on the box ends the strikes. Its drop must be a Sprite2.
		for (int i = 0; i < 20 && box.values[3] != 6; i++) {
			key(-5);
			tick(8);
		}
		until(40, () -> box.hasFlag(8192));
		assertTrue(ActorList.actors.size() >= 1);
		assertTrue(ActorList.actors.elementAt(0) instanceof Sprite2);
	}

	@Test
	public void aCheckpointRecordsTheSavePoint() {
		start("11");
		CGame.player.setPosition((short) 700, (short) 200);
		tick(1);
		assertSame(unit(3), CGame.activeCheckpoint);
		// savePoint holds the level index, x 700 and y 235. The y is 235 rather than the hero's
		// 200.
		assertArrayEquals(new short[] { (short) CGame.levelIndex("11"), 700, 235 }, CGame.savePoint);
		CGame.saveGame();
		// playerX is zeroed, so 700 can only come back from the saved record.
		CGame.playerX = 0;
		assertTrue(RmsSaveManager.loadRecord(RmsSaveManager.eachStoreName, CGame.selectedCharacter));
		assertEquals(700, CGame.playerX);
	}

	@Test
	public void theTimerRunsWhereTheLevelHasOne() {
		start("11");
		assertTrue(CGame.timeUnlimited);
		start("12");
		assertFalse(CGame.timeUnlimited);
		int left = CGame.timeLimit;
		tick(5);
		// timeLimit falls by one each tick. At 0 the stage fails with result 1.
		assertEquals(left - 5, CGame.timeLimit);
		CGame.timeLimit = 2;
		tick(2);
		assertEquals(5, CGame.gameState);
		assertEquals(1, CGame.result);
	}

	@Test
	public void clearingShowsTheResultThenTheClearedMenuAndSavesTheSlot() {
		start("11");
		int level = CGame.currentLevel;
		win();
		assertEquals(0, CGame.result);
		assertEquals(17, ShopScreen.currentFrame);
		int money = CGame.money;
		// The waits let each result page finish before OK moves it on.
		tick(80);
		key(-5);
		tick(40);
		key(-5);
		assertEquals(ShopScreen.coinReward + " Coins", ShopScreenTest.message());
		assertEquals(money + ShopScreen.coinReward, CGame.money);
		tick(1);
		assertEquals(17, CGame.gameState);
		assertEquals(33, ShopScreen.currentFrame);
		assertTrue(RmsSaveManager.loadRecord(RmsSaveManager.battleStoreName, CGame.recordId(level)));
		assertTrue(CGame.recordFlags[0]);
		RmsSaveManager.updateSlotLabels();
		assertNotEquals("Empty", RmsSaveManager.slotLabels[RmsSaveManager.currentSlot - 1]);
	}

	@Test
	public void aTitleWonOnTheResultPagesIsKeptWhenTheLevelListReloadsTheSlot() {
		Arrays.fill(Achievements2.finished, false);
		CGame.slotUnlocked[RmsSaveManager.currentSlot - 1] = false;
		enter("00");
		clear();
		assertTrue(Achievements2.finished[4]);
		key(-5);
		assertEquals(30, ShopScreen.currentFrame);
		assertTrue(Achievements2.finished[4]);
	}

	@Test
	public void inAStageOnlyItsTrackPlays() {
		assertEquals(Player.STARTED, SoundManager.musicPlayer[1].getState());
		start("11");
		assertEquals(Player.STARTED, SoundManager.musicPlayer[0].getState());
		// In a stage, the stage track on slot 0 plays and the title's slot 1 is only stopped
		// (PREFETCHED), not closed.
		assertEquals(Player.PREFETCHED, SoundManager.musicPlayer[1].getState());
	}

	@Test
	public void theHerosDeathOffersTheRevive() {
		start("11");
		CGame.player.applyHit(unit(6), 9999);
		until(20, () -> CGame.gameState == 17);
		assertEquals(50, ShopScreen.currentFrame);
	}

	@Test
	public void rightSoftPausesIntoTheMenu() {
		start("11");
		key(-7);
		assertEquals(17, CGame.gameState);
		assertEquals(1, ShopScreen.currentFrame);
		int x = unit(6).values[8];
		tick(5);
		// While paused the units do not move.
		assertEquals(x, unit(6).values[8]);
	}

	@Test
	public void aFailedStageShowsTheLevelListAndBackToTheTitle() {
		ShopManager.claimed[6] = true;
		enter("12");
		CGame.timeLimit = 1;
		tick(1);
		assertEquals(5, CGame.gameState);
		key(-5);
		assertEquals(30, ShopScreen.currentFrame);
		key(-7);
		assertEquals(27, ShopScreen.currentFrame);
		tick(20);
		key(-7);
		assertEquals(2, CGame.gameState);
		tick(5);
	}

	@Test
	public void theWaysFromAStageBackToTheTitleShowIt() {
		ShopManager.claimed[6] = true;
		enter("11");
		clear();
		key(-3);
		key(-5);
		assertEquals(2, CGame.gameState);
		assertFalse(TitleMenu.needsReload);
		assertTrue(RmsSaveManager.titleActive);
		assertEquals(Player.PREFETCHED, SoundManager.musicPlayer[0].getState());
		tick(5);
		// the in-game options' restart
		enter("11");
		key(-7);
		key(-3);
		assertEquals(7, ShopScreen.currentFrame);
		key(-5);
		// Down is pressed until cursorIndex 9, the restart entry. The loop gives up after 12
		// presses.
		for (int i = 0; i < 12 && (Byte) ReflectionHelpers.getStaticField(ShopScreen.class, "cursorIndex") != 9; i++) key(-2);
		key(-5);
		key(-5);
		assertEquals(2, CGame.gameState);
		tick(5);
	}

	@Test
	public void nextGoesOnlyWhereTheLevelListWouldLetThePlayerGo() {
		ShopManager.claimed[6] = true;
		enter("11");
		clear();
		// With claimed[6] false, Next leads to the level list (frame 30) and not to stage 12.
		ShopManager.claimed[6] = false;
		key(-5);
		assertEquals(30, ShopScreen.currentFrame);
		ShopManager.claimed[6] = true;
		enter("11");
		clear();
		key(-5);
		assertEquals(4, CGame.gameState);
		assertEquals("12", CGame.levelCodes[CGame.currentLevel]);
		ShopScreen.canBuyLevel = true;
		enter("0A");
		clear();
		key(-5);
		assertEquals(17, CGame.gameState);
		assertEquals(30, ShopScreen.currentFrame);
	}
}
