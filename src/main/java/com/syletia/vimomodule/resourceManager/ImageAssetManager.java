/*
 * Copies the bundled no-media warning image into an image_assets folder under the app's files
 * directory when setup runs, and exposes its local path.
 */
package com.syletia.vimomodule.resourceManager;

import android.content.Context;

import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.util.CGSize;

import java.io.File;

public class ImageAssetManager extends DecoManagerBase {

    public static final String IMAGE_LOCAL_FOLDER = "image_assets";
    public static final String ASSET_NO_MEDIA_IMAGE_PATH = "warning_no_media.png";
    public static final CGSize ASSET_NO_MEDIA_IMAGE_SIZE = CGSize.CGSizeMake(400, 400);

    private static ImageAssetManager gInstance = null;
    private String mNoMediaImagePath = null;

    static public ImageAssetManager shared() {
        if (gInstance == null) gInstance = new ImageAssetManager();
        return gInstance;
    }

    @Override
    public void setup() {
        loadResources();
    }

    /**
     * Null until setup has run.
     */
    public String getNoMediaImagePath() {
        return mNoMediaImagePath;
    }

    protected boolean loadResources () {
        Context context = VimoModuleInfo.context;
        // The folder is created before the copy, so copyAssetToLocal has a directory to write
        // into.
        String rootPath = context.getFilesDir().getAbsolutePath() + File.separator + IMAGE_LOCAL_FOLDER;
        FileUtil.checkAndCreateFolder(rootPath);
        mNoMediaImagePath = rootPath + File.separator + ASSET_NO_MEDIA_IMAGE_PATH;
        FileUtil.copyAssetToLocal(context, ASSET_NO_MEDIA_IMAGE_PATH, mNoMediaImagePath);
        return true;
    }
}
