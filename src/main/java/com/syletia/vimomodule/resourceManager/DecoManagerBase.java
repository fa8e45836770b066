package com.syletia.vimomodule.resourceManager;

import com.dd.plist.NSDictionary;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the asset managers: each loads its lists in setup() and registers every asset
 * dictionary under its name.
 */
public abstract class DecoManagerBase {
    protected Map<String, NSDictionary> mNameToAssetInfo = new HashMap<>();

    public abstract void setup();

    /** null for an unknown name. */
    public NSDictionary assetInfoForName(String name) {
        return (name == null) ? null : mNameToAssetInfo.get(name);
    }
}
