package game;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import j2me.GameHost;
import j2me.J2meTestRunner;

/** The rules under stage play: damage and defence, death and drops, the stage's end, checkpoints, the time limit. */
@RunWith(J2meTestRunner.class)
public class StageRulesTest {
	private Enemy enemy;

	@Before
	public void launch() throws Exception {
		GameHost.launchStopped();
		// The launch and the first three lines all use static state, so each test starts again
		// from the state this method sets.
		GameConfig.reviveTimer = 0;
		CGame.storyFlag = true;
		CGame.startStage(CGame.levelIndex("11"));
		enemy = (Enemy) CGame.getActor(6);
	}

	@Test
	public void damageLessDefenceAtLeastOne() {
		// Enemy damage is the hit less defence. A hit of def + 10 takes exactly 10, and a hit
		// equal to defence leaves hp where it was.
		int hp = enemy.attrs[2], def = enemy.attrs[7];
		enemy.applyHit(CGame.player, def + 10);
		assertEquals(hp - 10, enemy.attrs[2]);
		enemy.applyHit(CGame.player, def);
		assertEquals(hp - 10, enemy.attrs[2]);
		GameUnit hero = CGame.player;
		// With the hero's defence at 10, a hit of 25 costs 15. A hit of 3 is below defence and
		// still costs 1, which makes 16 in all. Both checks count down from stats[3], so the hero
		// must start at full hp.
		hero.stats[7] = 10;
		hero.applyHit(enemy, 25);
		assertEquals(hero.stats[3] - 15, hero.stats[2]);
		hero.applyHit(enemy, 3);
		assertEquals(hero.stats[3] - 16, hero.stats[2]);
		// While invincible, applyHit returns false and hp stays at 16 below full.
		hero.setInvincible(1000);
		assertFalse(hero.applyHit(enemy, 25));
		assertEquals(hero.stats[3] - 16, hero.stats[2]);
	}

	@Test
	public void deathGivesExperienceAndDropsByChance() {
		int exp = CGame.player.exp;
		// With attrs[48] at 0, the loop at the end expects no BouncingUnit among the drops.
		enemy.attrs[48] = 0;
		enemy.applyHit(CGame.player, 9999);
		assertEquals(12, enemy.values[3]);
		// The ticks stop as soon as flag 8192 is set. Experience is only checked after that, so it
		// is awarded by the time the flag appears.
		for (int i = 0; i < 100 && !enemy.hasFlag(8192); i++) CGame.instance.tick();
		assertTrue(enemy.hasFlag(8192));
		assertTrue(CGame.player.exp > exp);
		for (int i = 0; i < ActorList.actors.size(); i++) assertFalse(ActorList.actors.elementAt(i) instanceof BouncingUnit);
		GameUnit hero = CGame.player;
		hero.applyHit(enemy, 9999);
		assertEquals(0, hero.stats[2]);
		// A slain hero goes to state 40 and a slain enemy to state 12. After death the hero can no
		// longer act.
		assertEquals(40, hero.values[3]);
		assertFalse(hero.canAct());
	}

	@Test
	public void theStageEndsWhenEveryMustKillUnitIsGone() {
		Stage stage = CGame.currentStage;
		for (int i = 0; i < CGame.actors.length; i++) {
			Actor a = CGame.actors[i];
			// Every enemy but one is marked gone. The 40 ticks that follow must leave play in
			// state 4, because one must-kill unit remains.
			if (a instanceof Enemy && a != enemy) a.setFlag(8192);
		}
		for (int i = 0; i < 40; i++) CGame.instance.tick();
		assertEquals(4, CGame.gameState);
		enemy.setFlag(8192);
		// The loop ends once play leaves state 4, so the later checks see the first state after
		// the end.
		for (int i = 0; i < 40 && CGame.gameState == 4; i++) CGame.instance.tick();
		assertEquals(17, CGame.gameState);
		assertEquals(17, ShopScreen.currentFrame);
		assertEquals(0, stage.result);
		assertTrue(CGame.battleWon);
	}

	@Test
	public void aRetryStagesEndActivatesItsCovertHeroAndItsFeat() {
		Stage stage = CGame.currentStage;
		stage.config[34] = 1;
		stage.config[35] = 2;
		// The attempt count is already at its limit, so a single tick is enough to end a retry
		// stage.
		Stage.attempts = stage.attemptLimit;
		RmsSaveManager.warriorFlags[2] = false;
		// Save slots count from 1, so the slot's row in the flag tables is currentSlot - 1.
		CGame.achievementFlags[RmsSaveManager.currentSlot - 1][18] = false;
		CGame.instance.tick();
		assertTrue(RmsSaveManager.warriorFlags[2]);
		assertTrue(CGame.achievementFlags[RmsSaveManager.currentSlot - 1][18]);
	}

	@Test
	public void aFullExperienceBarIsALevelUp() {
		GameUnit hero = CGame.player;
		// One bar plus 5 goes to level 2 with the extra 5 carried over, and the next bar needs
		// 200.
		hero.addExperience(hero.expMax + 5);
		assertEquals(2, hero.stats[0]);
		assertEquals(5, hero.exp);
		assertEquals(200, hero.expMax);
	}

