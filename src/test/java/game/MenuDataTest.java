package game;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import j2me.GameHost;
import j2me.J2meTestRunner;

/** The rules under the in-game menu's data: achievements, save slots. */
@RunWith(J2meTestRunner.class)
public class MenuDataTest {
	private GameUnit hero;

	@Before
	public void setUp() throws Exception {
		GameHost.launchStopped();
		// static state persists between the tests of one sandbox: set what these rules read
		RecordStore.setBaseDir(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms" + System.nanoTime()));
		hero = new GameUnit();
		// Player, hero and the first party entry are one object, so every rule reads the same
		// unit.
		CGame.player = CGame.hero = CGame.players[0] = hero;
		Arrays.fill(GameUnit.bonuses, (short) 0);
		Arrays.fill(Achievements2.finished, false);
		Arrays.fill(CGame.achievementFlags[0], false);
		Arrays.fill(CGame.publicSlotFlags, false);
		CGame.channel = CGame.currentLevel = 0;
		CGame.inStage = RmsSaveManager.titleActive = false;
		Arrays.fill(RmsSaveManager.warriorFlags, false);
		// Slots count from 1; arrays indexed by slot use currentSlot - 1.
		RmsSaveManager.currentSlot = 1;
	}

	@Test
	public void achievementsUnlockOnceAndRewardOnce() {
		hero.stats[7] = 10;
		CGame.money = 0;
		// Progress 10000 in category 2 unlocks achievement 3, whose reward takes stats[7] from 10
		// to 15.
		Achievements.checkProgress((byte) 2, 10000);
		assertTrue(CGame.achievementFlags[0][3]);
		assertEquals(15, hero.stats[7]);
		// Unlocking the same achievement a second time returns false and gives no further reward.
		assertFalse(Achievements.unlock(hero, (byte) 3));
		assertEquals(15, hero.stats[7]);
		assertTrue(Achievements.unlock(hero, (byte) 21)); // Gan Ning: DEF + 5
		assertEquals(20, hero.stats[7]);
		assertEquals(0, CGame.money);
		hero.stats[0] = 30;
		// With stats[0] at 30, category 8 finishes entry 10, worth 3000 money.
		Achievements2.checkCategory((byte) 8);
		assertTrue(Achievements2.finished[10]);
		assertEquals(3000, CGame.money);
	}

	@Test
	public void slotRecordSurvivesARestart() {
		hero.stats[0] = 12;
		CGame.money = 345;
		Equipment helmet = Equipment.create((short) 0, (short) 9);
		helmet.attributes[6] = 1;
		hero.equipment.put(String.valueOf(helmet.getId()), helmet);
		hero.addItem(Equipment.create((short) 1, (short) 5), 3, false);
		hero.skills[1].setLevel(4);
		assertTrue(RmsSaveManager.saveRecord("RMS_SJL_ROL_SG", 2));
		RmsSaveManager.warriorFlags[3] = true;
		assertTrue(RmsSaveManager.saveRecord(RmsSaveManager.activeStoreName, 2));

		CGame.money = 0;
		RmsSaveManager.titleActive = true;
		// With the title active the labels reload every slot; slot 1 was never saved, and the
		// money comes back from slot 2's record.
		RmsSaveManager.updateSlotLabels();
		assertEquals("Empty", RmsSaveManager.slotLabels[0]);
		assertEquals("Warriors in use:2", RmsSaveManager.slotLabels[1]);
		GameUnit back = RmsSaveManager.saveSlots[1];
		assertEquals(12, back.stats[0]);
		assertEquals(345, CGame.money);
		assertEquals(3, back.getItemCount(Equipment.create((short) 1, (short) 5)));
		assertEquals(4, back.skills[1].getLevel());
		Equipment worn = (Equipment) back.equipment.get(String.valueOf(helmet.getId()));
		assertEquals(1, worn.attributes[6]);
		assertArrayEquals(helmet.stats, worn.stats);
	}
}
