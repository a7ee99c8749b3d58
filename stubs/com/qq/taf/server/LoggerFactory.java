package com.qq.taf.server;

import com.qq.taf.proxy.Communicator;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the TAF client's logger factory and the remote log server behind it, written from
 * TLogger's calls alone: the real client and server cannot be had here. A remote logger prints
 * each line it would send.
 */
public class LoggerFactory
{
	public enum Level
	{
		INFO
	}

	public enum Type
	{
		REMOTE
	}

	private static final LoggerFactory INSTANCE = new LoggerFactory();

	private final ConcurrentHashMap<String, Logger> loggers = new ConcurrentHashMap<String, Logger>();

	private String obj;

	private String app;

	private String cpid;

	public static LoggerFactory getInstance()
	{
		return INSTANCE;
	}

	/**
	 * Keeps the log server object, app and cpid that remote loggers log under.
	 */
	public void setConfigInfo(Communicator comm, String obj, String app, String cpid)
	{
		this.obj = obj;
		this.app = app;
		this.cpid = cpid;
	}

	public void createLogger(String name, String pattern, Level level, Type type)
	{
		loggers.put(name, new Logger(name));
	}

	public Logger getLogger(String name)
	{
		return loggers.get(name);
	}

	/**
	 * A remote logger named by its creator.
	 */
	public class Logger
	{
		private final String name;

		Logger(String name)
		{
			this.name = name;
		}

		/**
		 * Stands in for the remote log server: prints the line, unchanged, behind the server
		 * object, app, cpid and this logger's name.
		 */
		public void info(String line)
		{
			System.out.println("[log " + obj + " " + app + "/" + cpid + "/" + name + "] " + line);
		}
	}
}
