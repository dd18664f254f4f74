package game;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import game.sound.SoundManager;
import j2me.GameHost;
import j2me.J2meTestRunner;

/** The in-game menu (CGame state 17): each job reached as the game reaches it, by keys (press, a tick, release) and taps. */
@RunWith(J2meTestRunner.class)
public class ShopScreenTest {
	@Before
	public void start() throws Exception {
		// Launch, then remove the saved slots left by earlier tests in this run.
		clearSaves(GameHost.launchStopped());
		ShopScreen.messagePending = false;
		HudRenderer.resetText();
		// Item 6 starts unclaimed; tests that need it set it themselves.
		ShopManager.claimed[6] = false;
	}

	/** The saves of an earlier test in the same run go (each test starts with empty slots). */
	static void clearSaves(android.app.Activity a) {
		java.io.File[] saves = new java.io.File(a.getFilesDir(), "rms").listFiles();
		// listFiles returns null when the folder is missing, and then there is nothing to delete.
		for (int i = 0; saves != null && i < saves.length; i++) saves[i].delete();
		CGame.slotUnlocked[0] = false;
	}

	/** A key that leaves the menu for the character select, whose pictures the menu does not load: update only. */
	static void keyToCharacterSelect(int code) {
		CGame.instance.keyPressed(code);
		// latch makes the pressed key visible to update without a full tick.
		KeyInput.latch();
		ShopScreen.update();
		assertEquals(20, CGame.gameState);
	}

	static void tick(int n) {
		for (int i = 0; i < n; i++) {
			CGame.instance.tick();
		}
	}

	static void key(int code) {
		CGame.instance.keyPressed(code);
		tick(1);
		// The key is released after its tick, so the next key starts fresh.
		KeyInput.clear();
	}

	static void keys(int... codes) {
		for (int c : codes) {
			key(c);
		}
	}

	static void tap(int x, int y) {
		CGame.instance.pointerPressed(x, y);
		tick(1);
		KeyInput.clear();
	}

	/** Lets the message box open, then closes it with OK. */
	static String message() {
		assertTrue(ShopScreen.messagePending);
		String text = ShopScreen.messageText;
		// Five ticks let the box finish opening before OK is pressed.
		tick(5);
		key(-5);
		return text;
	}

	/** The test level ("00") with a new hero of level 1, as the character select starts it. */
	static GameUnit play() {
		CGame.selectedCharacter = 1;
		CGame.startStage(CGame.levelIndex("00"));
		assertEquals(4, CGame.gameState);
		return CGame.player;
	}

	/** The stage's right soft key opens the menu on the status frame. */
	static GameUnit menu() {
		GameUnit hero = play();
		key(-7);
		assertEquals(17, CGame.gameState);
		assertEquals(1, ShopScreen.currentFrame);
		return hero;
	}

	static int get(String name) throws Exception {
		java.lang.reflect.Field f = ShopScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		// Reads a private static number field of ShopScreen by name, widening any numeric type to
		// int.
		return ((Number) f.get(null)).intValue();
	}

	/** Every item and piece of equipment held, by count. */
	static int held(GameUnit hero) {
		int n = 0;
		// attributes[2] holds each entry's count.
		for (java.util.Enumeration e = hero.items.elements(); e.hasMoreElements();) n += ((Equipment) e.nextElement()).attributes[2];
		for (java.util.Enumeration e = hero.equipment.elements(); e.hasMoreElements();) n += ((Equipment) e.nextElement()).attributes[2];
		return n;
	}

	static void openSlots(int mode) {
		ShopScreen.entryMode = (byte) mode;
		CGame.setState((byte) 17);
		ShopScreen.setFrame(27);
		// Forty ticks let the slot list finish loading before any key is sent.
		tick(40);
	}

