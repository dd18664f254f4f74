/*
 * Callback contract for the client: notify receives one of the type codes 1 to 13 defined here,
 * together with a ResponseInfo.
 */
package com.tencent.mbox.cp;

public interface InfoListener {
	/**
	 * 静默登录
	 */
	public static final int NOTIFY_TYPE_LOGIN = 1;
	/**
	 * 静默校验
	 */
	public static final int NOTIFY_TYPE_VERIFY = 2;
	/**
	 * 上报战绩
	 */
	public static final int NOTIFY_TYPE_UPLOAD_DATA = 3;
	/**
	 * Q币直接充值
	 */
	public static final int NOTIFY_TYPE_PAY_QBQD = 4;
	/**
	 * Y币充值
	 */
	public static final int NOTIFY_TYPE_PAY_YB = 5;
	/**
	 * 获取服务器时间
	 */
	public static final int NOTIFY_TYPE_GET_TIME = 6;
	/**
	 * 获取用户数据
	 */
	public static final int NOTIFY_TYPE_GET_USER = 7;
	/**
	 * 获取对手数据
	 */
	public static final int NOTIFY_TYPE_GET_OPP = 8;
	/**
	 * 获取角色列表
	 */
	public static final int NOTIFY_TYPE_GET_PLAYERS = 9;
	/**
	 * 参加挑战
	 */
	public static final int NOTIFY_TYPE_JOIN_CHALLENGE = 10;
	/**
	 * 放弃挑战
	 */
	public static final int NOTIFY_TYPE_GIVEUP_CHALLENGE = 11;
	/**
	 * 获取排行榜
	 */
	public static final int NOTIFY_TYPE_GET_RANK = 12;
	/**
	 * 从论坛返回游戏
	 */
	public static final int NOTIFY_TYPE_RETURN_GAME = 13;
	
	/**
	 * CpHandler reads info.result and acts only on 0 for the login and verify types; every other
	 * type and result is ignored there.
	 */
	public void notify(int type,ResponseInfo info);
}
