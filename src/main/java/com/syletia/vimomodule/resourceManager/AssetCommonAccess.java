/*
 * Reads typed fields from one asset's plist dictionary. Every getter goes through getAttribute, so
 * a null dictionary or a missing key gives a per-field default instead of an exception. String
 * getters convert the value with toString, and boolean getters cast it to NSNumber. setAvailable
 * is the only writer and changes the dictionary in place. The managers call getName, getPackName
 * and getFileName while indexing assets, and later read back the "file_path" entry they store.
 */
package com.syletia.vimomodule.resourceManager;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

public class AssetCommonAccess {
    public static String getName(NSDictionary info) {
        NSObject obj = getAttribute(info, "Name");
        return (obj != null) ? obj.toString() : "";
    }

    public static String getDisplayName(NSDictionary info) {
        NSObject obj = getAttribute(info, "DisplayName");
        return (obj != null) ? obj.toString() : "";
    }

    public static String getPackName(NSDictionary info) {
        NSObject obj = getAttribute(info, "PackName");
        return (obj != null) ? obj.toString() : "";
    }

    public static String getType(NSDictionary info) {
        NSObject obj = getAttribute(info, "Type");
        return (obj != null) ? obj.toString() : "";
    }

    /**
     * Unlike most string getters here, a missing key gives "Free" rather than the empty string.
     */
    public static String getSupportType(NSDictionary info) {
        NSObject obj = getAttribute(info, "SupportType");
        return (obj != null) ? obj.toString() : "Free";
    }

    /**
     * A missing key gives "NC" rather than the empty string.
     */
    public static String getLicenseType(NSDictionary info) {
        NSObject obj = getAttribute(info, "LicenseType");
        return (obj != null) ? obj.toString() : "NC";
    }

    public static String getReference(NSDictionary info) {
        NSObject obj = getAttribute(info, "Reference");
        return (obj != null) ? obj.toString() : "";
    }

    /**
     * Returns null when the key is absent, and a present value that is not an array fails the cast
     * with ClassCastException.
     */
    public static NSArray getAnimationType(NSDictionary info) {
        return (NSArray)getAttribute(info, "Animation");
    }

    /**
     * A missing key reads as false, but a present value that is not an NSNumber fails the cast
     * instead of falling back to false.
     */
    public static boolean needDownload(NSDictionary info) {
        NSNumber num = (NSNumber) getAttribute(info, "NeedDownload");
        return (num != null) ? num.boolValue() : false;
    }

    /**
     * Both URL getters here return null, not "", when the key is absent, so callers must
     * null-check. AssetPackAccess.getDownloadURL returns "" for the same key.
     */
    public static String getDownloadURL(NSDictionary info) {
        NSObject obj = getAttribute(info, "DownloadURL");
        return (obj != null) ? obj.toString() : null;
    }

    public static String getExtraDownloadURL(NSDictionary info) {
        NSObject obj = getAttribute(info, "ExtraDownloadURL");
        return (obj != null) ? obj.toString() : null;
    }

    public static String getFileName(NSDictionary info) {
        NSObject obj = getAttribute(info, "FileName");
        return (obj != null) ? obj.toString() : "";
    }

    public static boolean isDeprecated(NSDictionary info) {
        NSNumber num = (NSNumber) getAttribute(info, "Deprecated");
        return (num != null) ? num.boolValue() : false;
    }

    /**
     * "file_path" is written by the filter and caption managers during processAssetInfo, so this
     * returns "" for an asset until their setup has run.
     */
    public static String getFilePath(NSDictionary info) {
        NSObject obj = getAttribute(info, "file_path");
        return (obj != null) ? obj.toString() : "";
    }

    /**
     * Defaults to true, the opposite of the other boolean getters, so an asset counts as available
     * unless it is marked otherwise.
     */
    public static boolean isAvailable(NSDictionary info) {
        NSNumber num = (NSNumber) getAttribute(info, "Available");
        return (num != null) ? num.boolValue() : true;
    }

    /**
     * The boolean is autoboxed into NSDictionary.put, which wraps it as an NSNumber that
     * isAvailable can read back. A null dictionary is ignored.
     */
    public static void setAvailable(NSDictionary info, boolean available) {
        if (info == null)
            return;

        info.put("Available", available);
    }

    /**
     * The containsKey check makes a null dictionary and an absent key both return null.
     */
    public static NSObject getAttribute(NSDictionary info, String attributeName) {
        if (info == null || !info.containsKey(attributeName))
            return null;

        return info.get(attributeName);
    }
}
