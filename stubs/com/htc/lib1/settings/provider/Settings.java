/*
 * Stands in for HTC's settings base (com.htc.lib1.settings.provider.Settings) that HtcPublicSettings
 * and its Global, System and Secure tables extend (android.provider.Settings and its tables are
 * final). HtcPublicSettings only adds setting names, so the tables carry no members.
 */
package com.htc.lib1.settings.provider;

public class Settings {

    public static class Global {
    }

    public static class System {
    }

    public static class Secure {
    }
}
