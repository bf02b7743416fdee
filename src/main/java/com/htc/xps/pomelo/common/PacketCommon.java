/*
 * Holds two parameter names and, for each parameter, an enum whose constants carry the string code
 * to use as that parameter's value; callers read a code through getCode.
 */
package com.htc.xps.pomelo.common;

public class PacketCommon {
	/*** Basic Param ***/
	public static final String PARAM_PACKET_TYPE = "packetType";
	public static final String PARAM_PACKET_SOURCE = "packetSource";
	
	/**
	 * getCode returns the string given to the private constructor, so each packet kind is
	 * identified by that code rather than by the constant name.
	 */
	public enum ParamPacketType {
		HANDSET_LOG_PKT 					("11001"),
		HANDSET_POLICY_REQUEST_PKT			("12011"),
		HANDSET_POLICY_RESOPONSE_PKT		("12012"),
		HANDSET_POLICY_ACKNOWLEDGE_PKT		("12021"),
		MGMT_POLICY_READ_REQUEST_PKT		("12031"),
		MGMT_POLICY_READ_RESPONSE_PKT		("12032"),
		MGMT_POLICY_DETAIL_READ_REQUEST_PKT	("12041"),
		MGMT_POLICY_DETAIL_READ_RESPONSE_PKT("12042"),
		MGMT_POLICY_WRITE_REQUEST_PKT		("12051"),
		MGMT_POLICY_WRITE_RESPONSE_PKT		("12052");
		
		String code;
		
		public String getCode() {
			return code;
		}
		
		private ParamPacketType(String code) {
			this.code = code;
		}
		
	}
	
	/**
	 * Source codes work the same way as the packet type codes: each constant's string comes from
	 * its constructor argument.
	 */
	public enum ParamPacketSource {
		PKT_SOURCE_HANDSET 	(	"6801"	),
		PKT_SOURCE_WEB		( 	"6802"	),
		PKT_SOURCE_DESKTOP 	(	"6803"	);
		
		String code;
		
		public String getCode() {
			return code;
		}
		
		private ParamPacketSource(String code) {
			this.code = code;
		}
		
	}
}
