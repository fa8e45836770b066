/*
 * Fills its width with equal thumbnail tiles for the clip. Each tile is as tall as the view and as
 * wide as the clip's aspect ratio gives at that height. Every layout-params change runs update,
 * which rebuilds the tiles when their size changes, appends tiles until the width is covered and
 * trims tiles that start past it. It then paints each tile with the clip bitmap or, for blank
 * clips, the background colour. mVisualClip must be set before params with a positive width and
 * height arrive, since update reads it without a check.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.CGSize;

public class TimelineView extends DRFrameLayout {

    //--------------------------------------------------------------------------------------------
    // Param
    //--------------------------------------------------------------------------------------------
    protected CGSize mThumbnailSize;

    //--------------------------------------------------------------------------------------------
    // Model
    //--------------------------------------------------------------------------------------------
    public VisualClip mVisualClip;

    //--------------------------------------------------------------------------------------------
    // Life cycle
    //--------------------------------------------------------------------------------------------
    public TimelineView(Context context) {
        super(context);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TimelineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

    }

    @Override
    protected boolean hasLayoutResource() {
        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.clip_timeline_view;
    }

    @Override
    protected void getUIReferences() {

    }

    @Override
    protected void addEvent() {

    }

    @Override
    public void destroy() {

        releaseAllThumbnailViews();

        super.destroy();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {

        super.setLayoutParams(params);

        // Any params change, including the one from ClipView.updateLayout, runs the tiling again.
        update();
    }

    public void reload() {
        // Drops every tile so that update builds all of them again.
        releaseAllThumbnailViews();
        update();
    }

    protected void update() {

        ViewGroup.LayoutParams params = getLayoutParams();

        // No tiling happens until a positive width and height exist; MATCH_PARENT and WRAP_CONTENT
        // are negative constants and stop it here.
        if(params == null || params.width <= 0 || params.height <= 0) {
            return;
        }

        CGSize mediaSize = CGSize.CGSizeMake(mVisualClip.mOrgSize.width, mVisualClip.mOrgSize.height);
        // The tile width keeps the media aspect ratio at the view height. For example, 1920x1080
        // media at 90 px high gives tiles 160 px wide, with fractions truncated.
        CGSize thumbnailSize = CGSize.CGSizeMake((int)(mediaSize.width * (float) params.height / mediaSize.height), params.height);
        // A changed tile size makes the existing tiles unusable, so they are all removed before
        // tiling again.
        if(mThumbnailSize != null && (mThumbnailSize.width != thumbnailSize.width || mThumbnailSize.height != thumbnailSize.height)) {
            releaseAllThumbnailViews();
        }
        mThumbnailSize = thumbnailSize;

        // Starts from the width the existing tiles already cover, so only the missing tiles are
        // added.
        int totalThumbnailWidth = (int) (mThumbnailSize.width * getChildCount());
        int minus = 0;
        while (totalThumbnailWidth < params.width) {

            // Thumbnail view
            ThumbnailView thumbnailView = new ThumbnailView(getContext());
            FrameLayout.LayoutParams thumbnailViewLayoutParams = new LayoutParams((int)mThumbnailSize.width, (int)mThumbnailSize.height);
            // Each tile sits right after the previous one through its left margin.
            thumbnailViewLayoutParams.leftMargin = totalThumbnailWidth;
            thumbnailViewLayoutParams.topMargin = 0;
            thumbnailView.setLayoutParams(thumbnailViewLayoutParams);

            addView(thumbnailView);

            totalThumbnailWidth += (int) mThumbnailSize.width;
        }

        // adjust (좀 이상적이지 않지만 일단 이렇게)
        int index = getChildCount() - 1;
        // minus is the left edge of the last tile. With 100 px tiles, three tiles and a width
        // shrunk to 150, minus starts at 200, so the third tile is removed. minus then drops to
        // 100 and the loop stops, leaving two tiles.
        minus = (int) (mThumbnailSize.width * index);
        while (params.width < minus) {
            ThumbnailView thumbnailView = (ThumbnailView) getChildAt(index);
            removeViewAt(index);
            thumbnailView.destroy();

            index--;
            minus -= (int) mThumbnailSize.width;
        }




        // Blank clips give every tile the background colour, and only when that colour is ARGB;
        // other clips give every tile the clip bitmap.
        if(mVisualClip.isBlank()) {
            // loop for update all sub views
            for(int i = 0; i < getChildCount(); i++) {
                ThumbnailView thumbnailView = (ThumbnailView) getChildAt(i);

                ColorInfo colorInfo = mVisualClip.getBgColor();

                if(colorInfo.isARGB()) {
                    thumbnailView.setBackgroundColor(colorInfo.getARGBColor());
                }
            }

        } else {
            // loop for update all sub views
            for(int i = 0; i < getChildCount(); i++) {
                ThumbnailView thumbnailView = (ThumbnailView) getChildAt(i);

                thumbnailView.setThumbnail(mVisualClip.mThumbnail);
            }
        }
    }

    private void releaseAllThumbnailViews() {
        // Each tile's destroy runs before removeAllViews detaches them.
        for(int i = 0; i < getChildCount(); i++) {
            ThumbnailView thumbnailView = (ThumbnailView) getChildAt(i);
            thumbnailView.destroy();
        }
        removeAllViews();
    }
}
