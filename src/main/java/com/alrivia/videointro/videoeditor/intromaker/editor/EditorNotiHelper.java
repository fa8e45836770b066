/*
 * Posts editor notifications through ObservingService, all under the single EditorContext context,
 * so observers of that context tell them apart by name: interaction on or off, stop playback, or a
 * deleted decoration. Every method is static and synchronized on the class, so posts from
 * different threads go out one at a time.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor;

import com.syletia.vimoutil.observe.ObservingService;

public class EditorNotiHelper {

    public final static String EDITOR_CONTEXT = "EditorContext";

    public static final String NOTI_ENABLE_INTERACTION = "NotiEnableInteraction";
    public static final String NOTI_DISABLE_INTERACTION = "NotiDisableInteraction";
    public static final String NOTI_STOP_PLAYBACK = "NotiStopPlayback";
    public static final String NOTI_DECO_DELETED = "NotiDecoDeleted";

    public synchronized static void enableInteraction() {
        ObservingService.postNotification(EDITOR_CONTEXT, NOTI_ENABLE_INTERACTION, null);
    }

    public synchronized static void disableInteraction() {
        ObservingService.postNotification(EDITOR_CONTEXT, NOTI_DISABLE_INTERACTION, null);
    }

    public synchronized static void stopPlayback() {
        ObservingService.postNotification(EDITOR_CONTEXT, NOTI_STOP_PLAYBACK, null);
    }

    /**
     * The deleted object is sent as the notification payload, while the other methods send null.
     */
    public synchronized static void decoDeleted(Object object) {
        ObservingService.postNotification(EDITOR_CONTEXT, NOTI_DECO_DELETED, object);
    }

    public synchronized static void enableInteraction(String contextInfo) {
        ObservingService.postNotification(EDITOR_CONTEXT, NOTI_ENABLE_INTERACTION, null);
    }

    public synchronized static void disableInteraction(String contextInfo) {
        ObservingService.postNotification(EDITOR_CONTEXT, NOTI_DISABLE_INTERACTION, null);
    }
}
