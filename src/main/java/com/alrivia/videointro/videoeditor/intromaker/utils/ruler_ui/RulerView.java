package com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRFrameLayout;
import com.syletia.vimoutil.util.DpConverter;

import java.util.Locale;

/**
@brief Ruler view
*/
public class RulerView extends DRFrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Pixel sizes are fixed from dp when the class loads. Half of TICK_WIDTH is subtracted in
     * reloadRuler, so the tick's middle, not its left edge, lands on the center line.
     */
    private static final int TICK_WIDTH = DpConverter.dpToPx(1);
    /**
     * Twice this is added to the ticks view width, so the last label, which is drawn rightward
     * from its tick, has room to fit.
     */
    private static final int TEXT_HALF_WIDTH = DpConverter.dpToPx(15);
    private static final int TEXT_SIZE = DpConverter.dpToPx(9);

    /**
     * Ruler tick view. This shows ruler ticks.
     */
    public static class RulerTickView extends View {

        /**
         * All public fields are copied in by RulerView.reloadRuler. The only state this view keeps
         * itself is mPaint.
         */
        public int mMinUnit;
        public int mMaxUnit;

        /**
         * Value of default unit. This unit(tick) will be highlighted
         */
        public int mDefaultUnit;

        /**
         * Ruler value of 1 unit
         */
        public float mUnitValue;

        /**
         * Distance for each units, in screen pixel
         */
        public int mUnitDistance;

        /**
         * Default tick color. To show the initial tick, we can use different color for it.
         */
        public int mDefaultTickColor;

        /**
         * Tick color.
         */
        public int mTickColor;

        /**
         * Text color
         */
        public int mTextColor;


        public String mFormatString;

        private Paint mPaint;

        public RulerTickView(Context context) {
            super(context);
        }

        public RulerTickView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public RulerTickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public RulerTickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        /**
         * Draw ruler ticks
         * @param canvas Android canvas
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mPaint == null) {
                mPaint = new Paint();
            }
            // The paint is reset on every draw so a label's text size doesn't carry over. Reset
            // also restores left text alignment, so each label starts at its tick's x.
            mPaint.reset();
            mPaint.setStyle(Paint.Style.FILL);
            int width = RulerView.TICK_WIDTH;

            float posX = 0;
            // Ticks are centered at 70% of the height and the label baseline sits at 40%. With
            // height 100 px, big ticks span 55..85, small ticks 65..75, and the text baseline is
            // at 40.
            float middleY = this.getHeight() * 0.7f;
            float textY = this.getHeight() * 0.4f;
            float smallTickHalfHeight = this.getHeight() * 0.05f;
            float bigTickHalfHeight = this.getHeight() * 0.15f;

            // Draws max - min + 1 ticks, one per unit. Tick i sits at i * mUnitDistance, matching
            // RulerView.unit2x. Nothing is drawn when mMaxUnit < mMinUnit.
            for (int unit = 0; unit < this.mMaxUnit - this.mMinUnit + 1; unit++) {
                int curUnit = this.mMinUnit + unit;
                int color = curUnit == mDefaultUnit ? this.mDefaultTickColor : this.mTickColor;

                // Multiples of 5 get a long tick and a label. Java's % gives 0 for -5 and -10 too,
                // so negative ranges are labeled the same way.
                if (0 == curUnit % 5 /*big tick*/) {
                    mPaint.setColor(color);
                    canvas.drawRect(posX, middleY - bigTickHalfHeight, posX + width, middleY + bigTickHalfHeight, mPaint);

                    mPaint.setColor(this.mTextColor);
                    mPaint.setTextSize(RulerView.TEXT_SIZE);
                    // The label is the unit's value: unit 15 with mUnitValue 0.1 prints "1.5" with
                    // "%.1f". Locale.ENGLISH keeps '.' as the decimal separator.
                    float value = curUnit * this.mUnitValue;
                    canvas.drawText(String.format(Locale.ENGLISH, this.mFormatString, value)
                            , posX, textY, mPaint);
                } else /*small tick*/ {
                    mPaint.setColor(color);
                    canvas.drawRect(posX, middleY - smallTickHalfHeight, posX + width, middleY + smallTickHalfHeight, mPaint);
                }
                posX += this.mUnitDistance;
            }
        }
    }

    /**
     * Whether the current value text is shown.
     */
    private boolean mShowCurrentValue;

    /**
     * Ruler content value format string.
     */
    private String mFormatString;

    /**
     * Size of 1 unit
     */
    private float mUnitValue;

    /**
     * Current ruler unit. This unit is displayed in the center.
     */
    private int mCurUnit;

    /**
     * Minimum unit
     */
    private int mMinUnit;

    /**
     * Maximum unit
     */
    private int mMaxUnit;

    /**
     * Default unit.
     * Default tick color will use this value
     */
    private int mDefaultUnit;

    /**
     * Distance for each unit, in screen pixel.
     */
    private int mUnitDistance;


    private String mTitle;
    private int mColorTick;
    private int mColorDefaultTick;
    private int mColorCenterLine;
    private int mColorText;

    /**
     * While true, the following setters don't refresh the ruler; commitUpdate refreshes it once.
     * setValueFormat
     * setValueRange
     * setUnitDistance
     * setTickColor
     * setDefaultTickColor
     * setTextColor
     */
    private boolean mIsGroupCmdMode = false;



    /***** UI *****/

    @BindView(R.id.tv_title) protected TextView mTvTitle;
    @BindView(R.id.tv_current_value) protected TextView mTvCurValue;
    @BindView(R.id.view_center_line) protected ViewGroup mViewCenterLine;
    @BindView(R.id.hscroll_ruler) protected VlloHScrollView mScrRuler;
    @BindView(R.id.ruler_content) protected ViewGroup mRulerContent;

    @BindView(R.id.view_left_dummy) protected View mLeftDummy;
    @BindView(R.id.view_ruler_ticks) protected RulerTickView mRulerTicks;
    @BindView(R.id.view_right_dummy) protected View mRightDummy;

    @BindView(R.id.view_disabled) protected View mViewDisabled;


    /********** Override Methods *********/
    public RulerView(@NonNull Context context) {
        super(context);
    }

    public RulerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RulerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RulerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Attributes must be loaded before configureUI, because reloadRuler reads them. The layout
     * listener runs update once real widths exist.
     */
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        this.loadAttrValues(context, attrs);
        this.configureUI();
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.ruler_control;
    }

    @Override
    protected boolean hasLayoutResource() {
        return true;
    }

    @Override
    protected void getUIReferences() {
    }

    @Override
    protected void addEvent() {
    }

    @Override
    public void onGlobalLayout() {
        // Widths from mScrRuler.getWidth() are only meaningful after the first layout, so the
        // ruler is rebuilt and scrolled here. The listener removes itself so this runs once.
        this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.update();
    }

    @Override
    public void destroy() {
        this.setDelegate(null);
        // This covers the case where no layout ever happened.
        this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.destroy();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The mViewDisabled overlay is shown only while the ruler is disabled.
        this.mViewDisabled.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Delegate of ruler view
     */
    public interface Delegate {
        void Ruler_willChangeValue(RulerView ruler);

        /**
         * As scrolling, this is asked. You can show the value of ruler by this.
         * @param ruler Ruler view
         * @param value Value of ruler
         */
        void Ruler_isChangingValue(RulerView ruler, float value);

        void Ruler_didChangeValue(RulerView ruler, float value);
    }

    private Delegate mDelegate;
    public void setDelegate(Delegate delegate) {
        this.mDelegate = delegate;
    }

    /***** Public Methods *****/
    /**
     * Start group change command control
     */
    public void beginUpdate() {
        // Pair this with commitUpdate. Until then, the listed setters only store their values.
        mIsGroupCmdMode = true;
    }

    /**
     * End group change command control
     */
    public void commitUpdate() {
        // update refreshes everything, including the title and value text colors that setTextColor
        // skips in group mode.
        this.update();
        mIsGroupCmdMode = false;
    }

    public String getValueFormat() {
        return this.mFormatString;
    }

    /**
     * @brief Set value show format string.
     * @param format Format string for a float value, e.g. "%.1f"
     */
    public void setValueFormat(String format) {
        this.mFormatString = format;

        if (!mIsGroupCmdMode) {
            this.reloadRuler();
        }
    }

    public String getTitle() {
        return this.mTitle;
    }

    /**
     * @brief Set ruler title.
     * @param title Ruler title string
     */
    public void setTitle(String title) {
        // Applies immediately, whatever the group mode.
        this.mTitle = title;
        this.mTvTitle.setText(title);
    }

    public float getDefaultValue() {
        // Values are always derived from integer units, so they are multiples of mUnitValue.
        return this.mDefaultUnit * this.mUnitValue;
    }

    /**
     * If show, we can show ruler's value at right side
     * @param show
     */
    public void showCurrentValue(boolean show) {
        this.mShowCurrentValue = show;
        this.mTvCurValue.setVisibility(this.mShowCurrentValue ? VISIBLE : GONE);
    }

    public float getCurrentValue() {
        return this.mCurUnit * this.mUnitValue;
    }

    public void setCurrentValue(float value) {
        // Snaps to the nearest unit and clamps. Example: unit 0.1 and range 0..10 (units 0..100);
        // value 12.34 gives unit 123, clamped to 100 and shown as "10.0". The posted scroll is
        // reported to the delegate only if a touch or fling is under way.
        this.mCurUnit = Math.max(Math.min(this.value2unit(value), this.mMaxUnit), this.mMinUnit);
        this.mTvCurValue.setText(String.format(Locale.ENGLISH, this.mFormatString, this.unit2value(mCurUnit)));
        // scroll to the point of current value
        this.internal_smoothScrollTo(this.unit2x(this.mCurUnit), 0);
    }

    /**
     * @brief Return minimum value of ruler
     * @return Minimum value
     */
    public float getMinValue() {
        return this.mMinUnit * this.mUnitValue;
    }

    /**
     * @brief Return maximum value of ruler
     * @return Maximum value
     */
    public float getMaxValue() {
        return this.mMaxUnit * this.mUnitValue;
    }

    public float getUnitValue() {
        return this.mUnitValue;
    }

    /**
     * @brief Set ruler value range
     * @param minValue Minimum
     * @param maxValue Maximum
     * @param defaultValue Default
     * @param unitValue Ruler value of 1 unit
     */
    public void setValueRange(float minValue, float maxValue, float defaultValue, float unitValue) {
        // mUnitValue must be set first because value2unit divides by it. A negative step is made
        // positive.
        this.mUnitValue = Math.abs(unitValue);
        this.mMinUnit = this.value2unit(minValue);
        this.mMaxUnit = this.value2unit(maxValue);
        this.mDefaultUnit = this.value2unit(defaultValue);
        // mCurUnit is kept in units, not as a value, so a new step changes the current value. Unit
        // 50 reads 5.0 at 0.1 but 25.0 at 0.5, if it is still in range.
        this.mCurUnit = Math.min(Math.max(mMinUnit, mCurUnit), mMaxUnit); // fit the current value to the range

        if (!mIsGroupCmdMode) {
            this.update();
        }
    }

    /**
     * @brief Get the distance between 2 unit
     * @return Distance
     */
    public int getUnitDistance() {
        return this.mUnitDistance;
    }

    /**
     * @brief Set the distance between 2 unit
     * @param distance Distance in screen pixel
     */
    public void setUnitDistance(int distance) {
        // reloadRuler moves each unit's x position but does not rescroll; update does.
        this.mUnitDistance = distance;

        if (!mIsGroupCmdMode) {
            this.reloadRuler();
        }
    }

    /**
     * Get tick color
     * @return color
     */
    public int getTickColor() {
        return this.mColorTick;
    }

    public void setTickColor(int color) {
        this.mColorTick = color;

        if (!mIsGroupCmdMode) {
            this.reloadRuler();
        }
    }

    public void setDefaultTickColor(int color) {
        this.mColorDefaultTick = color;

        if (!mIsGroupCmdMode) {
            this.reloadRuler();
        }
    }

    public int getTextColor() {
        return this.mColorText;
    }

    public void setTextColor(int color) {
        this.mColorText = color;

        if (!mIsGroupCmdMode) {
            this.mTvTitle.setTextColor(color);
            this.mTvCurValue.setTextColor(color);
            this.reloadRuler();
        }
    }

    /**
     * Applies immediately, whatever the group mode.
     */
    public void setCenterLineColor(int color) {
        this.mColorCenterLine = color;
        this.mViewCenterLine.setBackgroundColor(color);
    }

    /**
     * Full refresh: pushes colors and texts to the child views, rebuilds the ticks view and posts
     * a scroll that centers mCurUnit.
     */
    public void update() {
        this.mViewCenterLine.setBackgroundColor(this.mColorCenterLine);
        this.mTvTitle.setTextColor(this.mColorText);
        this.mTvTitle.setText(this.mTitle);

        if (this.mShowCurrentValue) {
            this.mTvCurValue.setVisibility(View.VISIBLE);
            this.mTvCurValue.setTextColor(this.mColorText);
            this.mTvCurValue.setText(String.format(Locale.ENGLISH, this.mFormatString, this.getCurrentValue()));
        } else {
            this.mTvCurValue.setVisibility(View.GONE);
        }

        this.reloadRuler();
        this.internal_smoothScrollTo(this.unit2x(this.mCurUnit), 0);

    }

    /********** private Methods *********/
    private void loadAttrValues(Context context, AttributeSet attrs) {
        // Getters read R.styleable.RulerAttr by its generated indices, whatever the declaration
        // order. mUnitValue is read first because the value2unit calls below divide by it. Its
        // default is 0.1.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RulerAttr);
        this.mUnitValue = Math.abs(array.getFloat(R.styleable.RulerAttr_unitValue, 0.1f));
        this.mMinUnit = this.value2unit(array.getFloat(R.styleable.RulerAttr_minValue, 0));
        this.mMaxUnit = this.value2unit(array.getFloat(R.styleable.RulerAttr_maxValue, 0));
        this.mCurUnit = this.value2unit(array.getFloat(R.styleable.RulerAttr_initValue, 0));
        this.mDefaultUnit = this.value2unit(array.getFloat(R.styleable.RulerAttr_defaultValue, 0));
        this.mUnitDistance = array.getDimensionPixelSize(R.styleable.RulerAttr_unitDistance, 1);
        this.mShowCurrentValue = array.getBoolean(R.styleable.RulerAttr_showCurrentValue, true);

        this.mTitle = array.getString(R.styleable.RulerAttr_title);
        if (null == this.mTitle) {
            this.mTitle = "NoTitle";
        }

        /* Tick color */
        this.mColorTick = array.getColor(R.styleable.RulerAttr_tickColor, Color.WHITE);
        this.mColorDefaultTick = array.getColor(R.styleable.RulerAttr_defaultTickColor, Color.WHITE);
        this.mColorCenterLine = array.getColor(R.styleable.RulerAttr_centerLineColor, Color.BLUE);
        this.mColorText = array.getColor(R.styleable.RulerAttr_textColor, Color.WHITE);
        this.mFormatString = array.getString(R.styleable.RulerAttr_valueFormat);
        if (null == this.mFormatString) {
            this.mFormatString = "%.1f";
        }
        array.recycle();
    }

    private void reloadRuler() {

        // set dummy view as a half of scroll view
        int dummyWidth = (this.mScrRuler.getWidth() / 2) - (this.TICK_WIDTH / 2);
        this.setViewWidth(this.mLeftDummy, dummyWidth);
        // The right dummy is shortened by the label room already added to the ticks view.
        this.setViewWidth(this.mRightDummy, dummyWidth - (this.TEXT_HALF_WIDTH * 2));

        this.mRulerTicks.mMaxUnit = this.mMaxUnit;
        this.mRulerTicks.mMinUnit = this.mMinUnit;
        this.mRulerTicks.mDefaultUnit = this.mDefaultUnit;
        this.mRulerTicks.mUnitValue = this.mUnitValue;
        this.mRulerTicks.mUnitDistance = this.mUnitDistance;
        this.mRulerTicks.mDefaultTickColor = this.mColorDefaultTick;
        this.mRulerTicks.mTickColor = this.mColorTick;
        this.mRulerTicks.mTextColor = this.mColorText;
        this.mRulerTicks.mFormatString = this.mFormatString;
        // width of ruler ticks
        dummyWidth = this.mUnitDistance * (this.mMaxUnit - this.mMinUnit) + this.TICK_WIDTH + (this.TEXT_HALF_WIDTH * 2);
        this.setViewWidth(this.mRulerTicks, dummyWidth);
        // postInvalidate redraws with the newly copied fields.
        this.mRulerTicks.postInvalidate();
    }

    private void setViewWidth(View view, int width) {
        ViewGroup.LayoutParams param = view.getLayoutParams();
        // Only a view without LayoutParams gets new LinearLayout params. Existing params keep
        // their type and only their width changes.
        if (null == param) {
            param = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            param.width = width;
        }
        view.setLayoutParams(param);
    }

    private void configureUI() {
        this.reloadRuler();

        // me is captured so delegate callbacks receive the RulerView, not the anonymous class.
        RulerView me = this;
        this.mScrRuler.setDelegate(new VlloHScrollView.Delegate() {
            @Override
            public void willScroll(VlloHScrollView scrollView) {
                if (null != RulerView.this.mDelegate) {
                    RulerView.this.mDelegate.Ruler_willChangeValue(me);
                }
            }

            @Override
            public void isScrolling(VlloHScrollView scrollView, int l, int t, int oldl, int oldt) {
                // While dragging, mCurUnit follows the nearest unit, so the value passed on is
                // already snapped.
                RulerView.this.mCurUnit = RulerView.this.x2unit(scrollView.getScrollX());
                float value = RulerView.this.unit2value(RulerView.this.mCurUnit);
                RulerView.this.mTvCurValue.setText(String.format(Locale.ENGLISH, RulerView.this.mFormatString, value));

                if (null != RulerView.this.mDelegate) {
                    RulerView.this.mDelegate.Ruler_isChangingValue(me, value);
                }
            }

            @Override
            public void didScroll(VlloHScrollView scrollView) {
                // fit scroll position to unit size
                RulerView.this.mCurUnit = RulerView.this.x2unit(scrollView.getScrollX());
                // This snapping scroll is not reported through isScrolling, because the scroll
                // view has already cleared its touch and fling state.
                RulerView.this.mScrRuler.smoothScrollTo(RulerView.this.unit2x(RulerView.this.mCurUnit), 0);
                if (null != RulerView.this.mDelegate) {
                    RulerView.this.mDelegate.Ruler_didChangeValue(me, RulerView.this.unit2value(RulerView.this.mCurUnit));
                }
            }
        });
    }

    private void internal_scrollTo(final int x, final int y) {
        this.mScrRuler.post(() -> RulerView.this.mScrRuler.scrollTo(x, y));
    }

    private void internal_smoothScrollTo(final int x, final int y) {
        // Posted so it runs after the pending width changes from reloadRuler, which the scroll
        // range depends on.
        this.mScrRuler.post(() -> mScrRuler.smoothScrollTo(x, y));
    }

    // value to unit
    private int value2unit(float value) {
        // A zero unit value maps every value to unit 0.
        if (0 == this.mUnitValue) {
            return 0;
        }
        // Rounds to nearest: 2.34 / 0.1 = 23.4 gives 23, and 2.36 gives 24.
        return Math.round(value / this.mUnitValue);
    }

    // unit to value
    private float unit2value(int unit) {
        return unit * this.mUnitValue;
    }

    // x position to unit
    // @param x Scroll X position of the ruler.
    private int x2unit(int x) {
        // Inverse of unit2x, rounding to the nearest unit. With 20 px units and mMinUnit -10, x
        // 130 gives 6.5, rounded to 7, so unit -3.
        return Math.round((float)x / this.mUnitDistance) + this.mMinUnit;
    }

    private int unit2x(int unit) {
        // Unit -3 with mMinUnit -10 and 20 px gives 140.
        return (unit - this.mMinUnit) * this.mUnitDistance;
    }
}