	@Test
	public void slotsStartResumeAndOverwrite() {
		// Mode 1 continues a slot and mode 0 starts a new game in it.
		openSlots(1);
		key(-5);
		assertEquals("Current slot is empty!", message());
		openSlots(0);
		key(-5);
		assertEquals(30, ShopScreen.currentFrame);
		play();
		RmsSaveManager.saveRecord("RMS_SJL_ROL_SG", 1);
		openSlots(1);
		assertEquals("Warriors in use:1", RmsSaveManager.slotLabels[0]);
		key(-5);
		assertEquals(30, ShopScreen.currentFrame);
		openSlots(0);
		key(-5);
		assertEquals("Used", message());
		// '0' arms a delete and -5 confirms it, after which the slot shows Empty.
		keys('0', -5);
		assertEquals("Empty", RmsSaveManager.slotLabels[0]);
		key(-5);
		assertEquals(17, CGame.gameState);
		assertEquals(30, ShopScreen.currentFrame);
	}

	@Test
	public void anArmedDeleteWipesTheSlotItWasArmedOn() {
		play();
		RmsSaveManager.saveRecord("RMS_SJL_ROL_SG", 1);
		openSlots(0);
		// Moving after arming still deletes slot 1, the slot the delete was armed on.
		keys('0', -2, -5);
		assertEquals("Empty", RmsSaveManager.slotLabels[0]);
	}

	@Test
	public void aSaveThatWritesNothingReportsIt() {
		play();
		// An unknown store name writes nothing and returns false.
		assertFalse(RmsSaveManager.saveRecord("RMS_SJL_NONE_SG", 1));
	}

	@Test
	public void aClearedSlotCanPlayItsTrialAgain() {
		play();
		RmsSaveManager.saveRecord("RMS_SJL_ROL_SG", 1);
		CGame.slotUnlocked[0] = true;
		openSlots(0);
		keys('0', -5, -5);
		keyToCharacterSelect(-5);
		assertEquals("00", CGame.levelCodes[CGame.channel]);
	}

	@Test
	public void theStorysLastLevelOpensItsSlotsChallengeUntilTheSlotIsCleared() {
		// slot 2's record, written before slot 1's clear, is read after slot 1's on the slot list
		RmsSaveManager.saveRecord("RMS_SJL_PUB_SG", 2);
		ShopManager.claimed[6] = true;
		CGame.selectedCharacter = 1;
		// "45" is the story's last level; clearing it with item 6 claimed moves on to "01".
		CGame.startStage(CGame.levelIndex("45"));
		CGame.setResult(0);
		ShopScreen.setFrame(33);
		key(-5);
		assertEquals(4, CGame.gameState);
		assertEquals("01", CGame.levelCodes[CGame.currentLevel]);
		// a restart: the slot list reads every slot's records again
		CGame.slotCompleted[0] = false;
		openSlots(1);
		// Slot 2 was saved before slot 1's clear, so it must not read as completed.
		assertFalse(CGame.slotCompleted[1]);
		keys(-5, -3, -3, -3);
		keyToCharacterSelect(-5);
		assertEquals("01", CGame.levelCodes[CGame.channel]);
		openSlots(0);
		// Once slot 1 is deleted, the same keys end on the level list instead of a stage.
		keys('0', -5);
		openSlots(0);
		keys(-5, -3, -3, -3, -5);
		assertEquals(17, CGame.gameState);
		assertEquals(30, ShopScreen.currentFrame);
	}

	@Test
	public void aNewGameStartsWithoutAnotherSlotsTitles() {
		play();
		Achievements2.finished[4] = true;
		RmsSaveManager.saveRecord("RMS_SJL_ROL_SG", 1);
		openSlots(0);
		keys(-2, -5);
		// The down key picked slot 2, and slot 1's titles are no longer held.
		assertEquals(2, RmsSaveManager.currentSlot);
		assertFalse(Achievements2.finished[4]);
	}

