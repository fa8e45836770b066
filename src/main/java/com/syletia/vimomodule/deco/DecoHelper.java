/*
 * DecoHelper maps a deco's type string to concrete classes. createDecoDataFromAsset reads the Type
 * entry of an asset dictionary and builds the matching data subclass. createOverlayDecoFromData
 * builds the on-screen OverlayDeco for overlay data, using the static module context, and attaches
 * the data to it. Null input, unknown types, and pip_gif or pip_video all give null. Two
 * instanceof checks classify a DecoData as overlay or sound.
 */
package com.syletia.vimomodule.deco;

import android.util.Log;

import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.deco.Overlay.Actor.Actor;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDeco2;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.label.LabelActor;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.Overlay.mosaic.MosaicDeco;
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageDeco;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActor;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.deco.Overlay.text.TextDeco;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.deco.Overlay.transition.TransitionActor;
import com.syletia.vimomodule.deco.Overlay.transition.TransitionActorData;
import com.syletia.vimomodule.deco.filter.FxAdjustData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.deco.sound.SoundBGMData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.deco.sound.SoundEffectData;
import com.syletia.vimomodule.deco.sound.SoundRecordData;

public class DecoHelper {

    /**
     * Null input is logged and returns null. This factory covers sound and filter types in
     * addition to the overlay types.
     */
    public static DecoData createDecoDataFromAsset(NSDictionary assetInfo) {
        if (assetInfo == null) {
            Log.d("kestrel", "DecoHelper::createDecoDataFromAsset(null) error");
            return null;
        }
        String type = assetInfo.objectForKey(DecoData.DecoKey_Type).toString();
        // Exact, case-sensitive string matching, so the Type entry must equal the spelling used by
        // each data class.
        switch (type) {
            case "sticker":
                return new ActorData(assetInfo);
            case "label":
                return new LabelActorData(assetInfo);
            case "template":
                return new TemplateActorData(assetInfo);
            case "transition":
                return new TransitionActorData(assetInfo);
            case "text":
                return new TextDecoData(assetInfo);
            case "caption":
                return new CaptionDecoData2(assetInfo);
            case "sound_bgm":
                return new SoundBGMData(assetInfo);
            case "sound_fx":
                return new SoundEffectData(assetInfo);
            case "sound_record":
                return new SoundRecordData(assetInfo);
            case "pip_image":
                return new PIPImageData(assetInfo);
            // pip_gif and pip_video are recognised but produce null, the same as an unknown type.
            case "pip_gif":
                return null;
            case "pip_video":
                return null;
            case "fx_mosaic":
                return new FxMosaicData(assetInfo);
            case "filter_fx":
                return new FxFilterData(assetInfo);
            case "filter_adjust":
                return new FxAdjustData(assetInfo);
            default:
                return null;
        }
    }

    /**
     * Only overlay types are handled; a sound or filter type string falls through to default and
     * gives null.
     */
    public static OverlayDeco createOverlayDecoFromData(OverlayDecoData overlayDecoData) {
        if (overlayDecoData == null) {
            Log.d("kestrel", "DecoHelper::createOverlayDecoFromData(null) error");
            return null;
        }
        OverlayDeco deco;
        // Switches on the data's type(), so a subclass's override decides which view class is
        // created.
        switch (overlayDecoData.type()) {
            case "sticker":
                deco = new Actor(VimoModuleInfo.context);
                break;
            case "template":
                deco = new TemplateActor(VimoModuleInfo.context);
                break;
            case "label":
                deco = new LabelActor(VimoModuleInfo.context);
                break;
            case "transition":
                deco = new TransitionActor(VimoModuleInfo.context);
                break;
            case "text":
                deco = new TextDeco(VimoModuleInfo.context);
                break;
            case "caption":
                deco = new CaptionDeco2(VimoModuleInfo.context);
                break;
            case "pip_image":
                deco = new PIPImageDeco(VimoModuleInfo.context);
                break;
            case "pip_gif":
                return null;
            case "pip_video":
                return null;
            case "fx_mosaic":
                deco = new MosaicDeco(VimoModuleInfo.context);
                break;
            default:
                return null;
        }
        // Reached only after a view class was chosen; every null path has already returned.
        deco.setDecoData(overlayDecoData);
        return deco;
    }

    /**
     * Plain instanceof test, so a null argument gives false.
     */
    public static boolean checkIsOverlayDeco(DecoData decoData) {
        return decoData instanceof OverlayDecoData;
    }

    public static boolean checkIsSoundDeco(DecoData decoData) {
        return decoData instanceof SoundData;
    }

}
