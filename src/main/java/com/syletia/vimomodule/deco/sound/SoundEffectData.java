/*
 * Defines a sound-effect layer of type "sound_fx" that loads like the BGM layer. After the base
 * class reads the saved keys, the sound ID is resolved through the sound manager. A missing asset
 * marks the layer invalid. Otherwise the asset supplies the original duration when none was saved,
 * plus the file path and display name.
 */
package com.syletia.vimomodule.deco.sound;

import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimoutil.time.CMTime;

/**
 * VimoSoundEffectData
 * 사운드 비쥬얼 효과음 정의 데이터.
 */
public class SoundEffectData extends SoundData {
    public SoundEffectData() {
        super();
    }
    public SoundEffectData(NSDictionary representation) {
        super(representation);
    }

    @Override
    public String type() {
        return "sound_fx";
    }

    @Override
    public String getSoundPath() {
        return mSoundPath;
    }

    @Override
    public DecoData copy() {
        SoundEffectData ret = new SoundEffectData(representation());
        // The layer ID is carried over explicitly after rebuilding the copy from its dictionary.
        ret.setLayerID(this.getLayerID());
        return ret;
    }

    @Override
    public void applyRepresentation(NSDictionary representation) {
        super.applyRepresentation(representation);

        // mSoundID has just been set by the super call, so this lookup must come after it.
        NSDictionary assetInfo = DecoSoundManager2.shared().getSoundInfoFromName(mSoundID);

        if (assetInfo == null) {
            mIsValid = false;
            return;
        }
        // The asset's length is used only when the saved dictionary had no duration key.
        if (mOrgDuration == null) {
            mOrgDuration = CMTime.NewWithSeconds(DecoSoundManager2.shared().getSoundDurationSec(assetInfo), VimoModuleConfig.TIME_SCALE_NANO);
        }
        mSoundPath = DecoSoundManager2.shared().getSoundPath(assetInfo);

        this.setDisplayName(DecoManagerFacade.getAssetDisplayName(assetInfo));
    }
}
