/*
 * Holds the log and policy server hosts for the client library and a fixed refresh interval in
 * seconds. The hosts are chosen by whether the ROM is an engineer build and whether the max log
 * server is requested.
 */
package com.htc.studio.pomelo.clientlib;

import android.content.Context;

public class PomeloConfig
{
	private String mLogServerHost = "https://log.example:443";
    private String mPolicyServerHost = "https://policy.example:443";
    private long mRefreshInterval = 604800;// 7 days (60 * 60 * 24 * 7)
    Context mContext;
    boolean mIsEngineerROM = false;
    boolean mUsePomeloMaxLogServer = false;
    
    private static final String DEFAULT_NC_LOG_URL = "https://nc-log.example:443";
    private static final String DEFAULT_NC_POLICY_URL = "https://nc-policy.example:443";
    private static final String DEFAULT_LOG_URL = "https://log.example:443";
    private static final String DEFAULT_POLICY_URL = "https://policy.example:443";
    private static final String DEFAULT_LOG_MAX_URL = "https://log-max.example:443";
    private static final String DEFAULT_NC_LOG_MAX_URL = "https://nc-log.example:443";
    public static final String DECRYPTED_FAILED_STRING="";
    
    public PomeloConfig(Context context, boolean isEngineerROM)
    {
    	mContext = context;
    	mIsEngineerROM = isEngineerROM;
    	// This always overwrites the field initialisers, so the engineer flag alone sets the
    	// starting hosts.
    	resetServerHost();
    }
    

	private void resetServerHost()
	{
		if(mIsEngineerROM)
		{
			mLogServerHost = DEFAULT_NC_LOG_URL;
			mPolicyServerHost = DEFAULT_NC_POLICY_URL;
		}
		else
		{
			mLogServerHost = DEFAULT_LOG_URL;
			mPolicyServerHost = DEFAULT_POLICY_URL;
		}
	}
   
    public String getLogServerHost()
    {
        return mLogServerHost;
    }
    
    public String getPolicyServerHost()
    {
        return mPolicyServerHost;
    }

    public long getRefreshInterval()
    {
        return mRefreshInterval;
    }

	/**
	 * Passing null throws NullPointerException on unboxing. Turning the max server on changes only
	 * the log host, and on an engineer ROM that host is the same one resetServerHost chooses.
	 * Turning it off restores both hosts.
	 */
	public void setDefaultUsePomeloMax(Boolean usePomeloMaxLogServer)
	{
		mUsePomeloMaxLogServer = usePomeloMaxLogServer;
		if(mUsePomeloMaxLogServer)
		{
			if(mIsEngineerROM)
				mLogServerHost = DEFAULT_NC_LOG_URL;
			else
				mLogServerHost = DEFAULT_LOG_MAX_URL;
		}
		else
		{
			resetServerHost();
		}

	}
	public boolean getIsUsePomeloMaxLogServer()
	{
		return mUsePomeloMaxLogServer;
	}
}
