package game;

import static game.ShopScreenTest.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import j2me.GameHost;
import j2me.J2meTestRunner;

/** The rules the menu's jobs rest on: equipment and stats, skill points, which levels open. */
@RunWith(J2meTestRunner.class)
public class ShopScreenRulesTest {
	@Before
	public void start() throws Exception {
		clearSaves(GameHost.launchStopped());
		ShopScreen.messagePending = false;
		HudRenderer.resetText();
	}

	@Test
	public void equippingSwapsTheStatsAndWornEquipmentCannotBeThrownAway() {
		GameUnit hero = menu();
		Equipment iron = Equipment.create((short) 0, (short) 0), steel = Equipment.create((short) 0, (short) 1);
		hero.addEquipment(iron, false);
		hero.addEquipment(steel, false);
		int atk = hero.stats[6];
		keys(-4, -2, '9', -5, -4, -5, -2, -5);
		assertEquals("Your level is too low!", message());
		hero.stats[0] = 11;
		keys(-5, -2, -5);
		assertEquals("Equipped!", message());
		assertEquals(atk + steel.getStats()[4], hero.stats[6]);
		keys(-5, -2, -2, -2, -5, -5);
		assertEquals("Can't throw away equiped goods!", message());
		assertNotNull(hero.equipment.get(String.valueOf(steel.getId())));
	}

	@Test
	public void resettingASkillGivesItsPointsBack() {
		GameUnit hero = menu();
		hero.stats[11] = 3;
		keys(-4, '3', -5, -5, -5);
		message();
		keys(-5, -2, -2, -5);
		assertEquals("Current level is 1, can't reset!", message());
		keys(-5, -2, -5);
		message();
		keys(-5, -2, -5);
		message();
		assertEquals(3, hero.skills[0].getLevel());
		assertEquals(0, hero.stats[11]);
		keys(-5, -2, -2, -5, -5);
		assertEquals(1, hero.skills[0].getLevel());
		assertEquals(2, hero.stats[11]);
	}

	@Test
	public void aLevelOpensWhenTheOneBeforeIsCleared() {
		ShopManager.claimed[6] = true;
		openSlots(0);
		key(-5);
		CGame.slotUnlocked[0] = true;
		CGame.slotFlags[0] = true;
		RmsSaveManager.saveRecord(RmsSaveManager.battleStoreName, 1);
		ShopScreen.setFrame(30);
		keys(-4, -2, -2, -5);
		assertEquals("This battle hasn't start\uff01", message());
		keys(-1, -5);
		assertEquals(31, ShopScreen.currentFrame);
		assertEquals("12", CGame.levelCodes[CGame.channel]);
	}
}
