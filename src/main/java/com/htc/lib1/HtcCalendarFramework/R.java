package com.htc.lib1.HtcCalendarFramework;

public final class R {
	public static final class string {
		public static final int app_name_htccalendarframwork = 2131362235;
		public static final int monthly = 2131362041;
		public static final int monthly_on_day_count = 2131362042;
		public static final int tm_daily = 2131362203; 
		public static final int yearly_plain = 2131362232;
		public static final int every_weekday = 2131361910;
	}
	public static final class array {
		public static final int htc_Japanease_Holidays = 2131427362;
		public static final int htc_Japanease_Holidays_date = 2131427363;
		public static final int htc_LunarHolidays = 2131427338;
		public static final int htc_LunarHolidays_date = 2131427364;
		public static final int htc_SolarHolidays = 2131427339;
		public static final int htc_SolarHolidays_date = 2131427365;
		public static final int htc_mCnDays = 2131427340;
		public static final int htc_mCnDaysSmall = 2131427341;
		public static final int htc_mCnGans = 2131427342;
		public static final int htc_mCnMonths = 2131427343;
		public static final int htc_mCnZhis = 2131427344;
		public static final int htc_mCnZodiacs = 2131427345;
		public static final int htc_mSolarTerms = 2131427346;
		public static final int repeat_by_nth_fri = 2131427329;
		public static final int repeat_by_nth_mon = 2131427330;
		public static final int repeat_by_nth_sat = 2131427331;
		public static final int repeat_by_nth_sun = 2131427332;
		public static final int repeat_by_nth_thurs = 2131427333;
		public static final int repeat_by_nth_tues = 2131427334;
		public static final int repeat_by_nth_wed = 2131427335;
	}
	public static final class plurals {
		public static final int endByCount = 2131492864;
		public static final int recurrence_interval_daily = 2131492865;
		public static final int recurrence_interval_monthly = 2131492866;
		public static final int recurrence_interval_weekly = 2131492867;
		public static final int recurrence_interval_yearly = 2131492868;
		public static final int weekly = 2131492869;
	}
}
