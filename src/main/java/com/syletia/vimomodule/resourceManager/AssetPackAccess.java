/*
 * Reads the top-level pack array from a plist asset and pulls pack-level fields out of each pack
 * dictionary. The null-tolerant lookup and per-field defaults match AssetCommonAccess. The
 * managers call readInfoListFromAsset once while loading, use getName and getAssetList to index
 * each pack, and call getDisplayName later on lookup.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;
import android.content.res.AssetManager;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AssetPackAccess {
    /**
     * The plist root must be an array. A missing file, a parse failure or a non-array root is
     * printed and yields null.
     */
    public static NSArray readInfoListFromAsset(Context context, String filePath) {
        try {
            AssetManager assetManager = context.getAssets();
            InputStream in = assetManager.open(filePath, AssetManager.ACCESS_BUFFER);
            NSArray root = (NSArray)PropertyListParser.parse(in);
            in.close();
            return root;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keys each dictionary by its PackName, so packs sharing a name leave only the last one. The
     * list must be non-null.
     */
    public static Map<String, NSDictionary> generateMap(NSArray list) {
        Map<String, NSDictionary> map = new HashMap<>();
        for (int i = 0; i < list.count(); i++) {
            NSDictionary info = (NSDictionary) list.objectAtIndex(i);
            map.put(getName(info), info);
        }
        return map;
    }

    /**
     * Reads "PackName", whereas AssetCommonAccess.getName reads "Name" for assets.
     */
    public static String getName(NSDictionary info) {
        NSObject obj = getAttribute(info, "PackName");
        return (obj != null) ? obj.toString() : "";
    }

    public static String getDisplayName(NSDictionary info) {
        NSObject obj = getAttribute(info, "DisplayName");
        return (obj != null) ? obj.toString() : "";
    }

    public static String getSupportType(NSDictionary info) {
        NSObject obj = getAttribute(info, "SupportType");
        return (obj != null) ? obj.toString() : "Free";
    }

    public static String getLicenseType(NSDictionary info) {
        NSObject obj = getAttribute(info, "LicenseType");
        return (obj != null) ? obj.toString() : "NC";
    }

    public static boolean needDownload(NSDictionary info) {
        NSNumber num = (NSNumber) getAttribute(info, "NeedDownload");
        return (num != null) ? num.boolValue() : false;
    }

    /**
     * Returns "" when absent, whereas the URL getters in AssetCommonAccess return null.
     */
    public static String getDownloadURL(NSDictionary info) {
        NSObject obj = getAttribute(info, "DownloadURL");
        return (obj != null) ? obj.toString() : "";
    }

    /**
     * Null when the key is absent, which the managers' processAssetInfo checks for before
     * iterating.
     */
    public static NSArray getAssetList(NSDictionary info) {
        return (NSArray)getAttribute(info, "AssetList");
    }

    public static boolean isDeprecated(NSDictionary info) {
        NSNumber num = (NSNumber) getAttribute(info, "Deprecated");
        return (num != null) ? num.boolValue() : false;
    }

    public static NSObject getAttribute(NSDictionary info, String attributeName) {
        if (info == null || !info.containsKey(attributeName))
            return null;

        return info.get(attributeName);
    }
}
