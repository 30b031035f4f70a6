package app.config;

/**
 * Settings holder whose DeviceInfo is app.config.DeviceInfo under the name callers use
 * (AppSettings2.DeviceInfo.countryId, .screenWidth, .toQueryString): the same fields, not a copy.
 */
public class AppSettings2 {

    public static class DeviceInfo extends app.config.DeviceInfo {
    }
}
