/*
 * Stands in for HTC's customization manager (com.htc.lib0.customization), which hands out readers
 * for the named sections of a device's operator/region customization. Here a section's values
 * come from system properties (see HtcWrapCustomizationReader).
 */
package com.htc.lib0.customization;

public class HtcWrapCustomizationManager {

    /**
     * Returns the reader of the customization section called name. The type and flag arguments
     * choose where the device keeps that section; system properties hold every section here.
     */
    public HtcWrapCustomizationReader getCustomizationReader(String name, int type, boolean flag) {
        return new HtcWrapCustomizationReader(name);
    }
}
