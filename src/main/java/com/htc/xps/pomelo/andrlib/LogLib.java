/*
 * Client for the log and policy service. Each call checks a packet and builds an HttpSender with
 * packetSource and packetType headers. It posts the packet's protobuf bytes and maps the outcome
 * to an int status or a small response object. Hosts come from PomeloConfig unless overridden by
 * the pomelo.logServer and pomelo.policyServer system properties. Log packets go to the log host,
 * uncompressed when the max log server flag is set. Policy requests and acknowledgements go to the
 * policy host with /Req or /Ack appended to its path, and those two URLs are cached in fields.
 * After each post, totalUploadSize and totalDownloadSize are overwritten with that post's sizes.
 */
package com.htc.xps.pomelo.andrlib;

import android.content.Context;
import android.util.Log;

import com.htc.studio.pomelo.clientlib.PomeloConfig;
import com.htc.xps.pomelo.common.PacketCommon;
import com.htc.xps.pomelo.log.DeviceInfo;
import com.htc.xps.pomelo.log.HandsetLogPKT;
import com.htc.xps.pomelo.log.HandsetPolicyAcknowledgePKT;
import com.htc.xps.pomelo.log.HandsetPolicyRequestPKT;
import com.htc.xps.pomelo.log.HandsetPolicyResponsePKT;
import com.squareup.wire.Wire;

import java.net.URI;
import java.net.URISyntaxException;

public class LogLib  {
	private static final String PATH_POLICY_REQ="/Req";
	private static final String PATH_ACK="/Ack";	
	public static final String TAG = "Pomelo";

	private boolean D=true;
    /**
     * Supplies server hosts and the max-log-server flag; built from the Context in the
     * constructor.
     */
    PomeloConfig pomeloConfig;


    /**
     * Set on first use; once it contains its path suffix it is reused as is, so later host changes
     * are not picked up.
     */
    private String policyReqUrl = null;
	private String policyAckUrl = null;
	/**
	 * Timeout in milliseconds handed to every HttpSender; 30000 here by default.
	 */
	private int timeout=30000;
	/**
	 * Sizes of the most recent request only, since each call assigns rather than adds.
	 */
	private int totalDownloadSize=0;
	private int totalUploadSize=0;
	
	
	/**
	 * Codes shared with HttpSender results: -1 and -2 match what connectByPost returns for a
	 * too-short URL and for an exception, while -3 is set by this class when validation fails.
	 */
	public enum SendResult{
		SUCCESS(200),
		NOTFOUND(404),
		CONNECTFAILED(-1),
		INNEREXCEPTION(-2),
		INVALIDPARAM(-3);		
		private int i;
		SendResult(int i){
			this.i=i;
		}
		public int getValue(){
			return this.i;
		}
	}
	/**
	 * Holds the parsed policy after a 200 response, otherwise null with a negative status.
	 */
	public static class PolicyResponse{
		public HandsetPolicyResponsePKT policyResponse;
		public int statusCode;
	}
	public static class UpdateResponse{
		public int statusCode;
		public String rawData;
		public String logServer;
		public String policyServer;
		public long refreshInterval;
	}
	
	public LogLib(Context context, boolean isDebug,boolean isEngineerROM)
	{
		this.D = isDebug;
		Log.d(TAG,"LogLib params context = " + context + "\tisDebug = " + isDebug + "\tisEngineerROM = " + isEngineerROM);
		this.pomeloConfig = new PomeloConfig(context, isEngineerROM);
		if(D)	showAllocateMemory(TAG);
	}	
	public boolean isDebugMode(){
		return this.D;
	}
	public int getTotalUploadSize(){
		return this.totalUploadSize;
	}
	public int getTotalDownloadSize(){
		return this.totalDownloadSize;
	}
	
	public String getServerHost(){
		// A system property with this name takes precedence over the configured host.
		return System.getProperty("pomelo.logServer", this.pomeloConfig.getLogServerHost());
	}

	public String getPolicyServerHost(){
		return System.getProperty("pomelo.policyServer", this.pomeloConfig.getPolicyServerHost());
	}

