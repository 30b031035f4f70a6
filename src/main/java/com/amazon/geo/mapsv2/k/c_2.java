/*
 * Holds nine int constants that name amazon_maps string resources. Each is set from a literal, and
 * the values run consecutively in declaration order from amazon_maps_api_build to
 * amazon_maps_update. The class is final and holds nothing but these fields.
 */
package com.amazon.geo.mapsv2.k;

public final class c_2
{
    public static final int amazon_maps_api_build = 2131820733;
    public static final int amazon_maps_service_missing_manual_message = 2131820734;
    public static final int amazon_maps_service_missing_message = 2131820735;
    public static final int amazon_maps_service_missing_title = 2131820736;
    public static final int amazon_maps_service_update_manual_message = 2131820737;
    public static final int amazon_maps_service_update_message = 2131820738;
    public static final int amazon_maps_service_update_title = 2131820739;
    public static final int amazon_maps_unhandled_title = 2131820740;
    public static final int amazon_maps_update = 2131820741;
}
