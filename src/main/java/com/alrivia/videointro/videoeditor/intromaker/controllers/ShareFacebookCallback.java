/*
 * Relays share outcomes to the ShareController it was given: on cancel it hides the waiting
 * indicator and shows the upload-result popup with false, and onError and onSuccess change
 * nothing.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import com.facebook.FacebookException;

class ShareFacebookCallback {

    final ShareController controller;

    ShareFacebookCallback(ShareController controller) {
        this.controller = controller;
    }

    public void onCancel() {
        controller.hideWaitingIndicator();
        controller.showUploadResultPopup(false);
    }

    public void onError(FacebookException error) {

    }

    public void onSuccess(Object result) {

    }
}