	@Test
	public void levelSelectStartsTheTrialAndDifficultyTheStory() {
		openSlots(0);
		key(-5);
		// Seven -3 presses reach a locked level, which is refused with a message.
		keys(-3, -3, -3, -3, -3, -3, -3, -5);
		assertEquals("This battle hasn't start\uff01", message());
		assertEquals(30, ShopScreen.currentFrame);
		key(-3);
		keyToCharacterSelect(-5);
		assertEquals("00", CGame.levelCodes[CGame.channel]);
		CGame.slotUnlocked[0] = true;
		ShopManager.claimed[6] = true;
		CGame.setState((byte) 17);
		ShopScreen.setFrame(30);
		keys(-4, -5);
		assertEquals(31, ShopScreen.currentFrame);
		assertEquals("11", CGame.levelCodes[CGame.channel]);
		keys(-2, -2);
		keyToCharacterSelect(-5);
		assertEquals(2, CGame.difficulty);
	}

	@Test
	public void menuRingByKeysAndBackToTheStage() {
		menu();
		// Each key in keyFor leads to the frame at the same index, and the ring ends back on frame
		// 1.
		int[] ring = { 2, 4, 24, 7, 1 };
		int[] keyFor = { -4, '3', -4, '3', '3' };
		for (int i = 0; i < ring.length; i++) {
			key(keyFor[i]);
			assertEquals(ring[i], ShopScreen.currentFrame);
		}
		key(-7);
		assertEquals(4, CGame.gameState);
	}

	@Test
	public void bagUsesEquipsUpgradesOpensABoxAndThrowsAway() {
		GameUnit hero = menu();
		Equipment sword = Equipment.create((short) 0, (short) 0), chest = Equipment.create((short) 1, (short) 20);
		hero.addItem(Equipment.create((short) 1, (short) 0), 2, false);
		hero.addEquipment(sword, false);
		hero.addItem(chest, false);
		hero.addItem(Equipment.create((short) 1, (short) 30), false);
		hero.stats[2] = 100;
		keys(-4, -2, -5, -5, -2, -5);
		assertEquals("Used!", message());
		// Using the first item takes stats[2] from 100 to 150.
		assertEquals(150, hero.stats[2]);
		keys('9', -5, -5, -2, -5);
		assertEquals("Equipped!", message());
		assertEquals(sword.getId(), hero.stats[22]);
		keys(-5, -2, -2, -5, -5);
		assertEquals("Fine, level upped!", message());
		assertEquals(22, sword.stats[4]);
		int before = held(hero);
		keys(-4, -5, -2, -2, -5);
		tick(100);
		key(-5);
		assertNull(hero.items.get(String.valueOf(chest.getId())));
		// Opening the chest keeps the count the same: the chest goes and one of its contents comes
		// in.
		assertEquals(before, held(hero));
		keys('7', -5, -5, -2, -2, -5, -5);
		// Throwing away removes exactly one held entry.
		assertEquals(before - 1, held(hero));
	}

	@Test
	public void skillsOpenLevelUpAndResetWithSkillPoints() {
		GameUnit hero = menu();
		hero.stats[11] = 2;
		// With two skill points, one opens skill 0 and one takes it to level 2, so the third try
		// fails.
		keys(-4, '3', -5, -5, -5);
		assertEquals(" This skill has opened.", message());
		keys(-5, -2, -5);
		assertEquals("Succeed!", message());
		keys(-5, -2, -5);
		assertEquals("Lack of skill points!", message());
		assertEquals(2, hero.skills[0].getLevel());
		assertEquals(0, hero.stats[11]);
		keys(-5, -2, -2, -5, -5);
		// The reset gives back one level and one point.
		assertEquals(1, hero.skills[0].getLevel());
		assertEquals(1, hero.stats[11]);
	}

	@Test
	public void aLevelUpGivesASkillPointThatOpensASkill() {
		GameUnit hero = play();
		// Gaining exactly expMax levels up once, which gives one skill point.
		hero.addExperience(hero.expMax);
		assertEquals(1, hero.stats[11]);
		key(-7);
		keys(-4, '3', -5, -5, -5);
		assertEquals(" This skill has opened.", message());
		assertEquals(0, hero.stats[11]);
	}

