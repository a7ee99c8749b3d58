/*
 * Checks TLogger's factory and each send method by sending System.out into a byte buffer before
 * every test, putting the real stream back after, and comparing the printed lines with exact
 * expected strings. JUnit builds a new test instance for each test, so each test reads only its
 * own output from a fresh buffer. One test loads a second copy of TLogger through a class loader
 * that can hide resources, to check what happens when the settings are missing and then present.
 */
package com.qq.cp.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job of TLogger, with the shipped settings, read from what the stand-in servers print.
 * Every test uses cpid "100": the first caller's cpid is the one the factory keeps.
 */
public class TLoggerTest
{
	/**
	 * Prefix of every log line for cpid 100; tests append the gameid and the closing bracket, as
	 * in LOG + "7] " for gameid 7.
	 */
	private static final String LOG = "[log cplog.LogServer.LogObj cplog/100/";

	/**
	 * Kept so restoreOut can reinstate the real stream; without it later tests and the runner
	 * would keep writing into this buffer.
	 */
	private final PrintStream stdout = System.out;

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void captureOut()
	{
		// Autoflush makes each println reach the buffer at once, before the assertions read it.
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restoreOut()
	{
		System.setOut(stdout);
	}

	private String[] printed()
	{
		// Index 0 is the first line printed during the current test.
		return out.toString().split(System.lineSeparator());
	}

	@Test
	public void getTLoggerCachesPerCpidAndGameid()
	{
		TLogger tlogger = TLogger.getTLogger("100", "7");
		assertSame(tlogger, TLogger.getTLogger("100", "7"));
		assertNotSame(tlogger, TLogger.getTLogger("100", "8"));
		// A null cpid or a null gameid gives null rather than a logger.
		assertNull(TLogger.getTLogger(null, "7"));
		assertNull(TLogger.getTLogger("100", null));
	}

	@Test
	public void getTLoggerRetriesSettingsThatFailedToLoad() throws Exception
	{
		// A fresh copy of TLogger, whose class loader hides the settings until told otherwise.
		final boolean[] hidden = {true};
		URL classes = TLogger.class.getProtectionDomain().getCodeSource().getLocation();
		// With a null parent this loader defines its own TLogger class from that location, so its
		// static state is apart from the TLogger the other tests use.
		ClassLoader loader = new URLClassLoader(new URL[] {classes}, null)
		{
			@Override
			public URL findResource(String name)
			{
				// Only resource lookups are hidden; URLClassLoader's class loading does not go
				// through findResource, so the classes still load.
				return hidden[0] ? null : super.findResource(name);
			}
		};
		Class<?> copy = loader.loadClass(TLogger.class.getName());
		Method getTLogger = copy.getMethod("getTLogger", String.class, String.class);
		// With the settings hidden, the first call gives null.
		assertNull(getTLogger.invoke(null, "100", "7"));
		hidden[0] = false;
		// The same call on the same class now gives a logger, so the earlier failure was not kept.
		Object tlogger = getTLogger.invoke(null, "100", "7");
		// Reflection is needed because this class is not the TLogger seen here; 0 and 30L match
		// the int and long parameters.
		copy.getMethod("sendInterfaceLog", String.class, String.class, int.class, int.class, long.class)
				.invoke(tlogger, "getFriends", "localhost", 8000, 0, 30L);
		assertEquals("[stat cplog.StatServer.StatObj] snsgame.100.7 getFriends localhost:8000 STAT_SUCC 30ms ret=0",
				printed()[0]);
	}

	@Test
	public void valueLogPutsRoleAndZoneInTheirColumns()
	{
		TLogger tlogger = TLogger.getTLogger("100", "7");
		tlogger.sendChangeValueLog("o1", TLogger.COIN_ADD, "5", "105", "quest");
		tlogger.sendChangeValueLog("o1", "z1", TLogger.COIN_ADD, "5", "105", "quest");
		tlogger.sendChangeValueLog("o1", "r1", "z1", TLogger.COIN_ADD, "5", "105", "quest");
		String[] lines = printed();
		// Role and zone left out still keep their columns, so empty fields sit between bars.
		assertEquals(LOG + "7] VALUE|o1|||COIN_ADD|5|105|quest", lines[0]);
		assertEquals(LOG + "7] VALUE|o1||z1|COIN_ADD|5|105|quest", lines[1]);
		assertEquals(LOG + "7] VALUE|o1|r1|z1|COIN_ADD|5|105|quest", lines[2]);
	}

	@Test
	public void itemLogPutsRoleAndZoneInTheirColumns()
	{
		TLogger tlogger = TLogger.getTLogger("100", "7");
		tlogger.sendChangeItemLog("o1", "ADD", "weapon", "sword", "1", "3", "shop");
		tlogger.sendChangeItemLog("o1", "z1", "ADD", "weapon", "sword", "1", "3", "shop");
		tlogger.sendChangeItemLog("o1", "r1", "z1", "ADD", "weapon", "sword", "1", "3", "shop");
		String[] lines = printed();
		assertEquals(LOG + "7] ITEM|o1|||ADD|weapon|sword|1|3|shop", lines[0]);
		assertEquals(LOG + "7] ITEM|o1||z1|ADD|weapon|sword|1|3|shop", lines[1]);
		assertEquals(LOG + "7] ITEM|o1|r1|z1|ADD|weapon|sword|1|3|shop", lines[2]);
	}

	@Test
	public void commonLog()
	{
		TLogger.getTLogger("100", "7").sendCommonLog("login", "first");
		assertEquals(LOG + "7] COMMON|login|first", printed()[0]);
	}

	@Test
	public void interfaceLogMapsResultToStat()
	{
		TLogger tlogger = TLogger.getTLogger("100", "7");
		// Results 0 to 3 show which stat each result code maps to.
		for (int result = 0; result < 4; result++)
		{
			tlogger.sendInterfaceLog("getFriends", "localhost", 8000, result, 30);
		}
		String[] lines = printed();
		String stat = "[stat cplog.StatServer.StatObj] snsgame.100.7 getFriends localhost:8000 ";
		assertEquals(stat + "STAT_SUCC 30ms ret=0", lines[0]);
		assertEquals(stat + "STAT_EXCE 30ms ret=0", lines[1]);
		assertEquals(stat + "STAT_TIMEOUT 30ms ret=0", lines[2]);
		// Result 3 prints STAT_SUCC, the same as result 0.
		assertEquals(stat + "STAT_SUCC 30ms ret=0", lines[3]);
	}
}
