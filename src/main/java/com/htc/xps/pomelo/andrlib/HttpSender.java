/*
 * Posts one byte payload to a fixed URL over HttpURLConnection and returns the status, body,
 * response headers and approximate byte counts in an HttpSenderResult. connectByPost can gzip the
 * body with ZipUtil. It then sets timeouts and headers, always asks for a gzip response, writes
 * the body in chunked mode, and reads the reply. The reply is unwrapped with GZIPInputStream when
 * the server marks it gzip. The fields requestPacketSize and responsePacketSize are reset at the
 * start of each call and copied into the result in the finally block, so one instance should not
 * run two calls at once.
 */
package com.htc.xps.pomelo.andrlib;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

class HttpSender {
	private static final String TAG = "Pomelo";
    /**
     * Debug logging switch; LogLib overwrites it right after construction.
     */
    public boolean D = true;
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String CONTENT_ENCODING_GZIP = "gzip";
	private static final String ACCEPT_ENCODING_GZIP = "gzip";
	
	/**
	 * The private no-argument constructor forces callers to supply a URL and a timeout.
	 */
	private HttpSender()
	{		
	}
	
	/**
	 * Full URL to post to, scheme and path included; it is passed straight to new URL.
	 */
	protected String hostPort = null;
	/**
	 * Connect and read timeout in milliseconds; stays 10000 when the constructor gets 0 or less.
	 */
	protected int timeout = 10000;
	protected int requestPacketSize = 0;
	protected int responsePacketSize = 0;

	public HttpSender(String hp, int timeout)
	{
		this.hostPort = hp;
		if (timeout>0)
		{
			this.timeout = timeout;
		}
	}

