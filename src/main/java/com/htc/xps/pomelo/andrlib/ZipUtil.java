/*
 * Static gzip helpers for whole byte arrays. Both return null for null input and an empty array
 * for empty input. Both log any exception and then return null.
 */
package com.htc.xps.pomelo.andrlib;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

class ZipUtil {
	private static final String TAG = "Pomelo";
	
	public static byte[] gzipCompress(byte[] inBytes) {
		if (inBytes == null) {
			return null;
		}
		if (inBytes.length == 0) {
			// Empty input yields an empty array, not a gzip stream with its header.
			return new byte[0];
		}
		byte[] outBytes = null;
		try {
			Log.d(TAG, "inBytes=[" + inBytes.length + "]");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzos = new GZIPOutputStream(baos);
			gzos.write(inBytes, 0, inBytes.length);
			gzos.finish();
			gzos.close();
			outBytes = baos.toByteArray();
			Log.d(TAG, "outBytes.length=[" + outBytes.length + "]");
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
		}
		return outBytes;
	}

	public static byte[] gzipDecompress(byte[] inBytes) {
		if (inBytes == null) {
			return null;
		}
		if (inBytes.length == 0) {
			return new byte[0];
		}
		byte[] outBytes = null;
		GZIPInputStream gzis = null;
		try {
			Log.d(TAG, "inBytes=[" + inBytes.length + "]");
			ByteArrayInputStream bais = new ByteArrayInputStream(inBytes);
			gzis = new GZIPInputStream(bais);
			byte[] buffer = new byte[1024];
			int len ;
			// The output grows by copying on every chunk, e.g. reads of 1024, 1024 and 452 bytes
			// give arrays of 1024, 2048 and 2500 bytes; if nothing is read the result stays null.
			while ((len = gzis.read(buffer)) > 0){
				if(outBytes ==null || outBytes.length ==0){
					outBytes = new byte[len];
					System.arraycopy(buffer, 0, outBytes, 0, len);
				}else{

					byte[] temp  = new byte[outBytes.length + len];
					System.arraycopy(outBytes, 0, temp, 0, outBytes.length);
					System.arraycopy(buffer, 0, temp, outBytes.length, len);
					outBytes = new byte[temp.length];
					System.arraycopy(temp, 0, outBytes, 0, temp.length);
				}
			}			
			if ( outBytes != null ) {
			    Log.d(TAG, "outBytes.length=[" + outBytes.length + "]");
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage(), ex);
			// A corrupt or truncated stream returns null, not the bytes decoded so far.
			outBytes = null;
		} finally {
			if (gzis != null) {
				try {
					gzis.close();
				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage(), ex);
				}
			}
		}
		return outBytes;
	}
}
