package com.qq.cp.log;

import com.qq.taf.proxy.Communicator;
import com.qq.taf.proxy.StatResult;
import com.qq.taf.server.LoggerFactory;

import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对tlogger的名字以及方法包装了一层
 */
public class TLogger 
{
	private static final String STR = "|";
	
	private static Object oLock = new Object();
		
	private static ConcurrentHashMap<String, TLogger> tloggers = new ConcurrentHashMap<String, TLogger>();

    private LoggerFactory.Logger logger = null;

    private static boolean inited = false;
    
    private String cpid = null;
    
    private String gameid = null;
    
    /**
     * 经验增加
     */
    public final static String EXP_ADD = "EXP_ADD";
    
    /**
     * 经验减少
     */
    public final static String EXP_SUB = "EXP_SUB";

    /**
     * 等级增加
     */
    public final static String LEVEL_ADD = "LEVEL_ADD";
    
    /**
     * 等级减少
     */
    public final static String LEVEL_SUB = "LEVEL_SUB";
    
    /**
     * 金币增加
     */
    public final static String COIN_ADD = "COIN_ADD";
    
    /**
     * 金币减少
     */
    public final static String COIN_SUB = "COIN_SUB";
    
    /**
     * 现金增加
     */
    public final static String CASH_ADD = "CASH_ADD";
    
    /**
     * 现金减少
     */
    public final static String CASH_SUB = "CASH_SUB";
    
    public static final int STAT_SUCC = 0;
    
    public static final int STAT_EXCE = 1;
    
    public static final int STAT_TIMEOUT = 2;
    
    static Communicator comm = null;
    
    private TLogger()
    {
    }
    
    /**
	 * 相关配置文件配置路径
	 */
	public static final String CONFIG_FILE_PATH = "/client.config.conf";
    
