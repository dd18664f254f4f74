/*
 * Public-field holder for an opponent's profile and stored data key and value, returned by
 * MBoxClient.getOppUserInfo; it has no logic.
 */
package com.tencent.mbox.cp;

public class OppUserInfo {
	public int age;
    public int sex;
    public int level;
    public int score;
    public String uid;
    public String nickName;
    public String dataKey;
    public String dataValue;
    
    public OppUserInfo(){}
}
