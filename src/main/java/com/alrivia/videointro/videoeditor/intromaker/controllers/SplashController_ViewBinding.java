/*
 * Sets the splash controller's logo field to the required SWFView with id view_logo, failing if it
 * is absent or of another type, and nulls it on unbind, where a second call throws because the
 * first drops the target.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.R;

public class SplashController_ViewBinding implements Unbinder {
	private SplashController target;

	@UiThread
	public SplashController_ViewBinding(SplashController target, View source) {
		this.target = target;

		target.mLogoView = Utils.findRequiredViewAsType(source, R.id.view_logo, "field 'mLogoView'", SWFView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SplashController target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mLogoView = null;
	}
}
