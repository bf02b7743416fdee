package com.htc.lib1.phonecontacts;

public final class R {
    public static final class string {
        /**
         * Group default name
         */
        public static final int coworkers_group = 0x7f0a0056;
        /**
         * Group default name
         */
        public static final int family_group = 0x7f0a007d;
        /**
         * Group default name
         */
        public static final int favorite_group = 0x7f0a007e;
        /**
         * Group default name
         */
        public static final int frequent_group = 0x7f0a0089;
        /**
         * Group default name
         */
        public static final int friends_group = 0x7f0a008a;
        /**
         * Phone number type.
         */
        public static final int phone_type_assistant_short = 0x7f0a0120;
        /**
         * Phone number type.
         */
        public static final int phone_type_callback_short = 0x7f0a0121;
        /**
         * Phone number type.
         */
        public static final int phone_type_car_short = 0x7f0a0122;
        /**
         * Phone number type.
         */
        public static final int phone_type_custom_short = 0x7f0a0123;
        /**
         * Phone number type.
         */
        public static final int phone_type_fax_short = 0x7f0a0124;
        /**
         * Phone number type.
         */
        public static final int phone_type_home_short = 0x7f0a0125;
        /**
         * Phone number type.
         */
        public static final int phone_type_isdn_short = 0x7f0a0126;
        /**
         * Phone number type.
         */
        public static final int phone_type_main_short = 0x7f0a0127;
        /**
         * Phone number type.
         */
        public static final int phone_type_mms_short = 0x7f0a0128;
        /**
         * Phone number type.
         */
        public static final int phone_type_mobile_short = 0x7f0a0129;
        /**
         * Phone number type.
         */
        public static final int phone_type_other_short = 0x7f0a012a;
        /**
         * Phone number type.
         */
        public static final int phone_type_pager_short = 0x7f0a012b;
        /**
         * Phone number type.
         */
        public static final int phone_type_radio_short = 0x7f0a012c;
        /**
         * Phone number type.
         */
        public static final int phone_type_telex_short = 0x7f0a012d;
        /**
         * Phone number type.
         */
        public static final int phone_type_tty_tdd_short = 0x7f0a012e;
        /**
         * Phone number type.
         */
        public static final int phone_type_work_short = 0x7f0a012f;
        /**
         * Group default name
         */
        public static final int vip_group = 0x7f0a01e6;
    }

}
