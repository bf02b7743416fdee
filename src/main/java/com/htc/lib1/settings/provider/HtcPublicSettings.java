package com.htc.lib1.settings.provider;

class HtcPublicSettings extends Settings{

	public static class Global extends Settings.Global {

		/**
		 * Value to specify whether outgoing call auto retry.
		 * 1 -- Call auto retry, 0 -- don't call auto retry.
		 */
		public static final String CALL_AUTO_RETRY = "call_auto_retry";

		/**
		 * Set to 1 to play an alert sound when receiving an emergency call back message;
		 * 0 to play an alert vibrate when receiving an emergency call back message.
		 * @hide
		 */
		public static final String EMERGENCY_TONE = "emergency_tone";

		/**
		 * Whether CDMA cell broadcast sms is enabled.
		 */
		public static final String CDMA_CELL_BROADCAST_SMS = "cdma_cell_broadcast_sms";

		/**
		 * Whether or not to use TTY mode.
		 *  0 = OFF
		 *  1 = FULL
		 *  2 = VC
		 *  3 = HCO
		 * @see android.telecom.TelecomManager
		 */
		public static final String PREFERRED_TTY_MODE = "preferred_tty_mode";

		/**
		 * Flag for mobile data status(like Connectivitymanager MobileDataEnabled)
		 * @see android.net.ConnectivityManager
		 */
		public static final String MOBILE_DATA = "mobile_data";

		/**
		 * CDMA roaming mode.
		 */
		public static final String CDMA_ROAMING_MODE = "roaming_settings";

		/**
		 * CDMA subscription mode.
		 */
		public static final String CDMA_SUBSCRIPTION_MODE = "subscription_mode";

		/**
		 * Setting for install location
		 * @hide
		 */
		public static final String SET_INSTALL_LOCATION = "set_install_location";
		
		/**
		 * Setting for default install location
		 */
		public static final String DEFAULT_INSTALL_LOCATION = "default_install_location";
		
		/**
         * Store preferred network type
         */
		public static final String PREFERRED_NETWORK_MODE = "preferred_network_mode";
	
		/**
         * Saved Wi-Fi state.
         * @hide
         */
        public static final String WIFI_SAVED_STATE = "wifi_saved_state";

		/**
		 * A flag for enabled or disabled airplane mode
		 * radios. Airplane mode will use value of
		 * Global.AIRPLANE_MODE_ON to differentiate
		 * between enabled/disabled, and value of all
		 * of these settings to differentiate among
		 * the radios.
		 * @hide
		 */
		public static final String AIRPLANE_MODE_TOGGLEABLE_RADIOS =
				"airplane_mode_toggleable_radios";
		
	}

	/**
	 * System settings, containing miscellaneous system preferences. This
	 * table holds simple name/value pairs. There are convenience functions for
	 * accessing individual settings entries.
	 *
	 */
	public static class System extends Settings.System {

		/** @hide */
		public static final String SIP_ALWAYS = "SIP_ALWAYS";

		/** @hide */
		public static final String SIP_ASK_ME_EACH_TIME = "SIP_ASK_ME_EACH_TIME";

		/** @hide */
		public static final String SIP_RECEIVE_CALLS = "sip_receive_calls";

		/** @hide */
		public static final String SIP_CALL_OPTIONS = "sip_call_options";

		/**
		 * Flag for LED of Notification pulse
		 */
		public static final String NOTIFICATION_LIGHT_PULSE = "notification_light_pulse";

		/**
		 * Flag for LOCK_SCREEN sound enabled/disabled
		 * @hide
		 */
		public static final String LOCKSCREEN_SOUNDS_ENABLED ="lockscreen_sounds_enabled";

		/**
		 * Key tone type used when dialing.
		 */
		public static final String DTMF_TONE_TYPE_WHEN_DIALING = "dtmf_tone_type";

		/**
		 * Whether to vibrate in silent mode. {@hide}
		 */
		public static final String VIBRATE_IN_SILENT = "vibrate_in_silent";
		
		/**
		 * Setting for hearing aid compatible
		 * @hide
		 */
		public static final String HEARING_AID = "hearing_aid";
	}

	/**
	 * Secure system settings, containing system preferences that applications
	 * can read but are not allowed to write.  These are for preferences that
	 * the user must explicitly modify through the system UI or specialized
	 * APIs for those values.
	 *
	 */
	public static class Secure extends Settings.Secure {

		/**
		 * 1 = Enable Enhanced Voice Privacy
		 * 0 = Disable Enhanced Voice Privacy
		 */
		public static final String ENHANCED_VOICE_PRIVACY_ENABLED = "enhanced_voice_privacy_enabled";

		/**
		 * Flag for agreeing to the backup privacy terms
		 * @hide
		 */
		public static final String BACKUP_ENABLED = "backup_enabled";
	}
}
