/*
 * Holds fixed editor settings for decorations: opacity and sound-volume ranges with their step
 * sizes, a font size step and floor, string ids for each decoration layer, and a table that places
 * each layer on one of five menu pages. Each table entry gives a layer's type name, id, icon and
 * title resources and an availability flag. A static block indexes the table by layer id once,
 * when the class loads, so getDecoPageNoForLayerID finds a layer's page without scanning, while
 * getLayerSpecForPage reads a row directly.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.deco;

import com.alrivia.videointro.videoeditor.intromaker.R;

import java.util.HashMap;
import java.util.Map;

public class DecoUXDef {
    public static final float DECO_DEFAULT_OPACITY = 1.0f;
    public static final float DECO_MAX_OPACITY = 1.0f;
    public static final float DECO_MIN_OPACITY = 0.0f;
    /**
     * Opacity runs from 0 to 1 in steps of 0.02, which is 50 steps across the range.
     */
    public static final float DECO_STEP_OPACITY = 0.02f;

    public static final float DECO_DEFAULT_SOUND_VOLUME = 1.0f;
    public static final float DECO_MAX_SOUND_VOLUME = 1.0f;
    public static final float DECO_MIN_SOUND_VOLUME = 0.0f;
    /**
     * Volume uses the same 0 to 1 range and 0.02 step as opacity, so it also has 50 steps.
     */
    public static final float DECO_STEP_SOUND_VOLUME = 0.02f;
    public static final float DECO_FONT_STEP_SIZE = 1.0f;
    public static final float DECO_FONT_MIN_SIZE = 1.0f;

    /**
     * Id of the placeholder slot in the table; that slot has icon and title ids of 0 and is marked
     * unavailable.
     */
    public static final String LAYER_ID_NONE = "none";
    public static final String LAYER_ID_STICKER0 = "layer_id_sticker0";
    public static final String LAYER_ID_LABEL0 = "layer_id_label0";
    public static final String LAYER_ID_TEMPLATE0 = "layer_id_template0";
    public static final String LAYER_ID_TEXT0 = "layer_id_text0";
    public static final String LAYER_ID_CAPTION0 = "layer_id_caption0";
    public static final String LAYER_ID_SOUND_BGM0 = "layer_id_sound_bgm0";
    public static final String LAYER_ID_SOUND_FX0 = "layer_id_sound_fx0";
    public static final String LAYER_ID_SOUND_RECORD0 = "layer_id_sound_record0";
    public static final String LAYER_ID_PIP_IMAGE = "layer_id_pip_image0";
    public static final String LAYER_ID_PIP_GIF = "layer_id_pip_gif0";
    public static final String LAYER_ID_PIP_VIDEO = "layer_id_pip_video0";
    public static final String LAYER_ID_FX_MOSAIC0 = "layer_id_fx_mosaic0";
    public static final String LAYER_ID_FILTER_FX0 = "layer_id_filter_fx0";
    public static final String LAYER_ID_FILTER_ADJUST0 = "layer_id_filter_adjust0";

    /**
     * Matches the five rows of gDecoPageSpec; the table and its index do not read this value, so
     * adding a row means changing it by hand.
     */
    public static final int NUM_DECO_PAGES = 5;

    /**
     * One slot on a decoration page: the type name, the layer id, the icon drawable and title
     * string ids (0 for the placeholder), and the flag given at construction; the pip_gif,
     * pip_video and placeholder slots are built with false.
     */
    public static class DecoLayerSpec {
        public String mDecoType;
        public String mLayerID;
        public int mIconResID;
        public int mTitleResID;
        public boolean mAvailable;

        public DecoLayerSpec(String deco_type, String layer_id, int icon_res_id, int title_res_id,
                             boolean available) {
            mDecoType = deco_type;
            mLayerID = layer_id;
            mIconResID = icon_res_id;
            mTitleResID = title_res_id;
            mAvailable = available;
        }
    }

    /**
     * The row index is the page number. A page with only two real layers ends with a "none" entry,
     * so every page has three slots.
     */
    private static DecoLayerSpec[][] gDecoPageSpec = {
        {
            new DecoLayerSpec("sound_bgm", LAYER_ID_SOUND_BGM0,
                    R.drawable.layer_sound_bgm,
                    R.string.editor_layer_menu_sound_bgm,true),
            new DecoLayerSpec("sound_fx", LAYER_ID_SOUND_FX0,
                    R.drawable.layer_sound_effect,
                    R.string.editor_layer_menu_sound_effect,true),
            new DecoLayerSpec("sound_record", LAYER_ID_SOUND_RECORD0,
                    R.drawable.layer_sound_record,
                    R.string.editor_layer_menu_sound_voice, true)
        },
        {
            new DecoLayerSpec("sticker", LAYER_ID_STICKER0,
                    R.drawable.layer_actor_sticker,
                    R.string.editor_layer_menu_actor_sticker, true),
            new DecoLayerSpec("label", LAYER_ID_LABEL0,
                    R.drawable.layer_actor_label,
                    R.string.editor_layer_menu_actor_label, true),
            new DecoLayerSpec("template", LAYER_ID_TEMPLATE0,
                    R.drawable.layer_actor_template,
                    R.string.editor_layer_menu_actor_template, true)
        },
        {
            new DecoLayerSpec("text", LAYER_ID_TEXT0,
                    R.drawable.layer_text_freestyle,
                    R.string.editor_layer_menu_text_text, true),
            new DecoLayerSpec("caption", LAYER_ID_CAPTION0,
                    R.drawable.layer_actor_caption,
                    R.string.editor_layer_menu_text_caption, true),
            new DecoLayerSpec("none", LAYER_ID_NONE,
                    0, 0, false)
        },
        {
            new DecoLayerSpec("pip_image", LAYER_ID_PIP_IMAGE,
                    R.drawable.layer_pip_image,
                    R.string.editor_layer_menu_pip_image, true),
            new DecoLayerSpec("pip_gif", LAYER_ID_PIP_GIF,
                    R.drawable.layer_pip_gif,
                    R.string.editor_layer_menu_pip_gif, false),
            new DecoLayerSpec("pip_video", LAYER_ID_PIP_VIDEO,
                    R.drawable.layer_pip_video,
                    R.string.common_video, false),
        },
        {
            new DecoLayerSpec("filter_fx", LAYER_ID_FILTER_FX0,
                    R.drawable.layer_filter_fx,
                    R.string.editor_layer_menu_filter_fx,
                    true),
            new DecoLayerSpec("filter_adjust", LAYER_ID_FILTER_ADJUST0,
                    R.drawable.layer_filter_adjust,
                    R.string.editor_layer_menu_filter_adjust,
                    true),
            new DecoLayerSpec("fx_mosaic", LAYER_ID_FX_MOSAIC0,
                    R.drawable.layer_fx_mosaic,
                    R.string.common_mosaic, true)
        }
    };

    /**
     * Filled once by the static block below and only read afterwards; maps each layer id in the
     * table, including "none", to its row index.
     */
    private static Map<String, Integer> gMapDecoLayerID2PageNo = new HashMap<String, Integer>();

    static {
        for(int page=0; page<gDecoPageSpec.length; page++) {
            for(int i=0; i<gDecoPageSpec[page].length; i++) {
                // A repeated id keeps the last page it appears on.
                gMapDecoLayerID2PageNo.put(gDecoPageSpec[page][i].mLayerID, page);
            }
        }
    }

    /**
     * page must be 0 to 4, or the array access throws ArrayIndexOutOfBoundsException; the row
     * array itself is returned, so a caller that changes it changes the shared table.
     */
    public static DecoLayerSpec[] getLayerSpecForPage(int page) {
        return gDecoPageSpec[page];
    }

    /**
     * For an id not in the table, get returns null and unboxing it to int throws
     * NullPointerException; for example, LAYER_ID_CAPTION0 gives 2 and LAYER_ID_FX_MOSAIC0 gives
     * 4.
     */
    public static int getDecoPageNoForLayerID(String layer_id) {
        return gMapDecoLayerID2PageNo.get(layer_id);
    }
}
