package com.qq.taf.proxy;

/**
 * Stand-in for the TAF client's communicator and the stat server behind it, written from
 * TLogger's calls alone: the real client and server cannot be had here. The setters keep their
 * values; report prints what the stat server receives.
 */
public class Communicator
{
	private String locator;

	private String modulename;

	private String stat;

	private int maxInvokeTimeout;

	private int sendThreadNum;

	private int refreshEndpointInterval;

	private int asyncCallbackThreadNum;

	public void setLocator(String locator)
	{
		this.locator = locator;
	}

	public void setModulename(String modulename)
	{
		this.modulename = modulename;
	}

	public void setStat(String stat)
	{
		this.stat = stat;
	}

	public void setMaxInvokeTimeout(int maxInvokeTimeout)
	{
		this.maxInvokeTimeout = maxInvokeTimeout;
	}

	public void setSendThreadNum(int sendThreadNum)
	{
		this.sendThreadNum = sendThreadNum;
	}

	public void setRefreshEndpointInterval(int refreshEndpointInterval)
	{
		this.refreshEndpointInterval = refreshEndpointInterval;
	}

	public void setAsyncCallbackThreadNum(int asyncCallbackThreadNum)
	{
		this.asyncCallbackThreadNum = asyncCallbackThreadNum;
	}

	/**
	 * Stands in for the stat server: prints one line with the stat object and every value received.
	 */
	public void report(String service, String interfaceName, String host, int port, StatResult result, int time, int ret)
	{
		System.out.println("[stat " + stat + "] " + service + " " + interfaceName + " " + host + ":" + port
				+ " " + result + " " + time + "ms ret=" + ret);
	}
}
