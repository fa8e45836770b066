/*
 * Keeps one Android view layer of overlay decorations in step with the deco data list held by
 * DecoPlayer, and turns touch gestures into edits of the selected deco's action frame. Each
 * OverlayDeco is kept in a table keyed by its data's identifier, and its view sits in a container
 * whose child order follows the list order. A container-wide recognizer picks a deco and then
 * moves, zooms or rotates it. Three handle recognizers resize it with a fixed or free aspect, or
 * rotate it. Every edit goes through the frame for the current time, snaps to grid lines or right
 * angles, and reports begin, changing, changed and finish events to an optional listener.
 */
package com.syletia.vimomodule.player.DecoPlayer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dd.plist.NSDictionary;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.GridLineView2;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.OverlayDeco;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameOverlay;
import com.syletia.vimomodule.utils.MagnetHelper;
import com.syletia.vimoutil.event.DRGestureRecognizer;
import com.syletia.vimoutil.event.DRPanGestureRecognizer;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CoordConverter;
import com.syletia.vimoutil.util.DpConverter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds state shared by all gesture handlers: mEditingDeco, the editing data, the view size and
 * the magnet positions. changeViewSize must run before any drag, because it creates the magnet
 * arrays and sets the size used to turn pixels into fractions.
 */
public class OverlayDecoPlayer extends DecoPlayer {

    /**
     * Three lines each way, used both for the magnet positions and for the grid drawn while a
     * gesture runs.
     */
    private static final int GRID_ROWS = 3;
    private static final int GRID_COLS = 3;
    /**
     * Rotations snap to multiples of this angle when within the margin below, so a deco near 0,
     * 90, 180 or 270 degrees settles on it.
     */
    private static final float MAGNET_ANGLE_ALIGN_DEGREE = 90.0f;
    private static final float MAGNET_ANGLE_MARGIN_DEGREE = 2.0f;
    /**
     * Snap tolerance for moves, in pixels, so it scales with screen density.
     */
    private static final int MAGNET_MOVE_MARGIN_PIXEL = DpConverter.dpToPx(2);
    /**
     * Upper limit in pixels for the deco's longer on-screen side while pinch zooming.
     */
    private static final float DecoViewMaxSize = 2000;

    private FrameLayout mView;
    private FrameLayout mDecoContainer;

    private GridLineView2 mGridLineView;

    /**
     * Pixel size set by changeViewSize; positions are stored as fractions of it and scales as
     * multiples of the width.
     */
    private int mViewWidth;
    private int mViewHeight;

    /**
     * Pixel offsets of the inner grid lines that a dragged deco's position snaps to; built by
     * setupMagnetParams.
     */
    private int[] mMagnetXPos;
    private int[] mMagnetYPos;

    private Listener mListener = null;

    /**
     * For one gesture the calls come in this order: begin session, then isChangingActionFrame on
     * each step, then didChangeActionFrames only if something changed, then finish session.
     */
    public interface Listener {
        void OverlayDecoPlayer_onBeginEditSession();

        void OverlayDecoPlayer_isChangingActionFrame(OverlayDecoPlayer player, DecoData decoData);

        void OverlayDecoPlayer_onDoubleTapOverlayDeco(OverlayDecoPlayer player, OverlayDeco deco);

        /**
         * Asked when a touch lands on a deco while nothing is selected; returning true selects it.
         * With no listener set, touches never start editing.
         */
        boolean OverlayDecoPlayer_willEditOverlayDeco(OverlayDecoPlayer player, OverlayDeco deco,
                                                      MotionEvent event);

        /**
         * beforeInfo is the editing data's representation captured at gesture start, so the
         * receiver gets both the old and the new state.
         */
        void OverlayDecoPlayer_didChangeActionFrames(OverlayDecoPlayer player, DecoData decoData,
                                                     NSDictionary beforeInfo);

        void OverlayDecoPlayer_onDeleteOverlayDeco(OverlayDecoPlayer player, DecoData decoData);

        void OverlayDecoPlayer_onFinishEditSession();
    }

    /**
     * Maps each deco data identifier to its view wrapper; addDeco, removeDeco, reload and clear
     * keep it in step with the container's children.
     */
    private Map<UUID, OverlayDeco> mOverlayDecoTable = new HashMap<>();

    /**
     * Wrapper for the data being edited, or null; looked up from the table in setEditingDecoData.
     */
    private OverlayDeco mEditingDeco;

    /**
     * Set on the deco container by enableGesture; handles selection, drag, pinch, two-finger
     * rotate and double tap.
     */
    private DRGestureRecognizer mGlobalGestureHandler;

    /**
     * Attached to the editing deco's handle views in addGesturesToDeco; the handlers only act
     * while a deco is selected.
     */
    private DRPanGestureRecognizer mResizeGestureHandler;
    private DRPanGestureRecognizer mResizeFreeGestureHandler;
    private DRPanGestureRecognizer mRotateGestureHandler;

