/*
 * Provides a circular dial for picking a direction and a strength. It shows a handle inside a
 * round background, with four degree labels around the edge. A touch on the background becomes an
 * angle in degrees, a distance from the center scaled to the radius, and matching x and y offsets.
 * update then moves the handle and passes the offsets to AngleImageView, which draws a line from
 * the center. Callers read the values through the getters, set them with setOffset, and hear about
 * drags through Delegate. mIvAngleBg must be bound before addEvent runs, since addEvent attaches
 * listeners to it.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.text_style_submenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;

public class TextStyleAngleControl extends DRFrameLayout
{
    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Properties
    @BindView(R.id.iv_angle_control_bg)
    protected AngleImageView                    mIvAngleBg;

    @BindView(R.id.iv_handle)
    protected ImageView                         mIvHandle;

    @BindView(R.id.tv_angle0)
    protected View                              mTvAngle0;

    @BindView(R.id.tv_angle90)
    protected View                              mTvAngle90;

    @BindView(R.id.tv_angle180)
    protected View                              mTvAngle180;

    @BindView(R.id.tv_angle270)
    protected View                              mTvAngle270;

    /**
     * May be null, in which case touches still move the handle but nothing is reported.
     */
    private Delegate                            mDelegate;

    /**
     * Distance from the center as a fraction of the radius; touch input keeps it within 0..1, but
     * setOffset stores whatever length its offsets give.
     */
    private float                               mDistance;

    /**
     * Degrees from Math.atan2 with y pointing down, so it runs from -180 to 180: right is 0, down
     * is 90 and up is -90.
     */
    private float                               mAngle;

    /**
     * Handle position on the unit circle, equal to the distance times the cosine and sine of the
     * angle; update scales these by the pixel radius.
     */
    private float                               mOffsetX;

    private float                               mOffsetY;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Constructors
    public TextStyleAngleControl(@NonNull Context context)
    {
        super(context);
    }

    public TextStyleAngleControl(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TextStyleAngleControl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public TextStyleAngleControl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Override
    @Override
    protected boolean hasLayoutResource()
    {
        return true;
    }

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.text_style_control_angle;
    }

    @Override
    protected void getUIReferences() { }

    @Override
    protected void addEvent()
    {
        // me holds the outer control so the anonymous listeners can pass it to the delegate.
        TextStyleAngleControl me = this;
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The label placement needs measured sizes, so it waits for the first layout pass.
                // Removing the listener makes it run only that once.
                TextStyleAngleControl.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int offset0X = TextStyleAngleControl.this.getWidth() / 2 - mTvAngle0.getWidth() / 2;
                int offset0Y = TextStyleAngleControl.this.getHeight() / 2 - mTvAngle0.getHeight() / 2;
                // Each label is placed where the touch math puts its angle: 270 at the top, 0 at
                // the right, 90 at the bottom and 180 at the left, because screen y grows
                // downward.
                TextStyleAngleControl.this.mTvAngle270.setX(offset0X);
                TextStyleAngleControl.this.mTvAngle270.setY(mIvAngleBg.getTop());
                TextStyleAngleControl.this.mTvAngle0.setX(mIvAngleBg.getRight() - mTvAngle0.getWidth());
                TextStyleAngleControl.this.mTvAngle0.setY(offset0Y);
                TextStyleAngleControl.this.mTvAngle90.setX(offset0X);
                TextStyleAngleControl.this.mTvAngle90.setY(mIvAngleBg.getBottom() - mTvAngle0.getHeight());
                TextStyleAngleControl.this.mTvAngle180.setX(mIvAngleBg.getLeft());
                TextStyleAngleControl.this.mTvAngle180.setY(offset0Y);

                //Update
                TextStyleAngleControl.this.update();
            }
        });

        this.mIvAngleBg.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Touch coordinates start at the top-left of mIvAngleBg, so subtracting the radius
                // makes (x, y) relative to the center; the width serves as the diameter for both
                // axes.
                float radius = mIvAngleBg.getWidth() / 2;
                float x = motionEvent.getX() - radius;
                float y = motionEvent.getY() - radius;
                float radians = (float) Math.atan2(y, x);
                // With a width of 200 (radius 100), a touch at (150, 150) gives x = y = 50,
                // distance 0.707, angle 45 and offsets of about 0.5 each. A touch at (300, 100) is
                // clamped to distance 1 with offsets (1, 0).
                mDistance = Math.min((float) Math.sqrt(x * x + y * y), radius) / radius;
                TextStyleAngleControl.this.mAngle = (float) (radians * 180 / Math.PI);
                TextStyleAngleControl.this.mOffsetX = (float) (mDistance * Math.cos(radians));
                TextStyleAngleControl.this.mOffsetY = (float) (mDistance * Math.sin(radians));
                // The handle moves on every action, before the delegate is told.
                TextStyleAngleControl.this.update();
                switch (motionEvent.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if(mDelegate != null)
                            mDelegate.onValueChanging(me, TextStyleAngleControl.this.mAngle, TextStyleAngleControl.this.mDistance, TextStyleAngleControl.this.mOffsetX, TextStyleAngleControl.this.mOffsetY);
                        break;
                    case MotionEvent.ACTION_UP:
                        //ACTION_UP is delivered while the last pointer is still counted
                        if(motionEvent.getPointerCount() <= 1 && mDelegate != null)
                            mDelegate.onValueChanged(me, TextStyleAngleControl.this.mAngle, TextStyleAngleControl.this.mDistance, TextStyleAngleControl.this.mOffsetX, TextStyleAngleControl.this.mOffsetY);
                    default:
                        break;
                }
                // Returning true consumes the down event, which keeps the move and up events
                // coming to this listener.
                return true;
            }
        });
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Methods
    public void setDelegate(Delegate _delegate)
    {
        mDelegate = _delegate;
    }

    public float getOffsetX()
    {
        return mOffsetX;
    }

    public float getOffsetY()
    {
        return mOffsetY;
    }

    public float getAngle()
    {
        return mAngle;
    }

    public float getDistance()
    {
        return mDistance;
    }

    /**
     * Reverses the touch math without clamping and without any delegate call: (0, -1) gives angle
     * -90 and distance 1, which puts the handle at the top.
     */
    public void setOffset(float _offsetX, float _offsetY)
    {
        mOffsetX = _offsetX;
        mOffsetY = _offsetY;
        float radians = (float)Math.atan2(mOffsetY, mOffsetX);
        mDistance = (float) Math.sqrt(mOffsetX * mOffsetX + mOffsetY * mOffsetY);
        mAngle = (float) (radians * 180 / Math.PI);
        this.update();
    }

    public void update()
    {
        // With a 200-pixel background (radius 100) and offsets (0.5, 0), the handle's center lands
        // 150 right of and 100 below the background's origin; subtracting half the handle's size
        // centers it there.
        float radius = mIvAngleBg.getWidth() / 2;
        mIvHandle.setX(mIvAngleBg.getX() + mOffsetX * radius + radius - mIvHandle.getWidth() / 2);
        mIvHandle.setY(mIvAngleBg.getY() + mOffsetY * radius + radius - mIvHandle.getHeight() / 2);
        // The background view gets the same offsets and a posted redraw, so its line follows the
        // handle.
        mIvAngleBg.mOffsetX = this.mOffsetX;
        mIvAngleBg.mOffsetY = this.mOffsetY;
        mIvAngleBg.postInvalidate();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //Interface
    public interface Delegate
    {
        /**
         * Sent once on release, after onValueChanging has been sent for each down and move event;
         * both carry the same values as the getters.
         */
        void onValueChanged(TextStyleAngleControl _angleControl, float _angle, float _distance, float _offsetX, float _offsetY);

        void onValueChanging(TextStyleAngleControl _angleControl, float _angle, float _distance, float _offsetX, float _offsetY);
    }

    //Class
    public static class AngleImageView extends AppCompatImageView
    {
        /////////////////////////////////////////////////////////////////////////////////////////////
        //Properties
        public float            mOffsetX;

        /**
         * Written by TextStyleAngleControl.update and read in onDraw.
         */
        public float            mOffsetY;

        private Paint           mPaint;

        /////////////////////////////////////////////////////////////////////////////////////////////
        //Constructors
        public AngleImageView(Context context)
        {
            super(context);
        }

        public AngleImageView(Context context, @Nullable AttributeSet attrs)
        {
            super(context, attrs);
        }

        public AngleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
        }

        /////////////////////////////////////////////////////////////////////////////////////////////
        //Override
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            int measuredMax = Math.min(widthMeasureSpec, heightMeasureSpec);
            super.onMeasure(measuredMax, measuredMax);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);

            // Created on the first draw and reused on later ones.
            if(mPaint == null)
            {
                mPaint = new Paint();
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(3);
            }

            // With a width of 200 and offsets (0, 1), the line runs from (100, 100) to (100, 200);
            // the int casts drop fractions of a pixel.
            int radius = this.getWidth() / 2;
            int endX = radius + (int)(radius * mOffsetX);
            int endY = radius + (int)(radius * mOffsetY);
            canvas.drawLine(radius, radius, endX, endY, mPaint);
        }
    }
}
