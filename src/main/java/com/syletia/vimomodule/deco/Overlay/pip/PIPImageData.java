/*
 * Data for a picture-in-picture image overlay. It names a photo by album asset ID, resolves that
 * ID to a file path, and loads a bitmap no larger than PIP_MAX_SIZE along with the photo's size.
 * It can be built from a saved dictionary or directly from an album item, and both paths end in
 * loadPhotoResource, which sets mIsValid. Only the asset ID is saved, so the path is looked up
 * again each time the data is loaded.
 */
package com.syletia.vimomodule.deco.Overlay.pip;

import android.graphics.Bitmap;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumManager;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumMediaItem;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimoutil.MediaUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;

public class PIPImageData extends OverlayDecoData {

    /** Constants **/
    private final static String kPIP_IMAGE_ASSET_ID = "AssetID";

    /** Member variables **/
    private long mAssetID;
    private String mSourcePath;
    private Bitmap mBitmap;
    private CGSize mImageSize;

    /** Constructor **/
    public PIPImageData(NSDictionary decoDataDict) {
        super(decoDataDict);
    }

    public PIPImageData(AlbumMediaItem mediaItem) {
        mAssetID = mediaItem.id;
        mSourcePath = mediaItem.path;
        mIsValid = loadPhotoResource();
    }

    //=============== Property ==============
    @Override
    public float aspectRatio(CMTime time) {
        // Defaults to 1 when there is no size or the height is zero; for example, 1920 by 1080
        // gives about 1.78.
        float ar = 1;
        if (mImageSize != null && mImageSize.height > 0) {
            ar = mImageSize.width / mImageSize.height;
        }
        return ar;
    }

    @Override
    public CGSize actualSize() {
        // Null until a photo has been loaded successfully.
        return mImageSize;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void applyRepresentation(NSDictionary decoDataDict) {
        super.applyRepresentation(decoDataDict);

        if (decoDataDict.containsKey(kPIP_IMAGE_ASSET_ID)) {
            mAssetID = ((NSNumber)decoDataDict.objectForKey(kPIP_IMAGE_ASSET_ID)).longValue();
        } else {
            // A missing ID is stored as -1, which skips the album lookup below.
            mAssetID = -1L;
        }

        // For IDs of zero or less, mSourcePath keeps its current value.
        if(mAssetID > 0){
            final AlbumMediaItem mediaItem = AlbumManager.findMediaItemByID(VimoModuleInfo.context, mAssetID);
            if (mediaItem != null) {
                mSourcePath = mediaItem.path;
            } else {
                // An item no longer in the album leaves no path, so loadPhotoResource fails and
                // the data is marked not valid.
                mSourcePath = null;
            }
        }

        mIsValid = loadPhotoResource();
    }

    @Override
    public NSDictionary representation() {
        NSDictionary dict = super.representation();
        // The source path is not saved; only the ID is written.
        dict.put(kPIP_IMAGE_ASSET_ID, mAssetID);
        return dict;
    }

    //============= Public method ============
    @Override
    public DecoData copy() {
        // The copy looks up its path from the album again through the stored ID.
        PIPImageData copy = new PIPImageData(representation());
        copy.setLayerID(this.getLayerID());
        return copy;
    }

    /**
     * Bounding size the loaded bitmap is scaled to fit.
     */
    public static final CGSize PIP_MAX_SIZE = CGSize.CGSizeMake(1024, 1024);

    //=========== Internal method ===========
    private boolean loadPhotoResource() {
        MediaUtil.MediaInfo info = MediaUtil.getPhotoInfo(mSourcePath);

        if (info != null && info.mAvailable) {
            // mImageSize is the photo's own size from its media info, not the size of the scaled
            // bitmap.
            mImageSize = info.mSize;

            if (mBitmap != null) {
                // The previous bitmap is recycled before it is replaced, so any view still showing
                // it must be given the new one.
                mBitmap.recycle();
            }

            // 1024로 resize함
            mBitmap = BitmapUtil.loadBitmap(mSourcePath, PIP_MAX_SIZE, false);
        } else {
            // On failure the old bitmap and size are left as they were.
            return false;
        }

        return true;
    }

    //=====================================================
    // DecoData Propert override
    //=====================================================
    @Override
    public boolean canResizeAspect() {
        return true;
    }

    @Override
    public boolean canRotate() {
        return true;
    }

    //=====================================================
    // DecoDataProtocol Methods
    //=====================================================
    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public String type() {
        return "pip_image";
    }
}