	public int getTimeout() {
		return timeout;
	}
	/**
	 * sets timeout in millisecond for http pomelo service request
	 * @param timeout timeout in milliseconds; values of 0 or less make requests use the default timeout
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public int sendLogEnvelope(HandsetLogPKT env)
	{
		if ((env != null) && (D)) {
	        Log.d(TAG,"sendLogEnvelope start HandsetLogPKT "
                + "version = " + env.version
                + "\tdevice_info = " + env.device_info
                + "\tlookup = " + env.lookup
                + "\tcheck_sum = "+ env.check_sum);
        }
		int result;
		if(validateEnvelope(env)){
            Log.d(TAG, "sendLogEnvelope envelope valid");
			HttpSender conn=new HttpSender(getServerHost(), timeout);
            conn.D = D;
			HttpHeader[] headers=new HttpHeader[2];
			headers[0]=new HttpHeader("packetSource", PacketCommon.ParamPacketSource.PKT_SOURCE_HANDSET.getCode());
			headers[1]=new HttpHeader("packetType", PacketCommon.ParamPacketType.HANDSET_LOG_PKT.getCode());
            boolean useCompression = ! getIsUsePomeloMaxLogServer();
            HttpSender.HttpSenderResult hresult = conn.connectByPost(env.toByteArray(), headers, useCompression); // no compression when sending to pomelo max
			totalUploadSize = hresult.uploadedSize;
			totalDownloadSize = hresult.downloadedSize;
			// The raw HTTP status, or -1/-2 from HttpSender, is returned unchanged.
			result = hresult.statusCode;
			if(D) showAllocateMemory(TAG);
		}else{
			if(D) showAllocateMemory(TAG);
			result = SendResult.INVALIDPARAM.getValue();
		}
		return result;
	}
		
	/**
	 * Checks run in order and only the first failure is logged; every device_info field listed
	 * must be non-null.
	 */
	private boolean validateEnvelope(HandsetLogPKT env){
        boolean validateResult = false;
        if ( getServerHost() == null ) {
            Log.d(TAG, "validateEnvelope serverHost is null.");
        } else if ( env == null ) {
            Log.d(TAG, "validateEnvelope HandsetLogPKT is null.");
        } else if ( env.device_info == null ) {
		    Log.d(TAG, "validateEnvelope HandsetLogPKT.DeviceInfo is null.");
		} else if ( (""+env.device_info.region).isEmpty() ) {
		    Log.d(TAG, "validateEnvelope HandsetLogPKT.Region is empty.");
		} else if ( (""+env.version).isEmpty() ) {
		    Log.d(TAG, "validateEnvelope HandsetLogPKT.Version is empty.");
		} else if ( env.device_info.cid == null ||
		            env.device_info.city == null ||
		            env.device_info.device_id == null ||
		            env.device_info.device_SN == null ||
		            env.device_info.model_id == null ||
		            env.device_info.privacy_statement_version == null ||
		            env.device_info.region == null ||
		            env.device_info.rom_version == null ||
		            env.device_info.sense_version == null ||
		            env.device_info.time_zone == null ) {
		    Log.d(TAG, "validateEnvelope At least one field in header is empty.");
		} else {
            validateResult = true;
		}
		return validateResult;
	}
	
	public PolicyResponse getLogPolicy(HandsetPolicyRequestPKT env){
		if ( D ) Log.d(TAG, "getLogPolicy start HandsetPolicyRequestPKT = " + env);

        PolicyResponse connRes = new PolicyResponse();
		// Starts at -1, but every path below overwrites it with the HTTP status, -2 or -3.
		connRes.statusCode=SendResult.CONNECTFAILED.getValue();
		connRes.policyResponse=null;
		if(policyReqUrl==null)
		{
			policyReqUrl=getPolicyServerHost();
		}
		if(policyReqUrl!=null && policyReqUrl.indexOf(PATH_POLICY_REQ)<=0)
		{
            policyReqUrl = insertUrlString(getPolicyServerHost(), PATH_POLICY_REQ);
		}
		 
         if(validateEnvelope(env)){
			HttpSender conn = new HttpSender(policyReqUrl, timeout);
            conn.D = D;
			HttpHeader[] headers = new HttpHeader[2];
			headers[0] = new HttpHeader("packetSource", PacketCommon.ParamPacketSource.PKT_SOURCE_HANDSET.getCode());
			headers[1] = new HttpHeader("packetType", PacketCommon.ParamPacketType.HANDSET_POLICY_REQUEST_PKT.getCode());
			HttpSender.HttpSenderResult hresult = conn.connectByPost(env.toByteArray(), headers);
            connRes.statusCode = hresult.statusCode;

            try
			{
	            // Any status other than 200, including 4xx, is replaced with -2, so callers cannot
	            // tell an HTTP error from a local failure.
	            if(hresult.statusCode==SendResult.SUCCESS.getValue())
	            {
	            	Wire w= new Wire();
	            	// A Wire parse failure lands in the catch with the same -2 status.
	            	connRes.policyResponse=w.parseFrom(hresult.resultBytes, HandsetPolicyResponsePKT.class);
	            	if(D) Log.d(TAG, "getLogPolicy SUCCESS response.policyResponse = " + connRes.policyResponse);
	            } else {
                    connRes.statusCode = SendResult.INNEREXCEPTION.getValue();
                    connRes.policyResponse = null;
                    Log.d(TAG, "getLogPolicy fail http return null");
                }
	        }catch(Exception e){
                connRes.statusCode = SendResult.INNEREXCEPTION.getValue();
                connRes.policyResponse = null;
                Log.d(TAG, "getLogPolicy LogLib inner exception:" + e.getMessage());
	        }
	        finally{
				// Runs even when parsing throws, so sizes are recorded for every completed post.
				totalUploadSize = hresult.uploadedSize;
				totalDownloadSize = hresult.downloadedSize;
	        }		
        } else {
            //validate fails
            connRes.statusCode = SendResult.INVALIDPARAM.getValue();
            Log.d(TAG, "getLogPolicy LogLib invalid parameter");
        }
        if(D) showAllocateMemory(TAG);

        return connRes;
	}
	
