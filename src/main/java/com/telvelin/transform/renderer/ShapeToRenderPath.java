/*
 * Converts a shape tag's records into RenderPaths ready for drawing. makePath walks the records
 * once, tracking the pen position and the current fill, alternate fill and line style indexes, and
 * turns each line or curve into RenderOps with absolute coordinates; a new style block starts a
 * new group of ops. Each group is then split by style index, its segments chained end to start,
 * and built into one fill path per fill index and one stroke path per line index. Each block's
 * styles are appended to the style lists returned by the tag, so indexes from every block resolve
 * against one list.
 */
package com.telvelin.transform.renderer;

import com.flagstone.transform.fillstyle.FillStyle;
import com.flagstone.transform.linestyle.LineStyle;
import com.flagstone.transform.shape.Curve;
import com.flagstone.transform.shape.Line;
import com.flagstone.transform.shape.ShapeRecord;
import com.flagstone.transform.shape.ShapeTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ShapeToRenderPath {

    /**
     * Result of makePath; null for the no-argument constructor or a null tag.
     */
    protected List<RenderPath> lRenderPaths = null;

    /**
     * Fill styles of all blocks in order; a fill index n refers to element n - 1.
     */
    protected List<FillStyle> lFillStyles = null;

    protected List<LineStyle> lLineStyles = null;

    /**
     * Ops split at each new style block, in record order.
     */
    protected List<List<RenderOp>> lRenderOpGroup = null;

    protected ShapeTag shapeTag = null;

    public ShapeToRenderPath() {

    }

    /**
     * Builds the paths at once; the result is read with getlRenderPaths.
     */
    public ShapeToRenderPath(ShapeTag shapeTag) {
        this.shapeTag = shapeTag;
        makePath();
    }

    public List<RenderPath> getlRenderPaths() {
        return lRenderPaths;
    }

    // Paths of each shape tag, built once: building appends style blocks to the tag's own lists.
    private static final Map<ShapeTag, List<RenderPath>> sRenderPathCache =
            Collections.synchronizedMap(new WeakHashMap<ShapeTag, List<RenderPath>>());

    /**
     * The tag's render paths, post-processed and ready to draw. They are built on the first call
     * for a tag and shared by every later call, from any thread.
     */
    public static List<RenderPath> renderPathsOf(ShapeTag shapeTag) {
        // computeIfAbsent on a synchronized map holds the map's lock while building, so two
        // threads asking for the same tag build it once, and paths are post-processed before the
        // list is stored. Weak keys let an entry go once its tag is no longer reachable.
        return sRenderPathCache.computeIfAbsent(shapeTag, tag -> {
            List<RenderPath> paths = new ShapeToRenderPath(tag).getlRenderPaths();
            for (RenderPath rp : paths) {
                rp.postProcess();
            }
            return Collections.unmodifiableList(paths);
        });
    }

    // Converts twips to whole pixels, rounding to nearest.
    private int rounded(int value) {
        // Example: 30 gives (30 + 10) / 20 = 2 and 29 gives 1; integer division truncates toward
        // zero, so -30 gives -1.
        return (value + 10) / 20;
    }

    private void makePath() {
        if (shapeTag == null) {
            return;
        }
        // Records for which ShapeStyleBase.of gives a view are style changes, Line and Curve
        // records are edges, and any other record is ignored.
        List<ShapeRecord> lShapeRecords = shapeTag.getShape().getObjects();
        List<RenderOp> currRenderOpList = new ArrayList<RenderOp>();
        lFillStyles = shapeTag.getFillStyles();
        lLineStyles = shapeTag.getLineStyles();
        lRenderOpGroup = new ArrayList<List<RenderOp>>();

        // Offsets shift a block's 1-based indexes into the combined style lists; they are 0 for
        // the tag's own styles.
        int fillStyleOffset = 0;
        int lineStyleOffset = 0;

        // Current style indexes into the combined lists, 0 meaning none; each stays in effect
        // until a style change replaces it.
        int mFillStyle = 0;
        int mLineStyle = 0;
        int mAltFillStyle = 0;

        int lastX = 0;
        int lastY = 0;

        for (ShapeRecord shapeRecord : lShapeRecords) {

            if (ShapeStyleBase.of(shapeRecord) != null) {
                ShapeStyleBase anyShapeStyles = ShapeStyleBase.of(shapeRecord);

                // Move coordinates are absolute, unlike edge coordinates, which are deltas from
                // the pen.
                if (anyShapeStyles.isHasMove()) {
                    lastX = anyShapeStyles.getMoveX();
                    lastY = anyShapeStyles.getMoveY();
                }

                if (anyShapeStyles.isHasStyles()) {

                    // A new style block ends the current group, since its indexes refer to
                    // different styles. It is taken in before the record's own style indexes,
                    // which already refer to it.
                    if (currRenderOpList.size() > 0) {
                        lRenderOpGroup.add(currRenderOpList);
                        currRenderOpList = new ArrayList<RenderOp>();
                    }

                    // Offsets are taken before the new styles are added. Example: with 3 fill
                    // styles present the offset becomes 3, so index 2 in this block gives 5, which
                    // is element 4, the block's second style.
                    lineStyleOffset = lLineStyles.size();
                    fillStyleOffset = lFillStyles.size();

                    lFillStyles.addAll(anyShapeStyles.getFillStyles());
                    lLineStyles.addAll(anyShapeStyles.getLineStyles());
                }

                if (anyShapeStyles.isHasFill()) {
                    int index = anyShapeStyles.getFillStyle();
                    // Index 0 clears the fill rather than being shifted by the offset.
                    if (index > 0) {
                        mFillStyle = fillStyleOffset + index;
                    } else {
                        mFillStyle = 0;
                    }
                }

                if (anyShapeStyles.isHasAlt()) {
                    int index = anyShapeStyles.getAltFillStyle();
                    if (index > 0) {
                        mAltFillStyle = fillStyleOffset + index;
                    } else {
                        mAltFillStyle = 0;
                    }
                }

                if (anyShapeStyles.isHasLine()) {
                    int index = anyShapeStyles.getLineStyle();
                    if (index > 0) {
                        mLineStyle = lineStyleOffset + index;
                    } else {
                        mLineStyle = 0;
                    }
                }

            } else if (shapeRecord instanceof Line) {
                Line anyLine = (Line) shapeRecord;
                // Line deltas are added to the pen: pen (100, 40) and delta (20, -10) end at (120,
                // 30).
                int moveX = lastX + anyLine.getX();
                int moveY = lastY + anyLine.getY();

                RenderOp currRenderOp = new RenderOp(RenderOpcode.LINE_TO,
                        mFillStyle, mLineStyle, lastX, lastY, 0, 0, moveX, moveY, false);

                currRenderOpList.add(currRenderOp);

                // An edge with an alternate fill is added a second time, reversed and with no line
                // style, for the region on its other side.
                if (mAltFillStyle > 0) {
                    currRenderOp = new RenderOp(RenderOpcode.LINE_TO,
                            mAltFillStyle, 0, moveX, moveY, 0, 0, lastX, lastY, true);

                    currRenderOpList.add(currRenderOp);
                }

                lastX = moveX;
                lastY = moveY;
            } else if (shapeRecord instanceof Curve) {
                Curve anyCurve = (Curve) shapeRecord;

                // The control point is relative to the pen and the anchor to the control point:
                // pen (100, 100), control delta (20, 0) and anchor delta (0, 20) give control
                // (120, 100) and end (120, 120).
                int cX = lastX + anyCurve.getControlX();
                int cY = lastY + anyCurve.getControlY();

                int moveX = cX + anyCurve.getAnchorX();
                int moveY = cY + anyCurve.getAnchorY();

                RenderOp currRenderOp = new RenderOp(RenderOpcode.CURVE_TO,
                        mFillStyle, mLineStyle, lastX, lastY, cX, cY, moveX, moveY, false);
                currRenderOpList.add(currRenderOp);

                if (mAltFillStyle > 0) {
                    currRenderOp = new RenderOp(RenderOpcode.CURVE_TO,
                            mAltFillStyle, 0, moveX, moveY, cX, cY, lastX, lastY, true);
                    currRenderOpList.add(currRenderOp);
                }

                lastX = moveX;
                lastY = moveY;
            }
        }

        // The last group is kept only if it has ops; an empty list is never added.
        if (currRenderOpList.size() > 0) {
            lRenderOpGroup.add(currRenderOpList);
        }

        lRenderPaths = new ArrayList<RenderPath>();
        // Each group adds its fill paths before its stroke paths, so in list order a group's
        // strokes come after its fills.
        for (List<RenderOp> mRenderOpList : lRenderOpGroup) {
            lRenderPaths.addAll(constructFillPaths(mRenderOpList));
            lRenderPaths.addAll(constructStrokePaths(mRenderOpList));
        }
    }

    /**
     * Builds one path per fill index in a group. Ops are bucketed by index, and paths come out in
     * HashMap key order, not order of first use.
     */
    private List<RenderPath> constructFillPaths(List<RenderOp> mRenderOpList) {
        List<RenderPath> mFillPathList = new ArrayList<RenderPath>();
        Map<Integer, List<RenderOp>> mAttrMap = new HashMap<Integer, List<RenderOp>>();

        for (RenderOp mRenderOp : mRenderOpList) {
            if (mRenderOp.fillStyleIndex > 0) {
                List<RenderOp> currRenderOpList = mAttrMap.get(mRenderOp.fillStyleIndex);
                if (currRenderOpList == null) {
                    currRenderOpList = new ArrayList<RenderOp>();
                    mAttrMap.put(mRenderOp.fillStyleIndex, currRenderOpList);
                }
                currRenderOpList.add(mRenderOp);
            }
        }

        List<Integer> lAttrStyle = new ArrayList<Integer>(mAttrMap.keySet());

        for (Integer attrStyleIndex : lAttrStyle) {
            List<RenderOp> currGroup = mAttrMap.get(attrStyleIndex);
            List<RenderOp> currRenderOpList = new ArrayList<>();
            // From the first op, each step takes the first remaining op that starts where the last
            // one ended. When none does, a new run starts with the first remaining op, which
            // addRenderOp turns into a new subpath. Example: A (0,0→10,0), B (10,10→0,0), C
            // (10,0→10,10) become A, C, B, a closed loop. Each step scans the rest, so time grows
            // with the square of the op count.
            RenderOp lastRenderOp = currGroup.get(0);
            currRenderOpList.add(lastRenderOp);
            currGroup.remove(0);

            while (currGroup.size() > 0) {
                RenderOp nextRenderOp = null;
                for (RenderOp mRenderOpTemp : currGroup) {
                    if ((mRenderOpTemp.fromX == lastRenderOp.toX)
                            && (mRenderOpTemp.fromY == lastRenderOp.toY)) {
                        nextRenderOp = mRenderOpTemp;
                        break;
                    }
                }
                if (nextRenderOp != null) {
                    currRenderOpList.add(nextRenderOp);
                    lastRenderOp = nextRenderOp;
                }

                // A linked op is still in the group and is removed here; reaching the else branch
                // means no link was found and the last op was already removed.
                if (currGroup.contains(lastRenderOp)) {
                    currGroup.remove(lastRenderOp);
                } else {
                    lastRenderOp = currGroup.get(0);
                    currRenderOpList.add(lastRenderOp);
                    currGroup.remove(0);
                }
            }

            // Indexes are 1-based; an index past the list end throws IndexOutOfBoundsException,
            // and a null entry yields no path.
            FillStyle mFillStyle = lFillStyles.get(attrStyleIndex - 1);
            if (currRenderOpList.size() > 0 && mFillStyle != null) {
                RenderPath mRenderPath = new RenderPath(mFillStyle, null, null);
                mRenderPath.beginPath();
                for (RenderOp mRenderOpTemp : currRenderOpList) {
                    mRenderPath.addRenderOp(mRenderOpTemp);
                }
                mRenderPath.endPath();
                mFillPathList.add(mRenderPath);
            }

        }

        return mFillPathList;
    }

    /**
     * Same chaining as constructFillPaths, by line index; reversed duplicates and ops with no line
     * style are left out, so each edge is stroked once.
     */
    private List<RenderPath> constructStrokePaths(List<RenderOp> mRenderOpList) {
        List<RenderPath> mStrokePathList = new ArrayList<RenderPath>();
        Map<Integer, List<RenderOp>> mAttrMap = new HashMap<Integer, List<RenderOp>>();

        for (RenderOp mRenderOp : mRenderOpList) {
            if ((mRenderOp.lineStyleIndex > 0) && (!mRenderOp.isDuplicate)) {
                List<RenderOp> currRenderOpList = mAttrMap.get(mRenderOp.lineStyleIndex);
                if (currRenderOpList == null) {
                    currRenderOpList = new ArrayList<RenderOp>();
                    mAttrMap.put(mRenderOp.lineStyleIndex, currRenderOpList);
                }

                currRenderOpList.add(mRenderOp);
            }
        }

        List<Integer> lAttrStyle = new ArrayList<Integer>(mAttrMap.keySet());

        for (Integer attrStyleIndex : lAttrStyle) {
            List<RenderOp> currGroup = mAttrMap.get(attrStyleIndex);
            List<RenderOp> currRenderOpList = new ArrayList<>();
            RenderOp lastRenderOp = currGroup.get(0);
            currRenderOpList.add(lastRenderOp);
            currGroup.remove(0);

            while (currGroup.size() > 0) {
                RenderOp nextRenderOp = null;
                for (RenderOp mRenderOpTemp : currGroup) {
                    if ((mRenderOpTemp.fromX == lastRenderOp.toX)
                            && (mRenderOpTemp.fromY == lastRenderOp.toY)) {
                        nextRenderOp = mRenderOpTemp;
                        break;
                    }
                }

                if (nextRenderOp != null) {
                    currRenderOpList.add(nextRenderOp);
                    lastRenderOp = nextRenderOp;
                }

                if (currGroup.contains(lastRenderOp)) {
                    currGroup.remove(lastRenderOp);
                } else {
                    lastRenderOp = currGroup.get(0);
                    currRenderOpList.add(lastRenderOp);
                    currGroup.remove(0);
                }
            }

            LineStyle mLineStyle = lLineStyles.get(attrStyleIndex - 1);
            if (currRenderOpList.size() > 0 && mLineStyle != null) {
                // The fill style is null, so drawOnCanvas strokes this path with the line style.
                RenderPath mRenderPath = new RenderPath(null, mLineStyle, null);
                mRenderPath.beginPath();
                for (RenderOp mRenderOpTemp : currRenderOpList) {
                    mRenderPath.addRenderOp(mRenderOpTemp);
                }
                mRenderPath.endPath();
                mStrokePathList.add(mRenderPath);
            }

        }

        return mStrokePathList;
    }

}
