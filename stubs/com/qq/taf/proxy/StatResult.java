package com.qq.taf.proxy;

/**
 * Stand-in for the TAF client's call result, written from TLogger's calls alone: the real
 * client cannot be had here.
 */
public enum StatResult
{
	STAT_SUCC, STAT_EXCE, STAT_TIMEOUT
}
