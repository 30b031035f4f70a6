package config;

import app.config.DeviceInfo;

/**
 * The device settings under the name the market screens use (AppSettings.density, .countryId):
 * the fields of app.config.DeviceInfo, not a copy.
 */
public class AppSettings extends DeviceInfo {
}
