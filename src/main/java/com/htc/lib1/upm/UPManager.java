/*
 * Declares a contract for recording named events under a location and domain, with switches for
 * debug logging and for sending on other devices.
 */
package com.htc.lib1.upm;

public interface UPManager {
	public void write(String location, String domain, String eventName, String packageName, int version);
	/**
	 * Takes event details as separate key and value arrays instead of a package name and version.
	 */
	public void write(String location, String domain, String eventName, String[] keys, String[] values);
	public void enableDebugLog(boolean enable);
    public void secureWrite(String location, String domain, String eventName, String packageName, int version);
    public void enableSendingOnNonHtcDevice(boolean enableWriteToNonHTCDevice);
}
