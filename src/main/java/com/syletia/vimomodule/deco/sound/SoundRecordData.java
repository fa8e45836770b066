/*
 * Defines a recorded-sound layer whose file location is derived from the project folder and the
 * sound ID instead of being looked up in an asset. init gives each new instance a random UUID as
 * its ID, so its file is named after that UUID with the .m4a extension, plus a "_temp" variant.
 * Loading from a dictionary marks the layer invalid when the file is missing or no duration was
 * saved.
 */
package com.syletia.vimomodule.deco.sound;

import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.util.UUID;

/**
 * 녹음 사운드 비쥬얼 정의 데이터.
 */

public class SoundRecordData extends SoundData {
    public static final String RECORD_FILE_EXT = ".m4a";
    private String mTempPath;

    public SoundRecordData(NSDictionary representation) {
        super(representation);
    }

    public SoundRecordData() {
        super();
    }

    @Override
    protected void init() {
        super.init();
        // The ID must be set before the paths are computed, since both paths are built from it.
        setSoundID(UUID.randomUUID().toString());
        setSoundPath(getSoundPath());
        mTempPath = getTempPath();
    }

    @Override
    public String type() {
        return "sound_record";
    }

    @Override
    public DecoData copy() {
        SoundRecordData ret = new SoundRecordData(representation());
        ret.setLayerID(this.getLayerID());
        return ret;
    }

    @Override
    public String getDisplayName() {
        // Always "Record", whatever display name was set or loaded.
        return "Record";
    }

    @Override
    public String getSoundPath() {
        // Example: a project folder "p" and ID "abc" give "p/abc.m4a" on a system whose separator
        // is "/".
        return getProjectFolderPath() + File.separator + getSoundID() + RECORD_FILE_EXT;
    }

    public String getTempPath() {
        // Same naming as the sound path, with "_temp" before the extension.
        return getProjectFolderPath() + File.separator + getSoundID() + "_temp" + RECORD_FILE_EXT;
    }

    @Override
    public void applyRepresentation(NSDictionary data) {
        super.applyRepresentation(data);

        // Recordings have no asset to fall back on, so a missing file or missing saved duration
        // leaves the layer invalid.
        if(!FileUtil.checkFileExists(getSoundPath()) || mOrgDuration == null)
            mIsValid = false;
        else {
            this.setSoundPath(getSoundPath());
        }
    }
}
