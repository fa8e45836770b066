/*
 * Lazily decodes Movie objects from app assets and keeps them in a process-wide map keyed by asset
 * path. Repeated requests for the same path reuse one decoded instance until clearMovieCache is
 * called.
 */
package com.syletia.vimomodule.resourceManager

import android.content.Context
import android.content.res.AssetManager
import com.flagstone.transform.Movie
import com.syletia.vimomodule.VimoModuleInfo
import java.util.HashMap

object AssetCacheManager {

    val movieCache: MutableMap<String, Movie> = HashMap()

    fun getMovieForAssetPath(assetPath: String): Movie? {
        // A failed parse returns null and is not stored, so a later call for the same path tries
        // to decode it again.
        return if (!movieCache.containsKey(assetPath)) {
            val movie = parseMovieAsset(assetPath)
            if (movie != null) {
                movieCache[assetPath] = movie
            }
            movie
        } else {
            movieCache[assetPath]
        }
    }

    fun clearMovieCache() = movieCache.clear()

    private fun parseMovieAsset(assetPath: String): Movie? {
        return try {
            val context: Context = VimoModuleInfo.context
            val inputStream = context.assets.open(assetPath, AssetManager.ACCESS_BUFFER)

            val movie = Movie()
            inputStream.use { movie.decodeFromStream(it) }
            movie
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

}
