package com.alrivia.videointro.videoeditor.intromaker.host;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the host platform's text toast, registered for every run in robolectric.properties:
 * a text toast has the platform's framed text view, as the platform gives an app that targets API 29
 * (Robolectric's toast has none, and the paid-item notice reads it).
 */
@Implements(Toast.class)
public class TextToastView extends ShadowToast {
  @Implementation
  protected static Toast makeText(Context context, CharSequence text, int duration) {
    Toast toast = ShadowToast.makeText(context, text, duration);
    TextView view = new TextView(context);
    view.setText(text);
    view.setBackgroundResource(android.R.drawable.toast_frame);
    toast.setView(view);
    return toast;
  }
}
