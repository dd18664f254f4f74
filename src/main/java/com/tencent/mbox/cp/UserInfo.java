/*
 * Public-field record for the current user's profile, win, lost and honor counts, and stored data,
 * returned by MBoxClient.getUserInfo; it has no logic.
 */
package com.tencent.mbox.cp;

public class UserInfo {
	public int age;

	public int sex;

	public int level;

	public int score;

	public int status;

	public String uid;

	public String nickName;

	public int win;

	public int lost;
	
	public int honor;

	public String dataKey;

	public String dataValue;
	
	public UserInfo(){
		
	}
}
