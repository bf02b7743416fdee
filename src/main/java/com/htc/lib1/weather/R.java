package com.htc.lib1.weather;

public final class R {
    public static final class drawable {
        public static final int weather_vectorgraphic_dark_xl_01=0x7f020116;
        public static final int weather_vectorgraphic_dark_xl_02=0x7f020117;
        public static final int weather_vectorgraphic_dark_xl_03=0x7f020118;
        public static final int weather_vectorgraphic_dark_xl_04=0x7f020119;
        public static final int weather_vectorgraphic_dark_xl_05=0x7f02011a;
        public static final int weather_vectorgraphic_dark_xl_06=0x7f02011b;
        public static final int weather_vectorgraphic_dark_xl_07=0x7f02011c;
        public static final int weather_vectorgraphic_dark_xl_08=0x7f02011d;
        public static final int weather_vectorgraphic_dark_xl_11=0x7f02011e;
        public static final int weather_vectorgraphic_dark_xl_12=0x7f02011f;
        public static final int weather_vectorgraphic_dark_xl_13=0x7f020120;
        public static final int weather_vectorgraphic_dark_xl_14=0x7f020121;
        public static final int weather_vectorgraphic_dark_xl_15=0x7f020122;
        public static final int weather_vectorgraphic_dark_xl_16=0x7f020123;
        public static final int weather_vectorgraphic_dark_xl_17=0x7f020124;
        public static final int weather_vectorgraphic_dark_xl_18=0x7f020125;
        public static final int weather_vectorgraphic_dark_xl_19=0x7f020126;
        public static final int weather_vectorgraphic_dark_xl_20=0x7f020127;
        public static final int weather_vectorgraphic_dark_xl_21=0x7f020128;
        public static final int weather_vectorgraphic_dark_xl_22=0x7f020129;
        public static final int weather_vectorgraphic_dark_xl_23=0x7f02012a;
        public static final int weather_vectorgraphic_dark_xl_24=0x7f02012b;
        public static final int weather_vectorgraphic_dark_xl_25=0x7f02012c;
        public static final int weather_vectorgraphic_dark_xl_26=0x7f02012d;
        public static final int weather_vectorgraphic_dark_xl_29=0x7f02012e;
        public static final int weather_vectorgraphic_dark_xl_30=0x7f02012f;
        public static final int weather_vectorgraphic_dark_xl_31=0x7f020130;
        public static final int weather_vectorgraphic_dark_xl_32=0x7f020131;
        public static final int weather_vectorgraphic_dark_xl_33=0x7f020132;
        public static final int weather_vectorgraphic_dark_xl_34=0x7f020133;
        public static final int weather_vectorgraphic_dark_xl_35=0x7f020134;
        public static final int weather_vectorgraphic_dark_xl_36=0x7f020135;
        public static final int weather_vectorgraphic_dark_xl_37=0x7f020136;
        public static final int weather_vectorgraphic_dark_xl_38=0x7f020137;
        public static final int weather_vectorgraphic_dark_xl_39=0x7f020138;
        public static final int weather_vectorgraphic_dark_xl_40=0x7f020139;
        public static final int weather_vectorgraphic_dark_xl_41=0x7f02013a;
        public static final int weather_vectorgraphic_dark_xl_42=0x7f02013b;
        public static final int weather_vectorgraphic_dark_xl_43=0x7f02013c;
        public static final int weather_vectorgraphic_dark_xl_44=0x7f02013d;
        public static final int weather_vectorgraphic_dark_xl_51=0x7f02013e;
        public static final int weather_vectorgraphic_dark_xl_52=0x7f02013f;
        public static final int weather_vectorgraphic_dark_xl_53=0x7f020140;
        public static final int weather_vectorgraphic_dark_xl_54=0x7f020141;
        public static final int weather_vectorgraphic_light_xl_01=0x7f020142;
        public static final int weather_vectorgraphic_light_xl_02=0x7f020143;
        public static final int weather_vectorgraphic_light_xl_03=0x7f020144;
        public static final int weather_vectorgraphic_light_xl_04=0x7f020145;
        public static final int weather_vectorgraphic_light_xl_05=0x7f020146;
        public static final int weather_vectorgraphic_light_xl_06=0x7f020147;
        public static final int weather_vectorgraphic_light_xl_07=0x7f020148;
        public static final int weather_vectorgraphic_light_xl_08=0x7f020149;
        public static final int weather_vectorgraphic_light_xl_11=0x7f02014a;
        public static final int weather_vectorgraphic_light_xl_12=0x7f02014b;
        public static final int weather_vectorgraphic_light_xl_13=0x7f02014c;
        public static final int weather_vectorgraphic_light_xl_14=0x7f02014d;
        public static final int weather_vectorgraphic_light_xl_15=0x7f02014e;
        public static final int weather_vectorgraphic_light_xl_16=0x7f02014f;
        public static final int weather_vectorgraphic_light_xl_17=0x7f020150;
        public static final int weather_vectorgraphic_light_xl_18=0x7f020151;
        public static final int weather_vectorgraphic_light_xl_19=0x7f020152;
        public static final int weather_vectorgraphic_light_xl_20=0x7f020153;
        public static final int weather_vectorgraphic_light_xl_21=0x7f020154;
        public static final int weather_vectorgraphic_light_xl_22=0x7f020155;
        public static final int weather_vectorgraphic_light_xl_23=0x7f020156;
        public static final int weather_vectorgraphic_light_xl_24=0x7f020157;
        public static final int weather_vectorgraphic_light_xl_25=0x7f020158;
        public static final int weather_vectorgraphic_light_xl_26=0x7f020159;
        public static final int weather_vectorgraphic_light_xl_29=0x7f02015a;
        public static final int weather_vectorgraphic_light_xl_30=0x7f02015b;
        public static final int weather_vectorgraphic_light_xl_31=0x7f02015c;
        public static final int weather_vectorgraphic_light_xl_32=0x7f02015d;
        public static final int weather_vectorgraphic_light_xl_33=0x7f02015e;
        public static final int weather_vectorgraphic_light_xl_34=0x7f02015f;
        public static final int weather_vectorgraphic_light_xl_35=0x7f020160;
        public static final int weather_vectorgraphic_light_xl_36=0x7f020161;
        public static final int weather_vectorgraphic_light_xl_37=0x7f020162;
        public static final int weather_vectorgraphic_light_xl_38=0x7f020163;
        public static final int weather_vectorgraphic_light_xl_39=0x7f020164;
        public static final int weather_vectorgraphic_light_xl_40=0x7f020165;
        public static final int weather_vectorgraphic_light_xl_41=0x7f020166;
        public static final int weather_vectorgraphic_light_xl_42=0x7f020167;
        public static final int weather_vectorgraphic_light_xl_43=0x7f020168;
        public static final int weather_vectorgraphic_light_xl_44=0x7f020169;
        public static final int weather_vectorgraphic_light_xl_51=0x7f02016a;
        public static final int weather_vectorgraphic_light_xl_52=0x7f02016b;
        public static final int weather_vectorgraphic_light_xl_53=0x7f02016c;
        public static final int weather_vectorgraphic_light_xl_54=0x7f02016d;
        public static final int zero_dummy_asset=0x7f02016e;
    }
    public static final class string {
        public static final int htc_private_app_weather=0x7f0a01c8;
    }
	public static final class array {
        public static final int htc_weather_conditions=0x7f0b0000;
    }
    public static final class raw {
        public static final int sound_clouds=0x7f080004;
        public static final int sound_cold=0x7f080005;
        public static final int sound_fog=0x7f080006;
        public static final int sound_hot=0x7f080007;
        public static final int sound_showers=0x7f080008;
        public static final int sound_snow=0x7f080009;
        public static final int sound_sunny=0x7f08000a;
        public static final int sound_thunder=0x7f08000b;
        public static final int sound_windy=0x7f08000c;
    }
}