    /**
     * Views must exist before the gesture handlers, since the handlers capture mView and
     * mGridLineView.
     */
    public OverlayDecoPlayer(Context context) {
        super(context);

        setupViews(context);
        setupGestureHandlers(context);
    }

    public FrameLayout getView() {
        return mView;
    }

    /**
     * Magnet positions are rebuilt from the new size before layout, so the next drag snaps to the
     * resized grid.
     */
    public void changeViewSize(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;

        setupMagnetParams();

        mView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        mDecoContainer.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        mGridLineView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        // The grid parameters are applied once, after the next layout pass, when the grid view has
        // its new size; the listener removes itself so later layouts do not reapply them.
        ViewTreeObserver viewTreeObserver = mGridLineView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mGridLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mGridLineView.setGridParams(GRID_COLS, GRID_ROWS);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Passing false detaches the container-wide recognizer; handle recognizers on the selected
     * deco stay attached.
     */
    public void enableGesture(boolean enabled) {
        mDecoContainer.setOnTouchListener(enabled ? mGlobalGestureHandler : null);
    }

    /**
     * Dims every deco but the chosen one and shows editing chrome only on it, and only if it is
     * editable. Passing null clears the dim on all of them. The data must already be in the table,
     * or the lookup below yields null.
     */
    @Override
    public void setEditingDecoData(DecoData decoData) {
        super.setEditingDecoData(decoData);
        boolean isEditingSet = (decoData != null);

        for (OverlayDeco deco : mOverlayDecoTable.values()) {
            boolean isEditingDeco = (decoData == deco.getDecoData());
            deco.setDim(isEditingSet && !isEditingDeco);
            deco.setEditing(isEditingSet && isEditingDeco && deco.isEditable());
        }

        if (isEditingSet) {
            // Handle gestures are attached only for an editable deco; a non-editable one can still
            // be selected, but only dims the others.
            mEditingDeco = mOverlayDecoTable.get(decoData.identifier());
            if (mEditingDeco.isEditable()) {
                addGesturesToDeco();
            }
        }
        else {
            mEditingDeco = null;
        }
    }

    public OverlayDeco findOverlayDeco(OverlayDecoData decoData) {
        return mOverlayDecoTable.get(decoData.identifier());
    }

    /**
     * The superclass updates the data list first; the view is then inserted at the same index, so
     * stacking follows list order.
     */
    @Override
    public void addDeco(DecoData decoData, int index) {
        super.addDeco(decoData, index);

        OverlayDeco deco = DecoHelper.createOverlayDecoFromData((OverlayDecoData)decoData);
        mOverlayDecoTable.put(decoData.identifier(), deco);
        deco.addDecoTo(mDecoContainer, index);
        deco.invalidate();
        // Shows the new deco at the player's current time right away, without waiting for the next
        // update.
        deco.setCurrentTime(mCurrentTime);
    }

    /**
     * Removes the table entry and the view. A missing entry is tolerated and still updates the
     * list.
     */
    @Override
    public void removeDeco(DecoData decoData) {
        super.removeDeco(decoData);

        OverlayDeco deco = mOverlayDecoTable.get(decoData.identifier());
        mOverlayDecoTable.remove(decoData.identifier());
        if (deco != null) {
            mDecoContainer.removeView(deco.getView());
        }

        // If the removed deco was being edited, editing is cleared so no handler works on a
        // detached view.
        if (isEditing() && getEditDecoData().identifier().equals(decoData.identifier())) {
            setEditingDecoData(null);
        }
    }

    /**
     * The deco must be in the table. Its view is detached and added again at the new index so the
     * drawing order matches the reordered list.
     */
    @Override
    public void moveDeco(DecoData decoData, int index) {
        int prevIndex = mDecoDataList.indexOf(decoData);
        super.moveDeco(decoData, index);

        OverlayDeco deco = mOverlayDecoTable.get(decoData.identifier());
        // The view is removed first because a view cannot be added to a parent it already belongs
        // to.
        mDecoContainer.removeView(deco.getView());
        deco.addDecoTo(mDecoContainer, index);

        deco.update();
    }

    /**
     * An invalid current time hides the whole layer. Otherwise each deco is set to the current
     * time, which also covers decos that were hidden while the time was invalid.
     */
    @Override
    public void update() {
        if (!getCurrentTime().isValid()) {
            mView.setVisibility(View.GONE);
        }
        else {
            mView.setVisibility(View.VISIBLE);

            for (OverlayDeco deco : mOverlayDecoTable.values()) {
                deco.setCurrentTime(getCurrentTime());
            }
        }
    }

    /**
     * Mark and sweep: every existing deco starts in a garbage table, each identifier still in the
     * data list is taken out (creating a deco if it was missing), and whatever remains is removed.
     * For example, with table {A, B} and list [B, C], C is created and A is removed.
     */
    @Override
    public void reload() {
        Map<UUID, OverlayDeco> garbageTable = new HashMap<>();
        for (OverlayDeco deco : mOverlayDecoTable.values()) {
            garbageTable.put(deco.getDecoData().identifier(), deco);
        }

        for (int i = 0; i < mDecoDataList.size(); i++) {
            OverlayDecoData data = (OverlayDecoData) mDecoDataList.get(i);

            OverlayDeco deco = mOverlayDecoTable.get(data.identifier());
            if (deco == null) {
                deco = DecoHelper.createOverlayDecoFromData(data);
                deco.addDecoTo(mDecoContainer);
                mOverlayDecoTable.put(data.identifier(), deco);
            }

            garbageTable.remove(data.identifier());
        }

        // Leftovers are decos whose data is no longer in the list; their views and table entries
        // are both removed.
        for (OverlayDeco deco : garbageTable.values()) {
            mDecoContainer.removeView(deco.getView());
            mOverlayDecoTable.remove(deco.getDecoData().identifier());
        }

        // Runs after the table matches the list, so the superclass reload sees a deco for every
        // entry.
        super.reload();
    }

    @Override
    public void releaseResource() {
        super.releaseResource();

        mListener = null;
    }

    /**
     * Views are removed before the table is emptied, since the table is the only path to them.
     */
    @Override
    public void clear() {
        super.clear();

        for (OverlayDeco deco : mOverlayDecoTable.values()) {
            mDecoContainer.removeView(deco.getView());
        }
        mOverlayDecoTable.clear();
    }

    /**
     * The container is added before the grid, so the grid draws on top of the decos. It starts
     * invisible and appears only during gestures.
     */
    private void setupViews(Context context) {
        mView = new FrameLayout(context);

        mDecoContainer = new FrameLayout(context);
        mDecoContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mView.addView(mDecoContainer);

        mGridLineView = new GridLineView2(context);
        mGridLineView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mGridLineView.setVisibility(View.INVISIBLE);
        mView.addView(mGridLineView);
    }

    /**
     * Spaces GRID_COLS lines evenly across the width, dividing it into GRID_COLS+1 cells, and the
     * same for the height. For example, 1200 by 800 gives x = 300, 600, 900 and y = 200, 400, 600.
     * Integer division drops any remainder.
     */
    private void setupMagnetParams() {
        mMagnetXPos = new int[GRID_COLS];
        mMagnetYPos = new int[GRID_ROWS];

        int cellWidth = mViewWidth / (GRID_COLS + 1);
        int xPos = 0;
        for (int i = 0; i < GRID_COLS; i++) {
            xPos += cellWidth;
            mMagnetXPos[i] = xPos;
        }

        int cellHeight = mViewHeight / (GRID_ROWS + 1);
        int yPos = 0;
        for (int i = 0; i < GRID_ROWS; i++) {
            yPos += cellHeight;
            mMagnetYPos[i] = yPos;
        }
    }

    private void setupGestureHandlers(Context context) {
        // Inside the anonymous handlers "this" is the handler, so the player is captured here to
        // pass to listener calls.
        final OverlayDecoPlayer me = this;

        // Flags record which kinds of change happened in the current gesture, and mBeforeInfo
        // holds the snapshot taken at its start. All are reset in onStart.
        mGlobalGestureHandler = new DRGestureRecognizer(context, new DRGestureRecognizer.DRGestureHandler() {
            private boolean mMoved;
            private boolean mZoomed;
            private boolean mRotated;
            private NSDictionary mBeforeInfo;

            // Always consumes the touch so later events of the gesture arrive. A touch on empty
            // space only shows the grid.
            @Override
            public boolean onStart(DRGestureRecognizer recognizer, MotionEvent event) {
                showGrid(true);
                mMoved = mZoomed = mRotated = false;

                // When nothing is selected, the topmost hit deco is offered to the listener. A
                // touch on a selected deco's background keeps the current selection.
                if (!isEditing()) {
                    OverlayDeco deco = hitTestDeco(event);
                    if (deco == null) {
                        return true;
                    }
                    if (mListener != null && mListener.OverlayDecoPlayer_willEditOverlayDeco(me, deco, event)) {
                        setEditingDecoData(deco.getDecoData());
                    }
                }
                // Taken before any change, so didChangeActionFrames receives the state from before
                // this gesture.
                if (isEditing()) {
                    mBeforeInfo = mEditingDecoData.representation();
                }

                if (mListener != null && isEditing()) {
                    mListener.OverlayDecoPlayer_onBeginEditSession();
                }

                return true;
            }

            // A double tap is reported only when a deco is selected, and always for the selected
            // one, not for the point tapped.
            @Override
            public boolean onDoubleTap(DRGestureRecognizer recognizer, MotionEvent event) {
                if (!isEditing()) {
                    return true;
                }

                if (mListener != null) {
                    OverlayDeco deco = mOverlayDecoTable.get(getEditDecoData().identifier());
                    mListener.OverlayDecoPlayer_onDoubleTapOverlayDeco(me, deco);
                }

                return true;
            }

            // Moves only; the scale factor 1 and angle 0 leave size and rotation unchanged.
            // distanceX and distanceY are added to the current pixel position.
            @Override
            public boolean onDrag(DRGestureRecognizer recognizer, MotionEvent event,
                                  float distanceX, float distanceY) {
                if (!isEditing()) {
                    return true;
                }

                CGPoint distance = CGPoint.CGPointMake(distanceX, distanceY);
                updateActionFrameOffset(distance, 1, 0);

                mMoved = true;

                return true;
            }

            // Not consumed, and they have no effect on the deco.
            @Override
            public boolean onLongPress(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            @Override
            public boolean onFling(DRGestureRecognizer recognizer, MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return false;
            }

            // Zoom is allowed if the deco can resize with either a fixed or a free aspect. The
            // frame for the current time is scaled, stored through setChangedActionFrame and
            // redrawn.
            @Override
            public boolean onZoom(DRGestureRecognizer recognizer, MotionEvent event, float scaleFactor) {
                if (!isEditing()) {
                    return true;
                }

                OverlayDecoData decoData = (OverlayDecoData) getEditDecoData();

                // A deco that allows neither kind of resize ignores the pinch but still consumes
                // it.
                if (!decoData.canResizeAspect() && !decoData.canResizeFree()) {
                    return true;
                }

                mZoomed = true;

                ActionFrameOverlay actionFrame = (ActionFrameOverlay) decoData
                        .genActionFrameProper(mCurrentTime);

                // The projected size is the new scale times the longer view side; past the limit
                // the scale is pinned. For example, with a 1000 by 800 view, scale 1.8 and factor
                // 1.2, 1.8 × 1.2 × 1000 = 2160 > 2000, so the scale becomes 2000 / 1000 = 2.0.
                float totalScale1 = actionFrame.mTransform.mScale * scaleFactor * mViewWidth;
                float totalScale2 = actionFrame.mTransform.mScale * scaleFactor * mViewHeight;
                float totalScale = Math.max(totalScale1, totalScale2);
                if (totalScale > DecoViewMaxSize) {
                    actionFrame.mTransform.mScale = DecoViewMaxSize / Math.max(mViewWidth, mViewHeight);
                }
                else {
                    actionFrame.mTransform.mScale *= scaleFactor;
                }
                setChangedActionFrame(actionFrame);

                mEditingDeco.update();

                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(DRGestureRecognizer recognizer, MotionEvent event) {
                return false;
            }

            // Adds the gesture's angle change to the stored rotation, then snaps it. Decos whose
            // data forbids rotation ignore the gesture.
            @Override
            public boolean onRotate(DRGestureRecognizer recognizer, MotionEvent event,
                                    float deltaAngleDegree) {
                if (!isEditing()) {
                    return true;
                }

                OverlayDecoData decoData = (OverlayDecoData) getEditDecoData();

                if (!decoData.canRotate()) {
                    return true;
                }

                mRotated = true;

                ActionFrameOverlay actionFrame = (ActionFrameOverlay) decoData
                        .genActionFrameProper(mCurrentTime);

                float desiredDegree = actionFrame.mTransform.mRotation + deltaAngleDegree;

                // Snapping is applied to the total angle, not the delta, so a rotation near a
                // multiple of 90 degrees lands exactly on it.
                float alignedDegree = MagnetHelper.magnetRotate(desiredDegree, MAGNET_ANGLE_ALIGN_DEGREE,
                        MAGNET_ANGLE_MARGIN_DEGREE);

                actionFrame.mTransform.mRotation = alignedDegree;
                setChangedActionFrame(actionFrame);

                mEditingDeco.update();

                return true;
            }

            // Both end and cancel close the session the same way, so an interrupted gesture still
            // notifies the listener.
            @Override
            public boolean onFinish(DRGestureRecognizer recognizer, MotionEvent event) {
                finishSession();
                return false;
            }

            @Override
            public boolean onCancel(DRGestureRecognizer recognizer, MotionEvent event) {
                finishSession();
                return false;
            }

            // Hides the grid even when nothing was selected. didChangeActionFrames is sent only if
            // a move, zoom or rotate took place, while onFinishEditSession is always sent while
            // editing.
            private void finishSession() {
                showGrid(false);

                if (!isEditing()) {
                    return;
                }

                if (mEditingDeco != null) {
                    mEditingDeco.onFinishGesture(mZoomed, mRotated);
                    mEditingDeco.update();
                }

                if (mListener != null) {
                    // A gesture made only of taps produces no change event.
                    if (mMoved || mZoomed || mRotated) {
                        mListener.OverlayDecoPlayer_didChangeActionFrames(me, mEditingDecoData, mBeforeInfo);
                    }

                    mListener.OverlayDecoPlayer_onFinishEditSession();
                }
            }
        });

        // The fixed-aspect resize handle sets both scale and rotation from the finger's distance
        // and angle relative to the deco centre, all in mView coordinates.
        mResizeGestureHandler = new DRPanGestureRecognizer(mContext,
                new DRPanGestureRecognizer.DRGestureHandler() {
                    private CGPoint mResizeOffsetPoint;
                    private boolean mEdited;
                    private NSDictionary mBeforeInfo;

                    // Records how far the touch is from the handle view's centre, so later drags
                    // measure from the handle's centre and the deco does not jump at the first
                    // move.
                    @Override
                    public boolean onStart(DRPanGestureRecognizer recognizer, MotionEvent event) {
                        if (mEditingDeco == null) {
                            return false;
                        }

                        CGPoint tapPoint = CGPoint.CGPointMake(event.getX(), event.getY());
                        float mostInnerWidth = recognizer.getTargetView().getWidth() / 2.0f;
                        float mostInnerHeight = recognizer.getTargetView().getHeight() / 2.0f;
                        mResizeOffsetPoint = CGPoint.CGPointMake(
                                tapPoint.x - mostInnerWidth,
                                tapPoint.y - mostInnerHeight);

                        mEditingDeco.onStartGesture();
                        showGrid(true);

                        mEdited = false;
                        mBeforeInfo = mEditingDecoData.representation();

                        if (mListener != null) {
                            mListener.OverlayDecoPlayer_onBeginEditSession();
                        }

                        return true;
                    }

                    // Assumes a deco is selected; onStart declines the gesture when none is.
                    @Override
                    public boolean onDrag(DRPanGestureRecognizer recognizer, MotionEvent event,
                                          float distanceX, float distanceY, CGPoint totalDistance) {

                        OverlayDecoData decoData = (OverlayDecoData) mEditingDecoData;

                        CGPoint result = CGPoint.CGPointMake(0, 0);
                        CoordConverter.convertCoordinate(
                                recognizer.getTargetView(),
                                mView,
                                CGPoint.CGPointMake(event.getX(), event.getY()),
                                result);

                        // The angle of the diagonal of a box aspectRatio wide and 1 high. For an
                        // aspect ratio of 1 it is 45 degrees; for 2 it is about 26.6 degrees.
                        double criticalRawAngle = Math.atan2(1, decoData.aspectRatio(mCurrentTime));
                        float criticalAngle = (float) criticalRawAngle;

                        // The deco view's centre in its parent's coordinates, from its position
                        // plus half its size.
                        CGPoint decoCenterPoint =
                                CGPoint.CGPointMake(
                                        mEditingDeco.getView().getX() + mEditingDeco.getView().getWidth() / 2f,
                                        mEditingDeco.getView().getY() + mEditingDeco.getView().getHeight() / 2f);

                        float radius = (float) Math.sqrt(Math.pow(result.x - decoCenterPoint.x, 2) +
                                Math.pow(result.y - decoCenterPoint.y, 2));
                        // The finger sits on the diagonal, so the width is the diagonal's
                        // horizontal part minus the border on both sides. For example, a radius of
                        // 200 at 45 degrees gives 2 × 200 × 0.707 ≈ 283 before the border is taken
                        // off.
                        float newWidth = 2 * radius * (float) Math.cos(criticalAngle) -
                                2 * OverlayDeco.BORDER_IN;

                        // The scale is the width as a fraction of the view width. The absolute
                        // value keeps it positive when the finger crosses to the other side of the
                        // centre.
                        newWidth -= mResizeOffsetPoint.x;
                        float scale = newWidth / mViewWidth;
                        scale = Math.abs(scale);

                        // The same start offset is taken off the point before measuring the angle.
                        // The rotation is then the finger angle minus the diagonal angle.
                        result.x -= mResizeOffsetPoint.x;
                        result.y -= mResizeOffsetPoint.y;
                        float rawAngle = (float) Math.atan2(result.y - decoCenterPoint.y,
                                result.x - decoCenterPoint.x);
                        // For example, with aspect ratio 1 and the finger at centre plus (100,
                        // 100), the raw angle is 45 degrees and the rotation is 0. Moving to
                        // centre plus (0, 141) gives 90 degrees.
                        float deltaAngle = rawAngle - criticalAngle;
                        deltaAngle = (float) Math.toDegrees(deltaAngle);

                        ActionFrameOverlay actionFrame = (ActionFrameOverlay) mEditingDecoData
                                .genActionFrameProper(mCurrentTime);
                        actionFrame.mTransform.mScale = scale;

                        deltaAngle = MagnetHelper.magnetRotate(
                                deltaAngle,
                                MAGNET_ANGLE_ALIGN_DEGREE,
                                MAGNET_ANGLE_MARGIN_DEGREE);

                        actionFrame.mTransform.mRotation = deltaAngle;

                        setChangedActionFrame(actionFrame);

                        mEditingDeco.onZoom();
                        mEditingDeco.update();

                        mEdited = true;

                        return true;
                    }

                    @Override
                    public boolean onFinish(DRPanGestureRecognizer recognizer, MotionEvent event) {
                        finishSession();
                        return false;
                    }

                    @Override
                    public boolean onCancel(DRPanGestureRecognizer recognizer, MotionEvent event) {
                        finishSession();
                        return false;
                    }

                    // Unlike the container handler, this one always reports a zoom and never a
                    // rotation to onFinishGesture, and it hides the grid only while a deco is
                    // selected.
                    private void finishSession() {
                        if (!isEditing()) {
                            return;
                        }

                        if (mEditingDeco != null) {
                            mEditingDeco.onFinishGesture(true, false);
                            mEditingDeco.update();
                        }

                        showGrid(false);

                        if (mListener != null) {
                            if (mEdited) {
                                mListener.OverlayDecoPlayer_didChangeActionFrames(me, mEditingDecoData, mBeforeInfo);
                            }

                            mListener.OverlayDecoPlayer_onFinishEditSession();
                        }
                    }
                });

        // The free-aspect resize handle changes width and height separately, storing their ratio
        // in the frame's value and the width fraction as its scale.
        mResizeFreeGestureHandler = new DRPanGestureRecognizer(mContext,
                new DRPanGestureRecognizer.DRGestureHandler() {
                    private CGPoint mResizeOffsetPoint;
                    private boolean mEdited;
                    private NSDictionary mBeforeInfo;

                    @Override
                    public boolean onStart(DRPanGestureRecognizer recognizer, MotionEvent event) {
                        if (mEditingDeco == null) {
                            return false;
                        }

                        CGPoint tapPoint = CGPoint.CGPointMake(event.getX(), event.getY());
                        float mostInnerWidth = recognizer.getTargetView().getWidth() / 2.0f;
                        float mostInnerHeight = recognizer.getTargetView().getHeight() / 2.0f;
                        mResizeOffsetPoint = CGPoint.CGPointMake(
                                tapPoint.x - mostInnerWidth,
                                tapPoint.y - mostInnerHeight);

                        mEditingDeco.onStartGesture();
                        showGrid(true);

                        mEdited = false;
                        mBeforeInfo = mEditingDecoData.representation();

                        if (mListener != null) {
                            mListener.OverlayDecoPlayer_onBeginEditSession();
                        }

                        return true;
                    }

                    @Override
                    public boolean onDrag(DRPanGestureRecognizer recognizer, MotionEvent event,
                                          float distanceX, float distanceY, CGPoint totalDistance) {

                        // The touch is converted into the deco view's own coordinates, so its
                        // centre is simply half the view size.
                        CGPoint result = CGPoint.CGPointMake(0, 0);
                        CoordConverter.convertCoordinate(
                                recognizer.getTargetView(),
                                mEditingDeco.getView(),
                                CGPoint.CGPointMake(event.getX(), event.getY()),
                                result);

                        CGPoint decoCenterPoint =
                                CGPoint.CGPointMake(
                                        mEditingDeco.getView().getWidth() / 2f,
                                        mEditingDeco.getView().getHeight() / 2f);

                        // The width grows as the touch moves left of the centre and the height as
                        // it moves below it. Each is twice the distance from the centre, less the
                        // border, corrected by the start offset.
                        float newWidth = 2 * (decoCenterPoint.x - result.x - OverlayDeco.BORDER_IN + mResizeOffsetPoint.x);
                        float newHeight = 2 * (result.y - decoCenterPoint.y - OverlayDeco.BORDER_IN - mResizeOffsetPoint.y);

                        // Clamping to at least 1 pixel keeps both values positive, so the ratio
                        // below never divides by zero or flips sign.
                        newWidth = Math.max(1, newWidth);
                        newHeight = Math.max(1, newHeight);

                        float scale = Math.abs(newWidth / mViewWidth);

                        ActionFrameOverlay actionFrame = (ActionFrameOverlay) mEditingDecoData
                                .genActionFrameProper(mCurrentTime);

                        // For example, a width of 300 and a height of 150 store an aspect value of
                        // 2 and, in a 1000-wide view, a scale of 0.3.
                        actionFrame.mValue = newWidth / newHeight;
                        actionFrame.mTransform.mScale = scale;

                        setChangedActionFrame(actionFrame);

                        mEditingDeco.onZoom();
                        mEditingDeco.update();

                        mEdited = true;

                        return true;
                    }

                    @Override
                    public boolean onFinish(DRPanGestureRecognizer recognizer, MotionEvent event) {
                        finishSession();
                        return false;
                    }

                    @Override
                    public boolean onCancel(DRPanGestureRecognizer recognizer, MotionEvent event) {
                        finishSession();
                        return false;
                    }

                    private void finishSession() {
                        if (!isEditing()) {
                            return;
                        }

                        if (mEditingDeco != null) {
                            mEditingDeco.onFinishGesture(true, false);
                            mEditingDeco.update();
                        }

                        showGrid(false);

                        if (mListener != null) {
                            if (mEdited) {
                                mListener.OverlayDecoPlayer_didChangeActionFrames(me, mEditingDecoData, mBeforeInfo);
                            }

                            mListener.OverlayDecoPlayer_onFinishEditSession();
                        }
                    }
                });

        // The rotation handle sets the rotation from the finger's angle around the deco centre;
        // the scale is left as it is.
        mRotateGestureHandler = new DRPanGestureRecognizer(mContext,
                new DRPanGestureRecognizer.DRGestureHandler() {
                    private boolean mEdited;
                    private NSDictionary mBeforeInfo;

                    @Override
                    public boolean onStart(DRPanGestureRecognizer recognizer, MotionEvent event) {
                        if (mEditingDeco == null) {
                            return false;
                        }

                        mEditingDeco.onStartGesture();
                        showGrid(true);

                        mEdited = false;
                        mBeforeInfo = mEditingDecoData.representation();

                        if (mListener != null) {
                            mListener.OverlayDecoPlayer_onBeginEditSession();
                        }

                        return true;
                    }

                    @Override
                    public boolean onDrag(DRPanGestureRecognizer recognizer, MotionEvent event,
                                          float distanceX, float distanceY, CGPoint totalDistance) {

                        OverlayDecoData decoData = (OverlayDecoData) mEditingDecoData;

                        // The event is local to the rotation view, so it is mapped into mView to
                        // compare with the deco centre, which is in the same space.
                        final CGPoint local = CGPoint.CGPointMake(event.getX(), event.getY());
                        CGPoint result = CGPoint.CGPointMake(0, 0);
                        CoordConverter.convertCoordinate(
                                mEditingDeco.getRotationView(),
                                mView,
                                local,
                                result);

                        CGPoint decoCenterPoint =
                                CGPoint.CGPointMake(
                                        mEditingDeco.getView().getX() + mEditingDeco.getView().getWidth() / 2f,
                                        mEditingDeco.getView().getY() + mEditingDeco.getView().getHeight() / 2f);

                        double criticalRawAngle = Math.atan2(1, decoData.aspectRatio(mCurrentTime));
                        float criticalAngle = (float) criticalRawAngle;

                        float rawAngle = (float) Math.atan2(result.y - decoCenterPoint.y,
                                result.x - decoCenterPoint.x);
                        // The diagonal angle is added here, so a finger up and to the right along
                        // the diagonal gives 0. For example, with aspect ratio 1 and the finger at
                        // centre plus (100, -100), -45 + 45 = 0 degrees.
                        float deltaAngle = rawAngle + criticalAngle;
                        deltaAngle = (float) Math.toDegrees(deltaAngle);

                        ActionFrameOverlay actionFrame = (ActionFrameOverlay) mEditingDecoData
                                .genActionFrameProper(mCurrentTime);

                        deltaAngle = MagnetHelper.magnetRotate(
                                deltaAngle,
                                MAGNET_ANGLE_ALIGN_DEGREE,
                                MAGNET_ANGLE_MARGIN_DEGREE);

                        actionFrame.mTransform.mRotation = deltaAngle;

                        setChangedActionFrame(actionFrame);

                        mEditingDeco.onRotate();
                        mEditingDeco.update();

                        mEdited = true;

                        return true;
                    }

                    @Override
                    public boolean onFinish(DRPanGestureRecognizer recognizer, MotionEvent event) {
                        finishSession();
                        return false;
                    }

                    @Override
                    public boolean onCancel(DRPanGestureRecognizer recognizer, MotionEvent event) {
                        finishSession();
                        return false;
                    }

                    // Reports a rotation and no zoom to onFinishGesture; the listener's change
                    // event depends only on whether a drag step ran.
                    private void finishSession() {
                        if (!isEditing()) {
                            return;
                        }

                        if (mEditingDeco != null) {
                            mEditingDeco.onFinishGesture(false, true);
                            mEditingDeco.update();
                        }

                        showGrid(false);

                        if (mListener != null) {
                            if (mEdited) {
                                mListener.OverlayDecoPlayer_didChangeActionFrames(me, mEditingDecoData, mBeforeInfo);
                            }

                            mListener.OverlayDecoPlayer_onFinishEditSession();
                        }
                    }
                });
    }

    /**
     * Resize and rotation handles are optional and are wired only when the deco provides them; the
     * delete view is expected to exist.
     */
    private void addGesturesToDeco() {
        if (mEditingDeco.getResizeAspectView() != null) {
            mEditingDeco.getResizeAspectView().setOnTouchListener(mResizeGestureHandler);
        }

        if (mEditingDeco.getResizeFreeView() != null) {
            mEditingDeco.getResizeFreeView().setOnTouchListener(mResizeFreeGestureHandler);
        }

        if (mEditingDeco.getRotationView() != null) {
            mEditingDeco.getRotationView().setOnTouchListener(mRotateGestureHandler);
        }

        // Deletion is left to the listener, which receives the data being edited at the time of
        // the click.
        mEditingDeco.getDeleteView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.OverlayDecoPlayer_onDeleteOverlayDeco(OverlayDecoPlayer.this,
                            mEditingDecoData);
                }
            }
        });
    }

    /**
     * INVISIBLE rather than GONE, so the grid keeps its layout and size between gestures.
     */
    private void showGrid(boolean show) {
        if (mGridLineView != null) {
            mGridLineView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Writes the edited frame back to the editing data and tells the listener a change is in
     * progress. Nothing happens when no deco is selected.
     */
    private void setChangedActionFrame(ActionFrame actionFrame) {
        if (mEditingDecoData == null) {
            return;
        }
        mEditingDecoData.setActionFrame(actionFrame);

        if (mListener != null) {
            mListener.OverlayDecoPlayer_isChangingActionFrame(OverlayDecoPlayer.this,
                    mEditingDecoData);
        }
    }

    /**
     * Converts the stored fractional position to pixels, applies the offset, snaps each axis to a
     * grid line, and stores it back as a fraction. It then redraws the deco, highlights the
     * snapped lines and notifies the listener.
     */
    private void updateActionFrameOffset(CGPoint offset, float scaleFactor, float angleOffsetDegree) {
        ActionFrameOverlay actionFrameOverlay = (ActionFrameOverlay) mEditingDecoData
                .genActionFrameProper(mCurrentTime);

        // For example, a position x of 0.28 in a 1000-pixel view is 280; a drag of 18 gives 298.
        // Rounding keeps the value on whole pixels so it can match the integer magnet positions.
        int newLeft = Math.round(offset.x +
                (actionFrameOverlay.mTransform.mPosition.x * mViewWidth));
        int newTop = Math.round(offset.y +
                (actionFrameOverlay.mTransform.mPosition.y * mViewHeight));

        // A non-negative result is the index of a grid line within the move margin. The axis then
        // jumps exactly to that line; a negative result leaves it where the drag put it.
        int magnetLocX = MagnetHelper.magnetLoc1D(newLeft, mMagnetXPos, MAGNET_MOVE_MARGIN_PIXEL);
        int magnetLocY = MagnetHelper.magnetLoc1D(newTop, mMagnetYPos, MAGNET_MOVE_MARGIN_PIXEL);

        if (magnetLocX >= 0) {
            newLeft = mMagnetXPos[magnetLocX];
        }
        if (magnetLocY >= 0) {
            newTop = mMagnetYPos[magnetLocY];
        }

        actionFrameOverlay.mTransform.mPosition.x = (float) newLeft / mViewWidth;
        actionFrameOverlay.mTransform.mPosition.y = (float) newTop / mViewHeight;

        // With the values passed from onDrag, these two lines leave scale and rotation as they
        // were.
        actionFrameOverlay.mTransform.mScale *= scaleFactor;
        actionFrameOverlay.mTransform.mRotation += angleOffsetDegree;

        mEditingDecoData.setActionFrame(actionFrameOverlay);
        // Redraws through the table rather than mEditingDeco; the editing data must have an entry
        // there.
        mOverlayDecoTable.get(mEditingDecoData.identifier()).update();

        // The snapped indices, or the negative values when nothing snapped, go to the grid so it
        // can mark the matching lines.
        if (mGridLineView != null) {
            mGridLineView.highlightGridLines(magnetLocX, magnetLocY);
        }

        if (mListener != null) {
            mListener.OverlayDecoPlayer_isChangingActionFrame(OverlayDecoPlayer.this,
                    mEditingDecoData);
        }
    }

    /**
     * Returns the topmost editable, visible deco under the touch, or null.
     */
    private OverlayDeco hitTestDeco(MotionEvent e) {
        // Walks the list from the end, since later entries are stacked above earlier ones in the
        // container.
        for (int i = getDecoDataList().size() - 1; i >= 0; i--) {
            DecoData decoData = getDecoDataList().get(i);

            if (!decoData.isEditable()) {
                continue;
            }

            OverlayDeco deco = mOverlayDecoTable.get(decoData.identifier());

            CGPoint touchPoint = CGPoint.CGPointMake(e.getX(), e.getY());
            CGPoint conv = CGPoint.CGPointMake(0, 0);

            // Maps the touch from the layer into the deco view's own coordinates, so the test is a
            // plain bounds check against the view's size.
            CoordConverter.convertCoordinate(mView, deco.mDecoView, touchPoint, conv);

            CGRect rect = CGRect.New(0, 0, deco.mDecoView.getWidth(),
                    deco.mDecoView.getHeight());

            // Hidden decos are skipped, so a deco not shown at the current time cannot be
            // selected.
            if (deco.getView().getVisibility() == View.VISIBLE && rect.containsPoint(conv)) {
                return deco;
            }
        }

        // No hit: the caller treats the touch as landing on empty space and selects nothing.
        return null;
    }
}