	@Test
	public void theTrialsClearIsSaved() {
		CGame.selectedCharacter = 2;
		CGame.startStage(CGame.levelIndex("00"));
		// The flag is cleared both before and after setResult, so the true value at the end can
		// only come from loading the saved record.
		CGame.slotUnlocked[RmsSaveManager.currentSlot - 1] = false;
		CGame.setResult(0);
		CGame.slotUnlocked[RmsSaveManager.currentSlot - 1] = false;
		assertTrue(RmsSaveManager.loadRecord("RMS_SJL_PUB_SG", RmsSaveManager.currentSlot));
		assertTrue(CGame.slotUnlocked[RmsSaveManager.currentSlot - 1]);
	}

	@Test
	public void aStageTimerEndsItAndATimeLimitIsCountedInTicks() {
		Stage stage = CGame.currentStage;
		stage.stats[17] = 3;
		// With stats[17] at 3, the stage ends in failure (state 5, result 1) within 40 ticks.
		stage.restart();
		for (int i = 0; i < 40 && CGame.gameState == 4; i++) CGame.instance.tick();
		assertEquals(5, CGame.gameState);
		assertEquals(1, CGame.result);
		stage.values[38] = 2;
		stage.init();
		// values[38] counts minutes. Two minutes is 120000 ms, divided by CGame.fps; with 50 that
		// gives a limit of 2400 ticks.
		assertEquals(2 * 60 * 1000 / CGame.fps, CGame.timeLimit);
		assertFalse(CGame.timeUnlimited);
	}

	@Test
	public void onlyTheLastCheckpointStaysActive() {
		Checkpoint first = (Checkpoint) CGame.getActor(3);
		Checkpoint second = (Checkpoint) CGame.cloneActor(first, true);
		// The clone is moved to x 900, so savePoint[1] shows which checkpoint was saved last.
		second.setPosition((short) 900, (short) 235);
		first.activate();
		// activate takes effect on the next tick. Activating the second checkpoint marks the first
		// one gone.
		CGame.instance.tick();
		assertSame(first, CGame.activeCheckpoint);
		second.activate();
		CGame.instance.tick();
		assertSame(second, CGame.activeCheckpoint);
		assertTrue(first.hasFlag(8192));
		assertEquals(900, CGame.savePoint[1]);
	}

	@Test
	public void aQueuedRewardShowsInTheStageUntilOkClosesIt() {
		StageTest.start("00");
		ShopScreen.addPendingByte((byte) 1);
		StageTest.until(200, () -> CGame.dialogShown);
		// The dialog is still up 20 ticks later, so only the OK key closes it. It stays closed for
		// the 20 ticks after that.
		StageTest.tick(20);
		assertTrue(CGame.dialogShown);
		StageTest.key(-5);
		assertFalse(CGame.dialogShown);
		StageTest.tick(20);
		assertFalse(CGame.dialogShown);
	}

	@Test
	public void aPickupThrownUpNearTheTopFallsBackToItsGround() {
		BouncingUnit coin = (BouncingUnit) CGame.cloneActor(CGame.getActor(Sprite2.bouncerTemplateId), false);
		coin.setPosition((short) 100, (short) 20);
		// A pickup thrown from y 20 must settle back at y 20 and state 0 within 100 updates.
		coin.setState((short) 1);
		for (int i = 0; i < 100; i++) coin.update();
		assertEquals(0, coin.values[3]);
		assertEquals(20, coin.values[9]);
	}

	@Test
	public void anAnimationDrawnAtAPlaceKeepsItsXAndMirror() {
		AnimationSet a = CGame.player.getAnimation();
		String want = drawn(g -> a.draw(g, 0, 0, 100, 120, true));
		// Mirroring has to change what is drawn; otherwise the comparisons below would prove
		// nothing.
		assertNotEquals(drawn(g -> a.draw(g, 0, 0, 100, 120, false)), want);
		// With a zero offset, drawAt and drawAtFixed must draw exactly what draw does for the same
		// x, y and mirror.
		assertEquals(want, drawn(g -> a.drawAt(g, 0, new short[2], 100, 120, true)));
		assertEquals(want, drawn(g -> a.drawAtFixed(g, 0, new short[2], 100, 120, true, null)));
	}

	/** Where and how each piece is drawn. */
	private static String drawn(java.util.function.Consumer<javax.microedition.lcdui.Graphics> draw) {
		// Only drawRegion is recorded, as transform, x and y per piece. Any other drawing call
		// leaves the string unchanged.
		StringBuilder s = new StringBuilder();
		draw.accept(new javax.microedition.lcdui.Graphics(new android.graphics.Canvas()) {
			public void drawRegion(javax.microedition.lcdui.Image src, int xs, int ys, int w, int h, int transform, int x, int y, int anchor) {
				s.append(transform).append(' ').append(x).append(' ').append(y).append(';');
			}
		});
		return s.toString();
	}
}
