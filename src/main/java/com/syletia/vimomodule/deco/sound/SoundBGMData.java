/*
 * Defines a background-music sound layer of type "sound_bgm", built either from an asset
 * dictionary through the factory or from a saved plist dictionary. On load, the base class reads
 * the saved keys first. The sound ID is then looked up in the sound manager, and the layer is
 * marked invalid if no asset matches. The original duration is filled in only when the saved data
 * had none, and the path and display name are refreshed from the asset.
 */
package com.syletia.vimomodule.deco.sound;

import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimoutil.time.CMTime;

/**
 * 사운드 비쥬얼 BGM 효과 정의 데이터
 */
public class SoundBGMData extends SoundData {

    /**
     * Builds the layer through the no-argument constructor, then fills ID, path, duration, support
     * type and display name from the asset.
     */
    public static SoundBGMData createSoundBGMDataFromAsset(NSDictionary assetInfo) {
        SoundBGMData data = new SoundBGMData();
        data.loadFromAssetInfo(assetInfo);

        return data;
    }

    public SoundBGMData() {
        super();
    }

    public SoundBGMData(NSDictionary representation) {
        super(representation);
    }

    @Override
    public String type() {
        return "sound_bgm";
    }

    @Override
    public void applyRepresentation(NSDictionary info) {
        super.applyRepresentation(info);

        // This must follow the super call, because that call is what sets mSoundID from the saved
        // dictionary.
        NSDictionary assetInfo = DecoSoundManager2.shared().getSoundInfoFromName(mSoundID);

        if (assetInfo == null) {
            mIsValid = false;
            return;
        }
        // A duration stored in the saved data wins; the asset's length is used only when neither
        // duration key was present.
        if (mOrgDuration == null) {
            mOrgDuration = CMTime.NewWithSeconds(DecoSoundManager2.shared().getSoundDurationSec(assetInfo), VimoModuleConfig.TIME_SCALE_NANO);
        }
        mSoundPath = DecoSoundManager2.shared().getSoundPath(assetInfo);

        this.setDisplayName(DecoManagerFacade.getAssetDisplayName(assetInfo));
    }

    @Override
    public DecoData copy() {
        SoundBGMData ret = new SoundBGMData(representation());
        // The layer ID is set explicitly after rebuilding the copy from the dictionary.
        ret.setLayerID(this.getLayerID());
        return ret;
    }
}
