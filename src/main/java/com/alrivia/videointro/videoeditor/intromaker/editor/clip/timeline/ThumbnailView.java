/*
 * An image view for one tile of a clip's thumbnail strip. It carries a CMTime field and shows its
 * bitmap through setThumbnail; its destroy method does nothing.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.syletia.vimoutil.time.CMTime;

public class ThumbnailView extends AppCompatImageView {

    public CMTime time;

    public ThumbnailView(Context context) {
        super(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //--------------------------------------------------------------------------------------------
    // Life cycle
    //--------------------------------------------------------------------------------------------

    public void destroy() {}

    /**
     * Passes the bitmap straight to the image view; TimelineView gives every tile the same clip
     * bitmap.
     */
    public void setThumbnail(Bitmap thumbnailBitmap) {

        setImageBitmap(thumbnailBitmap);
    }
}
