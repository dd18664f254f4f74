package game;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import j2me.GameHost;
import j2me.J2meTestRunner;

/** The rules under the in-game menu's data: prices and diamonds, equipment, skill points, achievements, save slots. */
@RunWith(J2meTestRunner.class)
public class MenuDataTest {
	private GameUnit hero;

	@Before
	public void setUp() throws Exception {
		GameHost.launchStopped();
		// static state persists between the tests of one sandbox: set what these rules read
		RecordStore.setBaseDir(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms" + System.nanoTime()));
		hero = new GameUnit();
		CGame.player = CGame.hero = CGame.players[0] = hero;
		Arrays.fill(GameUnit.bonuses, (short) 0);
		Arrays.fill(Achievements2.finished, false);
		Arrays.fill(CGame.achievementFlags[0], false);
		Arrays.fill(CGame.publicSlotFlags, false);
		CGame.channel = CGame.currentLevel = 0;
		CGame.inStage = RmsSaveManager.titleActive = false;
		Arrays.fill(RmsSaveManager.warriorFlags, false);
		RmsSaveManager.currentSlot = 1;
	}

	private static boolean shopFlag(String name, boolean reset) throws Exception {
		Field f = ShopManager.class.getDeclaredField(name);
		f.setAccessible(true);
		boolean was = f.getBoolean(null);
		f.setBoolean(null, !reset && was);
		return was;
	}

	@Test
	public void diamondPurchaseSpendsAndSavesOrShowsLackOfMoney() throws Exception {
		shopFlag("purchased", true);
		shopFlag("lackMoney", true);
		CGame.diamonds = 7;
		CGame.itemPrice = 5;
		ShopManager.selected = 3;
		new SaveTask().run();
		assertEquals(2, CGame.diamonds);
		assertTrue(shopFlag("purchased", true));
		CGame.diamonds = 0;
		assertTrue(RmsSaveManager.loadRecord("RMS_SJL_ZUANSHI_SG", 110));
		assertEquals(2, CGame.diamonds);
		new SaveTask().run();
		assertEquals(2, CGame.diamonds);
		assertTrue(shopFlag("lackMoney", false));
		assertFalse(shopFlag("purchased", false));
	}

	@Test
	public void equippingUsingAndUpgradingChangeTheStats() {
		Equipment sword = Equipment.create((short) 0, (short) 0);
		hero.addEquipment(sword, false);
		hero.stats[6] = 10;
		hero.stats[0] = 0;
		assertEquals(1, hero.equipItem(sword));
		hero.stats[0] = 1;
		assertEquals(0, hero.equipItem(sword));
		assertEquals(30, hero.stats[6]);
		assertFalse(hero.removeEquipment(sword, 1));
		assertEquals(1, sword.upgrade());
		Equipment atkStone = Equipment.create((short) 1, (short) 30);
		hero.addItem(atkStone, 2, false);
		assertEquals(2, sword.upgrade());
		assertEquals(22, sword.stats[4]);
		assertEquals(32, hero.stats[6]);
		assertEquals(1, hero.getItemCount(atkStone));
		// a stronger sword takes the first one's place
		Equipment blade = Equipment.create((short) 0, (short) 1);
		hero.addEquipment(blade, false);
		hero.stats[0] = 11;
		assertEquals(0, hero.equipItem(blade));
		assertEquals(90, hero.stats[6]);
		assertEquals(0, sword.attributes[6]);
		// a potion gives back HP up to the maximum and is used up
		hero.stats[2] = 280;
		hero.addItem(Equipment.create((short) 1, (short) 0), false);
		assertEquals(0, hero.useItem(Equipment.create((short) 1, (short) 0)));
		assertEquals(hero.stats[3], hero.stats[2]);
		assertEquals(1, hero.useItem(atkStone));
		// a level-0 chest becomes the level-1 chest for a treasure chest stone
		hero.addItem(Equipment.create((short) 1, (short) 20), false);
		hero.addItem(Equipment.create((short) 1, (short) 33), false);
		assertEquals(2, Equipment.create((short) 1, (short) 20).upgrade());
		assertEquals(0, hero.getItemCount(Equipment.create((short) 1, (short) 20)));
		assertEquals(1, hero.getItemCount(Equipment.create((short) 1, (short) 21)));
		assertEquals(0, hero.getItemCount(Equipment.create((short) 1, (short) 33)));
	}

	@Test
	public void skillPointsPayForLearningAndLevels() {
		hero.stats[11] = 3;
		hero.stats[7] = 10;
		Skill guard = hero.skills[4];
		assertTrue(guard.learn());
		assertEquals(1, hero.stats[11]);
		assertEquals(15, hero.stats[7]);
		assertEquals(0, guard.upgrade());
		assertEquals(2, guard.getLevel());
		assertEquals(35, hero.stats[7]);
		assertEquals(1, guard.upgrade());
		assertTrue(guard.unlearnAll());
		assertEquals(1, hero.stats[11]);
		assertEquals(15, hero.stats[7]);
	}

	@Test
	public void achievementsUnlockOnceAndRewardOnce() {
		hero.stats[7] = 10;
		CGame.money = 0;
		Achievements.checkProgress((byte) 2, 10000);
		assertTrue(CGame.achievementFlags[0][3]);
		assertEquals(15, hero.stats[7]);
		assertFalse(Achievements.unlock(hero, (byte) 3));
		assertEquals(15, hero.stats[7]);
		assertEquals(0, CGame.money);
		hero.stats[0] = 30;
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