    /**
     * Defaults to gzip-compressing the request body.
     */
    public HttpSenderResult connectByPost(byte[] binaryBits, HttpHeader[] newRequestHeaders) {
        return connectByPost(binaryBits,newRequestHeaders,true);
    }
    public HttpSenderResult connectByPost(byte[] binaryBits, HttpHeader[] newRequestHeaders, boolean useCompression) {
        byte[] sentbytearray;
        if ( useCompression ) {
            if (D) Log.d(TAG, "gzip compress the data in connectByPost().");
            sentbytearray = ZipUtil.gzipCompress(binaryBits);
        } else {
            if (D) Log.d(TAG, "Didn't gzip compress the data in connectByPost().");
            sentbytearray = binaryBits;
        }
        HttpURLConnection conn = null;
        InputStream resStream = null;
        // statusCode holds the int default 0 until it is set below.
        HttpSenderResult result = new HttpSenderResult();
    	 try {
    		 // A null hostPort makes new URL throw here, so the catch turns it into -2 before the
    		 // length check below is reached.
    		 URL url = new URL(hostPort);
    	 	 conn = (HttpURLConnection) url.openConnection(); 
    		 conn.setRequestMethod("POST");
    		 conn.setDoOutput(true);
    		 conn.setDoInput(true);
    		 conn.setUseCaches(false);
    		 conn.setChunkedStreamingMode(0);

    		 requestPacketSize = 0;
    		 responsePacketSize = 0;
    		 
    		 result.statusCode= -1;
    		 // A URL shorter than 7 characters returns -1 without connecting; the finally block
    		 // still records sizes of 0.
    		 if (hostPort==null || hostPort.length()<7)
    		 {
    			 return result;
    		 }
    		 conn.setConnectTimeout(timeout);
    		 conn.setReadTimeout(timeout);
    		 if ( useCompression ) {
                 conn.setRequestProperty("Content-Type", "application/octet-stream");
                 conn.setRequestProperty("Content-Encoding", CONTENT_ENCODING_GZIP);
             }
    		 // A caller-supplied Accept-Encoding header has its value replaced by gzip; when none
    		 // is given it is added after the loop, so every request advertises gzip.
    		 boolean acceptEncodingFlagWasSet = false;
    		 for (int i=0; i < newRequestHeaders.length; i++){
    			 if ( (newRequestHeaders[i].getName()).equalsIgnoreCase(HEADER_ACCEPT_ENCODING) ) {
    				 conn.setRequestProperty(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
    				 acceptEncodingFlagWasSet = true;    			 
    			 } else {
    				 conn.setRequestProperty(newRequestHeaders[i].getName(),newRequestHeaders[i].getValue());
    			 }
    		 }
    		 if ( !acceptEncodingFlagWasSet ){
    			 conn.setRequestProperty(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
    		 }    		 
    		 int i=0;
    		 // Header bytes are counted as name length plus the printed value list, e.g.
    		 // Accept-Encoding (15 chars) with "[gzip]" (6 chars) adds 21.
    		 for (Map.Entry<String, List<String>> x : conn.getRequestProperties().entrySet()){
    			 if(D) Log.d(TAG, "REQUEST HEADER: " + x.getKey() + " " + x.getValue().toString());
    			 requestPacketSize += x.getKey().length() + x.getValue().toString().length();
    			 i++;
    		 }
    		 if(D) Log.d(TAG,"Before HttpURLConnection.connect()");
    		 conn.connect();
   		 	 OutputStream oStream=new BufferedOutputStream(conn.getOutputStream());
   		 	 oStream.write(sentbytearray); 
   		 	 oStream.flush();
   		 	 oStream.close();
   		 	 // The body size counted is the bytes actually sent, which is the compressed length
   		 	 // when compression is on.
   		 	 requestPacketSize += (sentbytearray.length); 
    		 if(D) Log.d(TAG,"After HttpURLConnection.connect()");
    		 // The status is read before getInputStream because getInputStream throws on 4xx/5xx;
    		 // the catch then keeps this code since it is 400 or more.
    		 result.statusCode = conn.getResponseCode();
    		 resStream = conn.getInputStream();

    		 String contentEncoding = conn.getContentEncoding();
    		 // Only an exact lowercase "gzip" Content-Encoding triggers decompression.
    		 if ( CONTENT_ENCODING_GZIP.equals(contentEncoding) ) {
                 resStream = new GZIPInputStream(resStream);
                 Log.d(TAG,"gzipinputstream in use");
    		 }

    		 ByteArrayOutputStream bos = new ByteArrayOutputStream();

    		 byte[] buf = new byte[512];

             for (int len= resStream.read(buf, 0, buf.length); len != -1; len = resStream.read(buf, 0, buf.length))
    		 {
            	 bos.write(buf, 0, len);
    		 }


    		 bos.flush();
        	 result.resultBytes = bos.toByteArray();
    		 i=0;
    		 // getHeaderFields lists the status line under a null key, so the array counts it;
    		 // getHeaderSize skips null names.
    		 Map<String, List<String>> headers=conn.getHeaderFields();
    		 HttpHeader[] resHeaders=new HttpHeader[headers.size()];
    		 for (Map.Entry<String, List<String>> x : headers.entrySet()){
    	 		 resHeaders[i]=new HttpHeader(x.getKey(),x.getValue().toString());
    			 if(D) Log.d(TAG, "RESPONSE HEADER: " + x.getKey() + " " + x.getValue().toString());
    			 i++;
    		 }
    		 result.responseHeaders = resHeaders;
    		 result.statusCode = conn.getResponseCode();
             String statusText = conn.getResponseMessage();
             if(D) Log.d(TAG, "statusCode=[" + result.statusCode + "," + statusText + "], responseBody=[" + new String(result.resultBytes) + "]");
             // Downloaded size is the decoded body length plus the character lengths of header
             // names and values.
             responsePacketSize = result.resultBytes.length + getHeaderSize(resHeaders);
    	 } catch (Exception ex) {
             String errorMsg = "Exception:" + ex.getMessage();
    		 Log.d(TAG, errorMsg);
             // Codes below 400 become -2, including the initial 0 and any 2xx/3xx already read; an
             // error status read earlier is kept.
             if (result.statusCode < 400) result.statusCode = -2;
    	 }
    	finally{
    		if (resStream != null)
    		{
    			try { resStream.close(); } catch (Exception e) { }
    		}
    		if (conn != null)
    		{
    			conn.disconnect();
    		}
            if(D) Log.d(TAG, "Set Http stuff as null");
    		// Runs on every path, including the early -1 return, so the sizes reflect whatever was
    		// counted before leaving.
    		result.uploadedSize=requestPacketSize;
    		result.downloadedSize=responsePacketSize;
    	}
        if(D) Log.d(TAG,"HttpStatus=" + result.statusCode);
    	return result;
    }
    private int getHeaderSize(HttpHeader[] insertHeaders){
    	int length =0;
    	for (int i=0; i< insertHeaders.length; i++){
    		if(insertHeaders[i].getName() != null)
    			length += insertHeaders[i].getName().length();
    		if(insertHeaders[i].getValue() !=null)
    			length += insertHeaders[i].getValue().length();
    	}
    	
    	return length;
    }
	/**
	 * Non-static inner class, so each result belongs to an HttpSender instance.
	 */
	public class HttpSenderResult{
		public byte[] resultBytes;
		public HttpHeader[] responseHeaders;
		public int statusCode;
		public int uploadedSize;
		public int downloadedSize;
	}
}
