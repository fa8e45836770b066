/*
 * Checks the start-up of the asset managers and what they then return. The first test runs setup
 * in the splash-screen order given in its doc comment. It then asks each manager for lists, asset
 * paths, filter code, transition specs, sound files and a text deco. The second test builds one
 * deco from each kind of asset through DecoHelper: sticker, label, template, caption, transition,
 * text and filter. It checks the type name of each one, and for each overlay also its aspect ratio
 * and that a view is created.
 */
package com.syletia.vimomodule.resourceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syletia.vimomodule.VimoModuleInfo;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;

import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.DpConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AssetManagersTest {

    /** The start-up order of the splash screen, then every list the managers offer. */
    @Test
    public void everyManagerListsItsEntriesAfterSetup() {
        // The Robolectric application context, held in VimoModuleInfo, is handed to every manager
        // that takes one.
        Context context = VimoModuleInfo.context;
        TransitionManager.INSTANCE.setup(context);
        ImageAssetManager.shared().setup();
        DecoSoundManager2.shared().setup(context);
        DecoManagerFacade.setup();

        // Index 1 of the sticker tag list is Love, and exactly one sticker carries that tag.
        assertEquals("Love", DecoManagerFacade.Sticker_getTagList()[1]);
        assertEquals(1, DecoManagerFacade.Sticker_getStickerForTag("Love").count());
        // getAssetFilePath turns an asset's info dictionary into its path string, here the common
        // watermark's swf.
        assertEquals("sticker/common/watermark_1.swf", DecoManagerFacade.getAssetFilePath(DecoManagerFacade.getWatermarkInfo()));
        assertTrue(DecoManagerFacade.Label_getList().count() > 0);
        assertTrue(DecoManagerFacade.Template_getList().count() > 0);
        assertEquals("caption/Basic/caption_name.swf", DecoManagerFacade.getAssetFilePath(DecoManagerFacade.Caption_getAssetInfo("Basic", 0)));
        // Graphic transitions are found by name through DecoTransitionManager and resolved to a
        // path the same way as decos.
        assertEquals("transition/graphic/transition_graphic_14.swf",
                DecoManagerFacade.getAssetFilePath(DecoTransitionManager.shared().assetInfoForName("transition_graphic_14")));
        assertEquals("Style", AssetTextManager.shared().getPackDisplayName("Style"));
        assertNotNull(AssetFilterManager.shared().getFilterCodeTex2D("filter_soft"));

        // transition_none has resource type NONE. The first front unit of the wipe-from-top spec
        // holds two crop rects.
        assertEquals("NONE", TransitionManager.INSTANCE.getTransitionInfoByName("transition_none").getResourceType());
        assertEquals(2, TransitionManager.INSTANCE.getJSONSpecByName("transition_wipe_from_top").getFrontTransitionUnitList().get(0).getCropRectList().size());

        assertTrue(DecoSoundManager2.shared().getPackInfoListForCategory("sound_bgm").count() > 0);
        // The path given for a sound is checked as a real file, so setup must have placed it on
        // disk; the same holds for the no-media image, which must also be non-empty.
        assertTrue(new File(DecoSoundManager2.shared().getSoundPath(DecoSoundManager2.shared().getSoundInfoFromName("sound_fx_crowd_applause"))).exists());
        assertTrue(new File(ImageAssetManager.shared().getNoMediaImagePath()).length() > 0);

        // A text deco made from the first Basic text asset starts with the text "Text".
        TextDecoData text = (TextDecoData) DecoHelper.createDecoDataFromAsset(AssetTextManager.shared().getAssetInfo("Basic", 0));
        assertEquals("Text", text.mAttrText.getText());
    }

    @Test
    public void everyKindOfDecoIsMadeFromItsAsset() {
        // DpConverter's display metrics are filled from the context's resources before decos and
        // their views are built below.
        DpConverter.mDisplayMetric = VimoModuleInfo.context.getResources().getDisplayMetrics();
        TransitionManager.INSTANCE.setup(VimoModuleInfo.context);
        DecoManagerFacade.setup();
        // One asset per kind, in the same order as types; a null tag still gives a sticker list,
        // whose first entry is used.
        NSDictionary[] assets = {
                (NSDictionary) DecoManagerFacade.Sticker_getStickerForTag(null).objectAtIndex(0),
                (NSDictionary) DecoManagerFacade.Label_getList().objectAtIndex(0),
                DecoManagerFacade.Template_getAtIndex(0),
                DecoManagerFacade.Caption_getAssetInfo("Basic", 0),
                DecoTransitionManager.shared().assetInfoForName("transition_graphic_1"),
                AssetTextManager.shared().getAssetInfo("Basic", 0)};
        String[] types = {"sticker", "label", "template", "caption", "transition", "text"};
        for (int i = 0; i < assets.length; i++) {
            // All six are cast to OverlayDecoData, and each must report its type, a positive
            // aspect ratio at time zero and a non-null view.
            OverlayDecoData data = (OverlayDecoData) DecoHelper.createDecoDataFromAsset(assets[i]);
            assertEquals(types[i], data.type());
            assertTrue(types[i], data.aspectRatio(CMTime.kCMTimeZero()) > 0);
            assertNotNull(types[i], DecoHelper.createOverlayDecoFromData(data).getView());
        }
        // A filter asset is not an overlay, so it is kept as plain DecoData; its type is
        // filter_fx.
        DecoData filter = DecoHelper.createDecoDataFromAsset(AssetFilterManager.shared().getAssetInfo("Basic", 0));
        assertEquals("filter_fx", filter.type());
    }
}