	@Test
	public void petSkillsOpenWithThePetsPoints() {
		GameUnit hero = menu();
		hero.pet = new GameUnit();
		hero.pet.stats[15] = 50;
		hero.pet.stats[16] = 100;
		hero.stats[33] = 2;
		ShopScreen.setFrame(5);
		keys(-2, -5, -2, -5);
		tick(1);
		assertEquals("Skill opened!", message());
		assertTrue(hero.pet.skillOpened[0]);
		keys(-4, -5, -2, -5);
		tick(1);
		assertEquals("Lack of skill points, can't open this skill!", message());
		assertFalse(hero.pet.skillOpened[1]);
	}

	@Test
	public void achievementsAndTitlesFromTheTopBarScroll() throws Exception {
		menu();
		key(-4);
		tap(30, 52);
		tap(230, 20);
		assertEquals(6, ShopScreen.currentFrame);
		for (int i = 0; i < 24; i++) key(-2);
		// Twenty-four presses down end at position 21.
		assertEquals(21, get("scrollPosition"));
		tap(297, 20);
		assertEquals(24, ShopScreen.currentFrame);
		keys(-2, -2, -2, -2);
		assertTrue(get("scrollPosition") > 0);
		keys(-7, -7);
		assertEquals(4, CGame.gameState);
	}

	@Test
	public void optionsTurnTheMusicOffAndOn() {
		menu();
		keys(-3, -5, -2, -2, -2, -2, -2, -4, -5, -5);
		assertFalse(CGame.bMusicOn);
		// Turning the music off leaves the player prefetched, so turning it on starts it again.
		assertEquals(Player.PREFETCHED, SoundManager.musicPlayer[0].getState());
		keys(-3, -5, -5);
		assertTrue(CGame.bMusicOn);
		assertEquals(Player.STARTED, SoundManager.musicPlayer[0].getState());
	}

	@Test
	public void shopBuysSellsAndRefusesWithoutMoney() {
		GameUnit hero = menu();
		ShopManager.claimed[6] = true;
		CGame.money = 100;
		key('0');
		tap(35, 50);
		assertEquals(14, ShopScreen.currentFrame);
		keys(-5, -5, -4, -5);
		assertEquals("BuyWell Done!", message());
		// The buy costs 40, taking 100 to 60.
		assertEquals(60, CGame.money);
		assertEquals(2, hero.getItemCount(Equipment.create((short) 1, (short) 0)));
		CGame.money = 10;
		keys(-5, -5);
		assertEquals("Lack of money!", message());
		assertEquals(10, CGame.money);
		keys(-7, -7);
		tap(100, 50);
		keys(-5, -5, -5);
		assertEquals("SaleWell Done!", message());
		// The sale pays 5, taking 10 to 15.
		assertEquals(15, CGame.money);
		assertEquals(1, hero.getItemCount(Equipment.create((short) 1, (short) 0)));
	}

	@Test
	public void shopDepositsTakesOutExchangesAndShowsALockedTab() throws Exception {
		GameUnit hero = menu();
		ShopManager.claimed[6] = true;
		hero.addItem(Equipment.create((short) 1, (short) 0), 3, false);
		key('0');
		tap(35, 50);
		tap(170, 50);
		assertEquals(35, ShopScreen.currentFrame);
		// With items 1 and 2 unclaimed, the tab shows a locked frame with hint 1.
		assertEquals(1, get("hintCode"));
		ShopManager.claimed[1] = ShopManager.claimed[2] = true;
		key(-7);
		key(-7);
		key('0');
		tap(233, 50);
		keys(-5, -5, -5);
		assertEquals("DepositWell Done!", message());
		assertEquals(2, hero.getItemCount(Equipment.create((short) 1, (short) 0)));
		key(-7);
		tap(299, 50);
		keys(-5, -5, -5);
		assertEquals("Take OutWell Done!", message());
		assertEquals(3, hero.getItemCount(Equipment.create((short) 1, (short) 0)));
		key(-7);
		hero.addItem(Equipment.create((short) 1, (short) 8), 10, false);
		tap(167, 50);
		assertEquals(16, ShopScreen.currentFrame);
		keys(-2, -2, -2, -2, -2, -5);
		assertEquals("Succeed", message());
		assertEquals(800, hero.stones);
		assertEquals(0, hero.getItemCount(Equipment.create((short) 1, (short) 8)));
	}