	/**
	 * Only the policy host is checked; the packet's content is not inspected.
	 */
	private boolean validateEnvelope(HandsetPolicyRequestPKT env){
		boolean validateResult = false;
		if(getPolicyServerHost()==null)
        {
            Log.d(TAG, "validateEnvelope policyServerHost is null.");
        } else {
            validateResult = true;
        }
		return validateResult;
	}

	public int sendPolicyAck(HandsetPolicyAcknowledgePKT ackPacket)
	{	
		if(D) Log.d(TAG, "sendPolicyAck start HandsetPolicyAcknowledgePKT = " + ackPacket);

		int result= SendResult.CONNECTFAILED.getValue();
		if(policyAckUrl==null)
		{
			policyAckUrl=getPolicyServerHost();
		}
		// Same rebuild rule as in getLogPolicy, using /Ack instead of /Req.
		if(policyAckUrl!=null && policyAckUrl.indexOf(PATH_ACK)<=0)
		{
			policyAckUrl = insertUrlString(getPolicyServerHost(), PATH_ACK);
		}		
		
		if(validateEnvelope(ackPacket)){//TODO :	more validate the ackPacket contet
			Log.d(TAG, "sendPolicyAck Packet valid");
			HttpSender conn = new HttpSender(policyAckUrl, timeout);
            conn.D = D;
			HttpHeader[] headers = new HttpHeader[2];
			headers[0] = new HttpHeader("packetSource", PacketCommon.ParamPacketSource.PKT_SOURCE_HANDSET.getCode());
			headers[1] = new HttpHeader("packetType", PacketCommon.ParamPacketType.HANDSET_POLICY_ACKNOWLEDGE_PKT.getCode());
			HttpSender.HttpSenderResult hresult=conn.connectByPost(ackPacket.toByteArray(), headers);
			totalUploadSize = hresult.uploadedSize;
			totalDownloadSize = hresult.downloadedSize;			
			// The HTTP status or HttpSender's -1/-2 is passed back unchanged.
			result = hresult.statusCode;
			Log.d(TAG, "sendPolicyAck done statusCode = " + result);
		}else{
			Log.d(TAG, "sendPolicyAck Packet NOT valid");
			result = SendResult.INVALIDPARAM.getValue();
		}
		if(D) showAllocateMemory(TAG);
		return result;
	}
	
	private boolean validateEnvelope(HandsetPolicyAcknowledgePKT ackPacket){
		boolean validate = true;
		if(getPolicyServerHost()==null)
        {
            Log.d(TAG, "validateEnvelope policyServerHost is null.");
            validate = false;
        }
		return validate;
	}
	/***
	 * 
	 * @param oriUrl : the original url
	 * @param insertedString eg. /Req
	 */
	private String insertUrlString(String oriUrl, String insertedString)
	{
		URI tempURI = null;
		URI newURI = null;
		String resultUrlString = "";
		
		tempURI = URI.create(oriUrl);
		
		try {
			newURI = new URI(tempURI.getScheme(),tempURI.getAuthority(), tempURI.getPath() + insertedString, tempURI.getQuery(), tempURI.getFragment());
		} catch (URISyntaxException e) {
            Log.d(TAG, "insertUrlString URISyntaxException: "+e.getMessage());
		}		
		// When the URI cannot be rebuilt the result is an empty string rather than null.
		if(newURI!=null)
		{
			resultUrlString = newURI.toString();
		}
		return resultUrlString ;
	}

    /**
     * Logs max heap, current heap, free heap and occupied memory (total minus free), all in bytes.
     */
    public static void showAllocateMemory(String tag){
    	Runtime rt = Runtime.getRuntime();
    	long maxMemory = rt.maxMemory();
    	long totalMemory = rt.totalMemory();
    	long freeMemory = rt.freeMemory();
        Log.d(TAG, tag+" max: " +maxMemory+", "+ "total: " + totalMemory+", "+"free:"  + freeMemory + ", occupied:" + (totalMemory-freeMemory));
    }

    /**
     * Boolean from PomeloConfig; sendLogEnvelope unboxes it to decide whether to compress.
     */
    public Boolean getIsUsePomeloMaxLogServer() {
        return pomeloConfig.getIsUsePomeloMaxLogServer();
    }

    public void setDefaultUsePomeloMax(Boolean _usePomeloMaxLogServer ) {
        pomeloConfig.setDefaultUsePomeloMax(_usePomeloMaxLogServer);
    }
}
