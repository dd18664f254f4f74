/*
 * Public-field record for one player entry, returned in an array by MBoxClient.getPlayersInfo; it
 * has no logic.
 */
package com.tencent.mbox.cp;

public class PlayerInfo {
	public int age;
	public int sex;
	public int score;
	public int type;
	public int time;
	public String uid;
	public String city;
	public String nickName;
	public String dataKey;
	public String dataValue;
	public PlayerInfo(){}
}
