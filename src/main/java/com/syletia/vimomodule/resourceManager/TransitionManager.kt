/*
 * Loads the transition catalog from assets at setup and answers lookups by pack name, item name or
 * index. setup parses the pack list with Gson, looks up each pack's and item's icon drawable and
 * localized title by name, and indexes the items into maps. Items of JSON resource type also have
 * their spec file parsed and cached. Every lookup reads state filled by setup, so before setup
 * they return null, an empty list, or throw when indexing.
 */
package com.syletia.vimomodule.resourceManager

import android.content.Context
import com.dd.plist.NSDictionary
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syletia.vimomodule.clip.transition.TransitionSpec
import java.io.File
import java.io.InputStreamReader
import java.util.HashMap

object TransitionManager {
    var ASSET_FILE_NAME = "transition_info_list.json"
        private set
    val ASSET_FILE_PATH = "transition" + File.separator + ASSET_FILE_NAME

    /**
     * loadResource replaces this list outright, but the maps below are only ever added to, so a
     * second setup call keeps older entries.
     */
    private var packages: ArrayList<TransitionPack> = ArrayList()
    private val mapPack: MutableMap<String, TransitionPack> = HashMap()
    private val mapAllItem: MutableMap<String, TransitionInfo> = HashMap()
    private val mapJSONSpec: MutableMap<String, TransitionSpec> = HashMap()

    fun getPackageList(): List<TransitionPack> = packages

    fun setup(context: Context) {
        loadResource(context, ASSET_FILE_PATH)
    }

    fun getPackageInfoByName(packName: String): TransitionPack? = mapPack[packName]

    fun getPackageInfoAt(index: Int): TransitionPack = packages[index]

    /**
     * Uses the item's own packName field, so an item whose packName matches no loaded pack yields
     * null.
     */
    fun getPackagInfoByItemName(itemName: String): TransitionPack? {
        val transitionInfo = mapAllItem[itemName] ?: return null
        return mapPack[transitionInfo.packName]
    }

    fun getTransitionInfoByName(name: String): TransitionInfo? = mapAllItem[name]

    fun getSWFAssetInfo(name: String): NSDictionary? = DecoManagerFacade.assetInfoForName(name)

    fun getJSONSpecByName(name: String): TransitionSpec? = mapJSONSpec[name]

    private fun loadResource(context: Context, assetListPath: String): Boolean {

        try {
            val resources = context.resources
            val gson = Gson()
            val inputStream = context.assets.open(assetListPath)

            val inputStreamReader = InputStreamReader(inputStream, "UTF-8")

            val listType = object : TypeToken<ArrayList<TransitionPack>>() {

            }.type
            // Any parse or IO failure jumps to the catch and returns false. Map entries added
            // before the failure stay, and setup ignores the result.
            packages = inputStreamReader.use { gson.fromJson<ArrayList<TransitionPack>>(it, listType) }

            var resID: Int
            for (aPack in packages) {

                // getIdentifier returns 0 when no resource has that name, so a missing icon leaves
                // iconResID at 0.
                resID = resources.getIdentifier(aPack.iconName, "drawable", context.packageName)
                aPack.iconResID = resID

                // Titles follow the "title_<packName>" naming. When no such string exists,
                // displayName keeps its JSON value or default.
                resID = resources.getIdentifier("title_" + aPack.packName, "string", context.packageName)
                if (resID > 0) {
                    aPack.displayName = resources.getString(resID)
                }

                mapPack[aPack.packName] = aPack

                // build transition item map
                for (aTransitionInfo in aPack.transitionList) {
                    resID = resources.getIdentifier(aTransitionInfo.iconName, "drawable", context.packageName)
                    aTransitionInfo.iconResID = resID


                    resID = resources.getIdentifier("title_" + aTransitionInfo.name, "string", context.packageName)
                    if (resID > 0) {
                        aTransitionInfo.displayName = resources.getString(resID)
                    }

                    // Items are keyed by name across all packs, so a duplicate name in a later
                    // pack overwrites the earlier entry.
                    mapAllItem[aTransitionInfo.name] = aTransitionInfo

                    if (aTransitionInfo.resourceType == TransitionCommonDefs.RESOURCE_JSON) {
                        // load JSON transition specification
                        val assetJsonFilePath = "transition" + File.separator + aPack.packName + File.separator + aTransitionInfo.fileName
                        val spec = loadTransitionSpecFromJSON(context, assetJsonFilePath)
                        spec?.let {
                            mapJSONSpec[aTransitionInfo.name] = it
                        }

                    }
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    private fun loadTransitionSpecFromJSON(context: Context, assetFilePath: String): TransitionSpec? {
        return try {
            val gson = Gson()
            val inputStream = context.assets.open(assetFilePath)

            val inputStreamReader = InputStreamReader(inputStream, "UTF-8")
            inputStreamReader.use { gson.fromJson(it, TransitionSpec::class.java) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
