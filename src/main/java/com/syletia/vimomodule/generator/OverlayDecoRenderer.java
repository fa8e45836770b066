/*
 * Draws a project's overlay decorations that are active at one composition time onto a canvas.
 * renderOverlayDecoInProject walks the overlay list, maps each type string to a drawing routine,
 * and then draws graphic transitions over the full canvas on top. Every routine except the
 * transition one gets its size, matrix and alpha from computeOverlayDecoDrawInfo. SWF-based items
 * render into a temporary bitmap that is recycled right after drawing. Text bitmaps instead stay
 * in a static cache keyed by identifier until the item falls outside the current time or
 * cleanRenderTempData runs.
 */
package com.syletia.vimomodule.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.selvatix.swfinterface.SWFController;
import com.syletia.vimomodule.VMTextEngine.VMAttrText;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.pip.PIPImageData;
import com.syletia.vimomodule.deco.Overlay.template.TemplateActorData;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OverlayDecoRenderer
{
    public static final float BITMAP_THRESHOLD = 0.8f;
    /**
     * Holds one rendered text bitmap per text item identifier; bitmaps are recycled when their
     * entry is removed or the cache is cleared.
     */
    public static Map<UUID, Bitmap> mBitmapCache = new HashMap<>();

    /**
     * Recycles every non-null cached bitmap and empties the map, so each text item regenerates its
     * bitmap on its next draw.
     */
    public static void cleanRenderTempData()
    {
        for (Bitmap bitmap : mBitmapCache.values())
        {
            if (bitmap != null)
                bitmap.recycle();
        }
        mBitmapCache.clear();
    }

    /**
     * Returns true when at least one overlay or transition contains compTime, even if its drawing
     * then fails or its type matches no routine.
     */
    public static boolean renderOverlayDecoInProject(Project project, Canvas canvas, CMTime compTime)
    {
        boolean bDrawSomething = false;

        for (DecoData decoData : project.getOverlayDecoDataList())
        {
            // clean up
            if (decoData.containsTime(compTime) == false)
            {
                // An inactive item releases its cached bitmap, so its text bitmap is rebuilt when
                // it becomes active again; transitions below never touch the cache.
                removeBitmapFromCache(decoData.identifier());
                continue;
            }

            bDrawSomething = true;

            // Type strings not listed below leave -1, which matches no case in the next switch, so
            // nothing is drawn although bDrawSomething is already true.
            int decoType = -1;

            switch (decoData.type())
            {
                case "label":
                case "caption":
                case "sticker":
                    decoType = 0;
                    break;
                case "text":
                    decoType = 3;
                    break;
                case "template":
                    decoType = 4;
                    break;
                case "pip_image":
                    decoType = 5;
                    break;
            }

            switch (decoType)
            {
                case 0:
                    // The type string must match the object's class; the cast runs before the
                    // called method's try block, so a mismatch throws out of this method.
                    drawActorDeco((ActorData) decoData, canvas, compTime);
                    break;
                case 3:
                    drawTextDeco((TextDecoData) decoData, canvas, compTime);
                    break;
                case 4:
                    drawTemplateDeco((TemplateActorData) decoData, canvas, compTime);
                    break;
                case 5:
                    drawPIPImageDeco((PIPImageData) decoData, canvas, compTime);
                    break;
            }
        }

        // Transitions are drawn after all overlays, so they land above them.
        for (DecoData decoData : project.getGraphicTransitionDecoList())
        {
            if (decoData.containsTime(compTime) == false)
                continue;

            bDrawSomething = true;
            drawGraphicTransitionDeco((ActorData) decoData, canvas, compTime);
        }

        return bDrawSomething;
    }

    /**
     * Recycling before removal frees pixel memory at once; an identifier that is not cached is a
     * no-op.
     */
    private static void removeBitmapFromCache(UUID overlayIdentifier) {
        Bitmap bitmap = mBitmapCache.get(overlayIdentifier);
        if (bitmap != null) {
            bitmap.recycle();
        }

        mBitmapCache.remove(overlayIdentifier);
    }

    private static void drawActorDeco(ActorData decoData, Canvas canvas, CMTime compTime)
    {
        try
        {
            OverlayDecoDrawInfo drawInfo = computeOverlayDecoDrawInfo(decoData, canvas, compTime);
            if (drawInfo.mIsValid == false)
                return;

            // The bitmap is created at the final target size, for example 540 wide for a 1080-wide
            // canvas at scale 0.5, so the matrix only flips, rotates and translates it.
            Bitmap bitmap = Bitmap.createBitmap(drawInfo.mWidth, drawInfo.mHeight, Bitmap.Config.ARGB_8888);
            Canvas swfCanvas = new Canvas(bitmap);

            SWFController swfController = decoData.getSwfController();
            // The frame must be set before draw so the SWF renders the state for compTime.
            swfController.gotoFrame(decoData.swfFrame(compTime));
            swfController.draw(swfCanvas, 0);

            Paint paint = new Paint();
            paint.setAlpha(drawInfo.mTargetAlpha);
            canvas.drawBitmap(bitmap, drawInfo.mTargetMatrix, paint);

            // A new bitmap is allocated and recycled on every call; none is cached.
            bitmap.recycle();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("devtag", "drawActorDeco - Exception occurred");
        }
    }

    private static void drawTextDeco(TextDecoData decoData, Canvas canvas, CMTime compTime)
    {
        try
        {
            OverlayDecoDrawInfo drawInfo = computeOverlayDecoDrawInfo(decoData, canvas, compTime);
            if (drawInfo.mIsValid == false)
                return;

            VMAttrText attrText = decoData.mAttrText;

            // A cached bitmap is reused across frames, and animated scale is applied through the
            // matrix instead of re-rendering the text.
            Bitmap bitmap = mBitmapCache.get(decoData.identifier());

            if (bitmap == null)
            {
                // The text is laid out at canvas width times getMaxScaleValue, for example 1080 *
                // 1.5 = 1620, so the cached bitmap is rendered at that larger size and mostly
                // scaled down.
                int maxWidth = Math.round((float) canvas.getWidth() * decoData.getMaxScaleValue());
                bitmap = attrText.generateRawBitmap(attrText.measureFitLayout(maxWidth).mFontSize, ColorInfo.TRANSPARENT(), 1.f);
                mBitmapCache.put(decoData.identifier(), bitmap);
            }

            // Uniform factor mapping bitmap width onto target width, for example 540 / 1620 = 1/3;
            // the height follows the bitmap's own aspect, not mHeight. preScale runs first, so the
            // flip and rotation pivots at half the target size still fall on the item's centre.
            float scale = (float)drawInfo.mWidth / (float)bitmap.getWidth();
            drawInfo.mTargetMatrix.preScale(scale, scale);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(drawInfo.mTargetAlpha);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, drawInfo.mTargetMatrix, paint);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("devtag", "drawCaptionDeco - exception occurred");
        }
    }

    private static void drawTemplateDeco(TemplateActorData decoData, Canvas canvas, CMTime compTime)
    {
        try
        {
            OverlayDecoDrawInfo drawInfo = computeOverlayDecoDrawInfo(decoData, canvas, compTime);
            if (drawInfo.mIsValid == false)
                return;

            Bitmap bitmap = Bitmap.createBitmap(drawInfo.mWidth, drawInfo.mHeight, Bitmap.Config.ARGB_8888);
            Canvas swfCanvas = new Canvas(bitmap);

            SWFController swfController = decoData.getSwfController();
            swfController.gotoFrame(decoData.swfFrame(compTime));
            swfController.draw(swfCanvas, 1);

            Paint paint = new Paint();
            paint.setAlpha(drawInfo.mTargetAlpha);
            canvas.drawBitmap(bitmap, drawInfo.mTargetMatrix, paint);

            bitmap.recycle();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("devtag", "drawTemplateDeco - exception occurred");
        }
    }

    private static void drawGraphicTransitionDeco(ActorData decoData, Canvas canvas, CMTime compTime)
    {
        try
        {
            SWFController swfController = decoData.getSwfController();
            swfController.gotoFrame(decoData.swfFrame(compTime));

            // The item always covers the whole canvas, drawn with an identity matrix and a null
            // paint, so no position, scale or alpha animation applies.
            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas swfCanvas = new Canvas(bitmap);
            swfController.draw(swfCanvas, 1);

            canvas.drawBitmap(bitmap, new Matrix(), null);

            bitmap.recycle();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("devtag", "drawGraphicTransitionDeco - exception occurred");
        }
    }

    private static void drawPIPImageDeco(PIPImageData decoData, Canvas canvas, CMTime compTime)
    {
        try
        {
            OverlayDecoDrawInfo drawInfo = computeOverlayDecoDrawInfo(decoData, canvas, compTime);

            if (drawInfo.mIsValid == false)
                return;

            // The bitmap belongs to decoData and is not recycled here.
            Bitmap bitmap = decoData.getBitmap();

            float scale = (float)drawInfo.mWidth / (float)bitmap.getWidth();
            drawInfo.mTargetMatrix.preScale(scale, scale);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setAlpha(drawInfo.mTargetAlpha);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, drawInfo.mTargetMatrix, paint);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("devtag", "drawActorDeco - Exception occurred");
        }
    }

    /**
     * Filled by computeOverlayDecoDrawInfo; mTargetMatrix and mTargetAlpha are set only when
     * mIsValid is true.
     */
    public static class OverlayDecoDrawInfo
    {
        public float mScale;
        public int mWidth;
        public int mHeight;

        public Matrix mTargetMatrix;
        public int mTargetAlpha;

        public boolean mIsValid;
    }

    /**
     * Returns an invalid result for null arguments or a non-positive size; otherwise builds a
     * matrix that centres the item on its normalized position.
     */
    private static OverlayDecoDrawInfo computeOverlayDecoDrawInfo(OverlayDecoData overlayDecoData, Canvas canvas, CMTime compTime)
    {
        OverlayDecoDrawInfo drawInfo = new OverlayDecoDrawInfo();
        drawInfo.mIsValid = false;

        if (overlayDecoData == null || canvas == null || compTime == null)
            return drawInfo;

        // get animation values (1: alpha, 2: scale)
        ActionFrameOverlay interpolatedAF = (ActionFrameOverlay) overlayDecoData.genActionFrame(compTime, overlayDecoData.getMultiActionFrame());
        float decoAlpha = overlayDecoData.animationValueWithType(DecoData.DecoAnimation_Fade, compTime);
        float decoScale = overlayDecoData.animationValueWithType(DecoData.DecoAnimation_Scale, compTime);

        // get draw information & validity
        drawInfo.mScale = interpolatedAF.mTransform.mScale * decoScale;
        // Both dimensions derive from canvas width: for canvas width 1080, scale 0.5 and aspect
        // ratio 2, the result is 540 x 270. The height is truncated separately, so it can differ
        // from width / aspect by one.
        drawInfo.mWidth = (int) ((float) canvas.getWidth() * drawInfo.mScale);
        drawInfo.mHeight = (int) (((float) canvas.getWidth() * drawInfo.mScale) / overlayDecoData.aspectRatio(compTime));

        int halfWidth = drawInfo.mWidth / 2;
        int halfHeight = drawInfo.mHeight / 2;

        // A scale that truncates the size to zero, such as a scale animation at 0, or a negative
        // scale, skips the item.
        drawInfo.mIsValid = (drawInfo.mWidth > 0 && drawInfo.mHeight > 0);
        if (drawInfo.mIsValid == false)
            return drawInfo;

        drawInfo.mTargetMatrix = new Matrix();

        // Apply transformations
        float dx = interpolatedAF.mTransform.mPosition.x * (float)canvas.getWidth() - (float)halfWidth;
        float dy = interpolatedAF.mTransform.mPosition.y * (float)canvas.getHeight() - (float)halfHeight;

        // Negates x about the bitmap's centre, mirroring it left to right.
        if (overlayDecoData.isYFlip())
            drawInfo.mTargetMatrix.postScale(-1, 1, (float)halfWidth, (float)halfHeight);

        // The order is flip, then rotation in degrees about the centre, then translation, so both
        // pivots are in bitmap coordinates.
        drawInfo.mTargetMatrix.postRotate(interpolatedAF.mTransform.mRotation, (float)halfWidth, (float)halfHeight);
        drawInfo.mTargetMatrix.postTranslate(dx, dy);

        // For example, transform alpha 0.8 and fade 0.5 give (int)(255 * 0.4) = 102.
        drawInfo.mTargetAlpha = (int) (255.0f * interpolatedAF.mTransform.mAlpha * decoAlpha);

        return drawInfo;
    }
}