	@Test
	public void giftsGiveTheFirstTierOnce() {
		GameUnit hero = menu();
		ShopManager.claimed[6] = true;
		ShopScreen.buttonEnabled[0] = false;
		CGame.money = 0;
		key('0');
		tap(350, 50);
		keys(-1, -5, -5);
		assertEquals("Gift received!", message());
		assertEquals(3000, CGame.money);
		assertTrue(ShopScreen.buttonEnabled[0]);
		assertEquals(10, hero.getItemCount(Equipment.create((short) 1, (short) 0)));
	}

	@Test
	public void aPickedChestOpensAndGivesOneOfItsContents() {
		GameUnit hero = play();
		int before = held(hero);
		Actor chest = CGame.cloneActor(CGame.getActor(Sprite2.dropTemplateId), false);
		chest.stats[14] = 1;
		chest.stats[15] = 20;
		// The chest is placed on the hero, so the next tick picks it up.
		chest.setPosition(hero.values[8], hero.values[9]);
		ActorList.actors.addElement(chest);
		tick(1);
		assertEquals(60, ShopScreen.currentFrame);
		key(-5);
		assertEquals(before, held(hero));
		// The opening runs for 100 ticks before OK hands over one content.
		tick(100);
		key(-5);
		assertEquals(before + 1, held(hero));
		assertEquals(4, CGame.gameState);
	}

	@Test
	public void battleResultGivesTheChosenCoins() {
		play();
		CGame.money = 0;
		ShopScreen.coinReward = 100;
		ShopScreen.cooldownShort = ShopScreen.flashTimer = -1;
		CGame.setState((byte) 17);
		ShopScreen.setFrame(17);
		tick(80);
		key(-5);
		tick(40);
		key(-5);
		assertEquals("100 Coins", message());
		assertEquals(100, CGame.money);
		assertEquals(4, CGame.gameState);
	}

	@Test
	public void punishTakesATenthAndGoesToTheTitle() {
		GameUnit hero = play();
		CGame.money = 1000;
		hero.exp = 100;
		CGame.setState((byte) 17);
		ShopScreen.setFrame(29);
		key(-5);
		// A tenth of both is taken: 1000 to 900 money and 100 to 90 exp.
		assertEquals(900, CGame.money);
		assertEquals(90, hero.exp);
		assertEquals(2, CGame.gameState);
	}

	@Test
	public void stageClearedGoesOnToTheNextLevelOrBack() {
		play();
		CGame.setState((byte) 17);
		ShopScreen.setFrame(33);
		key(-5);
		// after the trial the next level, Nightmare, is locked: back to the level list
		assertEquals(30, ShopScreen.currentFrame);
		play();
		CGame.setState((byte) 17);
		ShopScreen.setFrame(33);
		keys(-2, -5);
		assertEquals(2, CGame.gameState);
	}

	@Test
	public void reviveIsOfferedWhenTheHeroFallsAndGivingUpEndsTheStage() {
		GameUnit hero = play();
		hero.setState((short) 40);
		// Ticks run until the stage leaves state 4, at most 200 of them.
		for (int i = 0; i < 200 && CGame.gameState == 4; i++) {
			tick(1);
		}
		assertEquals(17, CGame.gameState);
		assertEquals(50, ShopScreen.currentFrame);
		key(-7);
		// Giving up goes to state 5 and sets flag 8192 on the hero.
		assertEquals(5, CGame.gameState);
		assertTrue(hero.hasFlag(8192));
	}
}