    /**
     * 初始化TLogger
     *
     */
    private synchronized static void init(String cpid)
    {
    	// Runs until it succeeds once per JVM, so the cpid of the first caller that gets a logger is
    	// the one handed to the factory; later cpids never reconfigure it.
    	if (false == inited)
    	{
    		Properties props = new Properties();
    		try
    		{
    			try (InputStream in = TLogger.class.getResourceAsStream(CONFIG_FILE_PATH))
    			{
    				props.load(in);
    			}
    			String obj = props.getProperty("obj");
    			String app = props.getProperty("app");
    			props.getProperty("serverName");
    			String locator = props.getProperty("locator");
    			String modulename = props.getProperty("modulename");
    			String stat = props.getProperty("stat");
    			int invoketimeout = Integer.parseInt(props.getProperty("sync-invoke-timeout"));
    			int sendthread = Integer.parseInt(props.getProperty("sendthread"));
    			int refresh_endpoint_interval = Integer.parseInt(props.getProperty("refresh-endpoint-interval"));
    			int asyncthread = Integer.parseInt(props.getProperty("asyncthread"));
    			
    			comm = new Communicator();
    			comm.setLocator(locator);
    			comm.setModulename(modulename);
    			comm.setStat(stat);
    			comm.setMaxInvokeTimeout(invoketimeout);
    			comm.setSendThreadNum(sendthread);
    			comm.setRefreshEndpointInterval(refresh_endpoint_interval);
    			comm.setAsyncCallbackThreadNum(asyncthread);
    			
    			LoggerFactory factory = LoggerFactory.getInstance();
    			factory.setConfigInfo(comm, obj, app, cpid);
    			inited = true;
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    		// A missing resource or numeric key throws before inited is set, so the next call retries.
    	}
    }
    
    /**
     * 获取Tlogger
     * 
     * @param cpid CP编号
     * @param gameid 游戏编号
     * @return 对应的TLogger，参数为空或配置加载失败时返回null
     */
    public static TLogger getTLogger(String cpid,String gameid)
    {
    	// Null input returns null and caches nothing.
    	if (null == cpid || null == gameid)
    	{
    		return null;
    	}
    	
    	// For example, cpid "100" and gameid "7" give key "100.7".
    	String key = cpid + "." + gameid;
    	
    	TLogger tlogger = tloggers.get(key);
        if(tlogger == null)
        {
        	synchronized(oLock)
        	{
        		// Checked again under the lock so two threads that both missed the map create only
        		// one TLogger per key.
        		tlogger = tloggers.get(key);
        		if (null == tlogger)
        		{
        			// init has to run before createLogger so the factory already holds the
        			// communicator and identifiers.
        			init(cpid);
        			if (false == inited)
        			{
        				return null;
        			}
        			LoggerFactory factory = LoggerFactory.getInstance();
        			// Remote logger named after gameid, with an hourly file pattern.
        			factory.createLogger(gameid, "%Y%m%d.%H", LoggerFactory.Level.INFO, LoggerFactory.Type.REMOTE);
        	        LoggerFactory.Logger logger = factory.getLogger(gameid);
        	        
        	        
                    tlogger = new TLogger();
                    tlogger.logger = logger;
                    tlogger.cpid = cpid;
                    tlogger.gameid = gameid;
                    
        			// Put only after every field is set, so lock-free readers of the map never see
        			// a partly built instance.
        			tloggers.put(key, tlogger);
        		}
        	}
        }
        return tlogger;
    }
    
    /**
     * 发送value变更日志
     * 
     * @param openid openid 若无 传空字符串
     * @param type 变更类型，可使用系统提供的类型
     * @param changeValue 变更值
     * @param resultValue 结果值
     * @param reason 变更理由
     */
    public void sendChangeValueLog(String openid, String type, String changeValue, String resultValue, String reason)
    {
        // Empty role_id and zone keep every later column in its place.
        sendChangeValueLog(openid, "", "", type, changeValue, resultValue, reason);
    }
    
    /**
     * 发送value变更日志
     * 
     * @param openid openid 若无 传空字符串
     * @param zone 游戏内的区
     * @param type 变更类型，可使用系统提供的类型
     * @param changeValue 变更值
     * @param resultValue 结果值
     * @param reason 变更理由
     */
    public void sendChangeValueLog(String openid, String zone, String type, String changeValue, String resultValue, String reason)
    {
        // Empty role_id keeps the zone and later columns in their places.
        sendChangeValueLog(openid, "", zone, type, changeValue, resultValue, reason);
    }

    /**
     * 发送value变更日志
     * 
     * @param openid openid 若无 传空字符串
     * @param role_id 角色ID
     * @param zone 游戏内的区
     * @param type 变更类型，可使用系统提供的类型
     * @param changeValue 变更值
     * @param resultValue 结果值
     * @param reason 变更理由
     */
    public void sendChangeValueLog(String openid, String role_id, String zone, String type, String changeValue, String resultValue, String reason)
    {
        // Fields are joined with "|" in a fixed order, so values must not contain "|" or later
        // columns shift. A null argument appears as "null". For example, the five-argument call
        // with ("o1","COIN_ADD","5","105","quest") gives "VALUE|o1|||COIN_ADD|5|105|quest".
        StringBuffer sb = new StringBuffer();
        sb.append("VALUE");
        sb.append(STR);
        sb.append(openid);
        sb.append(STR);
        sb.append(role_id);
        sb.append(STR);
        sb.append(zone);
        sb.append(STR);
        sb.append(type);
        sb.append(STR);
        sb.append(changeValue);
        sb.append(STR);
        sb.append(resultValue);
        sb.append(STR);
        sb.append(reason);
        logger.info(sb.toString());
    }

    /**
     * 发送物品变更的日志
     * 
     * @param openid OpenID
     * @param operate 操作 ADD SUB 添加，减少
     * @param itemType 道具类型
     * @param itemName 道具名称
     * @param changeValue 变更数量
     * @param resultValue 最终数量
     * @param reason 原因
     */
    public void sendChangeItemLog(String openid, String operate, String itemType, String itemName, String changeValue, String resultValue, String reason)
    {
        // Empty role_id and zone keep the ITEM columns aligned with the full form.
        sendChangeItemLog(openid, "", "", operate, itemType, itemName, changeValue, resultValue, reason);
    }
    
    /**
     * 发送物品变更的日志
     * 
     * @param openid OpenID
     * @param zone 游戏内的区
     * @param operate 操作 ADD SUB 添加，减少
     * @param itemType 道具类型
     * @param itemName 道具名称
     * @param changeValue 变更数量
     * @param resultValue 最终数量
     * @param reason 原因
     */
    public void sendChangeItemLog(String openid, String zone, String operate, String itemType, String itemName, String changeValue, String resultValue, String reason)
    {
        // Empty role_id keeps the ITEM columns aligned with the full form.
        sendChangeItemLog(openid, "", zone, operate, itemType, itemName, changeValue, resultValue, reason);
    }
    
    /**
     * 发送物品变更的日志
     * 
     * @param openid OpenID
     * @param role_id 角色ID
     * @param zone 游戏内的区
     * @param operate 操作 ADD SUB 添加，减少
     * @param itemType 道具类型
     * @param itemName 道具名称
     * @param changeValue 变更数量
     * @param resultValue 最终数量
     * @param reason 原因
     */
    public void sendChangeItemLog(String openid, String role_id, String zone, String operate, String itemType, String itemName, String changeValue, String resultValue, String reason)
    {
        // Same "|" layout as VALUE, with operate, itemType and itemName between zone and the
        // amounts.
        StringBuffer sb = new StringBuffer();
        sb.append("ITEM");
        sb.append(STR);
        sb.append(openid);
        sb.append(STR);
        sb.append(role_id);
        sb.append(STR);
        sb.append(zone);
        sb.append(STR);
        sb.append(operate);
        sb.append(STR);
        sb.append(itemType);
        sb.append(STR);
        sb.append(itemName);
        sb.append(STR);
        sb.append(changeValue);
        sb.append(STR);
        sb.append(resultValue);
        sb.append(STR);
        sb.append(reason);
        logger.info(sb.toString());
    }
    
    /**
     * 发送普通日志
     * 
     * @param classify 分类
     * @param content 内容
     */
     public void sendCommonLog(String classify, String content)
     {
         StringBuffer sb = new StringBuffer();
         sb.append("COMMON");
         sb.append(STR);
         sb.append(classify);
         sb.append(STR);
         sb.append(content);
         logger.info(sb.toString());
     }

     /**
      * 接口调用日志
      * 
      * @param interface_name 接口名称
      * @param host 调用主机IP
      * @param port 端口
      * @param result 调用结果 0 成功 1 失败 2超时  
      * @param sptime 调用时长
      */
     public void sendInterfaceLog(String interface_name, String host, int port, int result, long sptime) 
     {
    	 // Any result other than 1 or 2 is reported as success.
    	 StatResult sResult = StatResult.STAT_SUCC;
    	 if (result == STAT_SUCC)
    	 {
    		 sResult = StatResult.STAT_SUCC;
    	 }
    	 else if (result == STAT_EXCE)
    	 {
    		 sResult = StatResult.STAT_EXCE;
    	 }
    	 else if (result == STAT_TIMEOUT)
    	 {
    		 sResult = StatResult.STAT_TIMEOUT;
    	 }
    	 
	 	// The service name is built from cpid and gameid, for example "snsgame.100.7". sptime is
	 	// cast to int, so values above Integer.MAX_VALUE wrap.
	 	comm.report("snsgame."+cpid+"."+gameid, interface_name, host, port, sResult, (int)sptime, 0);
     }
}
