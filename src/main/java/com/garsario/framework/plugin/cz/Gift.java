package com.garsario.framework.plugin.cz;

import game.CGame;
import game.RmsSaveManager;
import game.ShopManager;

public class Gift {

	public static int gift_type = 1;
	public static int gift_count = 0;

	/**
	 * Always returns true.
	 */
	public static boolean shifou() {
		return true;
	}

	public String getGiftType() {
		String s;
		// Type 1 is 小金币 and type 2 is 水晶; any other value falls to 乐币.
		switch (gift_type) {
		case 1:
			s = "小金币";
			break;
		case 2:
			s = "水晶";
			break;
		default:
			s = "乐币";
			break;
		}
		return s;
	}

	public void activeBySms() {
	}

	/**
	 * Only type 1 credits anything. It adds amount coins and sets coinsPending, and the other types are
	 * ignored.
	 */
	public void addGift(int amount) {
		switch (gift_type) {
		case 1:
			CGame.money = amount + CGame.money;
			CGame.coinsPending = true;
			break;
		}
	}

	/**
	 * Adds amount to both gem counters and saves the record before raising the pending flag with its
	 * message.
	 */
	public static void giveGift(int amount) {
		CGame.diamonds = amount + CGame.diamonds;
		CGame.diamondsUsed = amount + CGame.diamondsUsed;
		RmsSaveManager.saveRecord("RMS_SJL_ZUANSHI_SG", 110);
		CGame.giftPending = true;
		CGame.giftMessage = (new StringBuffer()).append("恭喜您获得了").append(amount).append("颗钻石").toString();
	}

	public boolean isActGame() {
		return ShopManager.claimed[6];
	}
}
