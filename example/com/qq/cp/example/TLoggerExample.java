package com.qq.cp.example;

import com.qq.cp.log.TLogger;

/**
 * A caller of TLogger: sends each kind of log for one cpid and gameid.
 */
public class TLoggerExample
{
	public static void main(String[] args)
	{
		TLogger tlogger = TLogger.getTLogger("100", "7");
		tlogger.sendChangeValueLog("o1", TLogger.COIN_ADD, "5", "105", "quest");
		tlogger.sendChangeItemLog("o1", "r1", "z1", "ADD", "weapon", "sword", "1", "3", "shop");
		tlogger.sendCommonLog("login", "first login today");
		tlogger.sendInterfaceLog("getFriends", "localhost", 8000, TLogger.STAT_TIMEOUT, 3000);
		System.out.println("getTLogger(\"100\", null) gives " + TLogger.getTLogger("100", null));
	}
}
