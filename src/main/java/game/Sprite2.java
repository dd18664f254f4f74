package game;

/**
 * A dropped pickup: stats[14] its kind (1 item, 2 equipment), stats[15] its index in the item or
 * equipment table. The level's template units are cloned for each drop.
 */
public class Sprite2 extends Actor {
	/** Ids of the level's drop and coin templates. */
	public static short dropTemplateId = -1, bouncerTemplateId = -1;

	/** The hero takes it: into the bag (a chest opens at once: menu frame 60), and it is gone. */
	public void onStart(GameUnit unit) {
		// Kind 2 reads the equipment table (type 0); any other kind reads the item table (type 1).
		Equipment e = Equipment.create((short) (stats[14] == 2 ? 0 : 1), stats[15]);
		if (stats[14] == 2) unit.addEquipment(e, false);
		else if (e.getCategory() == 2) {
			// A chest goes to the chest menu instead of the bag. Its value text is parsed as its
			// level, so a non-numeric text throws NumberFormatException.
			ShopScreen.flagCode = (byte) Integer.parseInt(e.getValueText());
			CGame.setState((byte) 17);
			ShopScreen.setFrame(60);
		} else unit.addItem(e, false);
		clearFlag(16);
		clearFlag(8);
		setFlag(8192);
	}
}
