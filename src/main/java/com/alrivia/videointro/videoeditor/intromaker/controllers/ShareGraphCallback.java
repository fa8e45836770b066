/*
 * When a Graph request completes, hides the waiting indicator on the ShareController it was given,
 * whatever the response holds.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import com.facebook.GraphResponse;

class ShareGraphCallback {

    final ShareController controller;

    ShareGraphCallback(ShareController controller) {
        this.controller = controller;
    }

    public void onCompleted(GraphResponse resourceResponse) {
        controller.hideWaitingIndicator();
    }
}
