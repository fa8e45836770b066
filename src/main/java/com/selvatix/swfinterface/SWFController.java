/*
 * Plays a decoded SWF movie by replaying its display-list tags up to a chosen frame and painting
 * the resulting actors onto an Android Canvas. The constructors decode or take a Movie, then
 * indexSWF records where each ShowFrame tag sits and maps each definition tag by its identifier.
 * parseToFrame walks the tags between two frame marks, adding, changing and removing Actor objects
 * in a layer-keyed display list, and recycles removed actors through a cache. A java.util.Timer
 * ticks at the movie's frame rate, advances one frame, notifies the delegate and asks the target
 * view to refresh, and the view then calls draw. Most public methods and the timer task lock the
 * controller, so frame parsing and drawing take turns under one monitor.
 */
package com.selvatix.swfinterface;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.flagstone.transform.DefineTag;
import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.Place;
import com.flagstone.transform.Place2;
import com.flagstone.transform.Place3;
import com.flagstone.transform.Remove;
import com.flagstone.transform.Remove2;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.datatype.Bounds;
import com.telvelin.transform.renderer.ColorOverride;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.DataFormatException;

public class SWFController {

	private static final String LOG_TAG = "SWFController";

	/**
	 * Shared by every instance and only used to hand each new controller the next value of myid.
	 */
	private static int counter = 0;
	public int myid = 0;
	public static final int ASPECT_FIT = 0;
	public static final int ASPECT_FILL = 1;
	/**
	 * Scale modes read by getSizeForScaleMode and computeScaleMatrix; any other value is handled
	 * as ASPECT_FIT.
	 */
	public static final int SCALE_TO_FILL = 2;

	protected Movie mMovie = null;

	protected MovieHeader movieHeader;
	/**
	 * Frames count from 1 to getFrameCount(); 0 means no tags have been replayed yet, which is
	 * where both constructors and _reset leave it.
	 */
	protected int currentFrameNo = 1;

	/**
	 * All movie objects in file order, indexed by lShowFrameMarks, so a frame's tags are a
	 * contiguous slice of this array.
	 */
	protected MovieTag [] lTagArray = null;
	/**
	 * Entry k holds the tag index of the k-th ShowFrame, and entry 0 is 0, so frame k's tags lie
	 * strictly between entries k-1 and k.
	 */
	protected int[] lShowFrameMarks = null;
    private SparseArray<DefineTag> mDefTagTable = new SparseArray<DefineTag>();

	/**
	 * Keyed by layer, and drawn in ascending key order, so the key is also the stacking order.
	 */
	protected Map<Integer, Actor> mDisplayList;
	/**
	 * Actors taken off the display list wait here and are reinitialised for later NEW placements
	 * instead of being allocated again.
	 */
	protected List<Actor> lActorCache;
	/**
	 * Set while drawing after an actor that opens a clip, and cleared once a deeper layer is
	 * reached.
	 */
	protected Integer clippingDepth = null;
	protected ColorOverride colorOverride = null;

	protected SWFControllerDelegate delegate;
	protected boolean repeat = false;
	protected int mRepeatDelay = 0;
	protected boolean running = false;
	/**
	 * Frame the timer jumps to after the last frame when repeating; gotoNextFrame ignores it and
	 * wraps to frame 1.
	 */
	protected int mLoopFrame = 1;

	protected SWFViewInterface targetView = null;
	protected TimerTask updateTask = null;
	protected Timer updateTimer = null;
	/**
	 * Timer period in milliseconds, also the unit that mRepeatDelay is divided by to get
	 * delayCounter.
	 */
	protected int interval = 50;
	/**
	 * Number of timer ticks still to skip before the next frame advance, used for the pause
	 * between repeats.
	 */
	protected int delayCounter = 0;

	public boolean bDebug = false;
	public String testName;

	public void setbDebug(boolean bDebug) {
		this.bDebug = bDebug;
	}

	public SWFController(Movie inmovie, SWFControllerDelegate controllerdelegate) {
        myid = counter ++;
		mMovie = inmovie;
		// The header is expected to be the first decoded object; its frame rate, count and size
		// drive everything below.
		movieHeader = (MovieHeader) mMovie.getObjects().get(0);
		// Truncated to whole milliseconds: at 24 frames per second 1000 / 24 = 41.67 gives a 41 ms
		// tick.
		interval = (int) (1000.0f / movieHeader.getFrameRate());
		currentFrameNo = 0;
		delegate = controllerdelegate;

		mDisplayList = new HashMap<Integer, Actor>();
		lActorCache = new LinkedList<Actor>();

		// Must run after mMovie and movieHeader are set, because it sizes the frame marks from the
		// header's frame count.
		indexSWF();
	}

	public SWFController(InputStream inputstream, SWFControllerDelegate controllerdelegate) 
		throws DataFormatException, IOException {
        myid = counter ++;
		mMovie = new Movie();
		mMovie.decodeFromStream(inputstream);
		movieHeader = (MovieHeader) mMovie.getObjects().get(0);
		interval = (int) (1000.0f / movieHeader.getFrameRate());
		currentFrameNo = 0;
		delegate = controllerdelegate;

		mDisplayList = new HashMap<Integer, Actor>();
		lActorCache = new LinkedList<Actor>();

		indexSWF();
	}

	// ----------------------------------------------------------------------------------------
	// Accessors
	public int getCurrentFrameNo() {
		return currentFrameNo;
	}

	public int getFrameWidth() {
		// Frame size is in twips, 20 per pixel, so a 4000-twip width reports 200.
		return movieHeader.getFrameSize().getWidth()/20;
	}
	public int getFrameHeight() {
		return movieHeader.getFrameSize().getHeight()/20;
	}

	public Bounds getFrameSize() { 
		return movieHeader.getFrameSize();
	}

	/**
	 * Returns only a width and height (right and bottom, origin 0), with no centering. Movie
	 * 4000x2000 twips is 200x100; for a destination right 400, bottom 300, the ratios are 2 and 3,
	 * so ASPECT_FIT gives 400x200, ASPECT_FILL 600x300, SCALE_TO_FILL 400x300. A null destination
	 * gives an empty rect.
	 */
	public Rect getSizeForScaleMode(Rect destSize, int scaleMode) {
		Rect outSize = new Rect(0, 0, 0, 0);

		int movieWidth = 0, movieHeight = 0;
		if (destSize == null) {
			return outSize;
		}

		movieWidth = movieHeader.getFrameSize().getWidth();
		movieHeight = movieHeader.getFrameSize().getHeight();
		float movieSizeWidth = (float) movieWidth / 20.0f;
		float movieSizeHeight = (float) movieHeight / 20.0f;

		// right and bottom are read as the destination's width and height, so a destination whose
		// left or top is not 0 is sized by its far edges.
		float widthRatio = destSize.right / movieSizeWidth;
		float heightRatio = destSize.bottom / movieSizeHeight;

		switch (scaleMode) {
		case SWFController.SCALE_TO_FILL:
			outSize.right = destSize.right;
			outSize.bottom = destSize.bottom;
			break;

		case SWFController.ASPECT_FILL:
			{
				float ratio = Math.max(heightRatio, widthRatio);
				outSize.right = (int) (movieSizeWidth * ratio);
				outSize.bottom = (int) (movieSizeHeight * ratio);
			}
			break;

		case SWFController.ASPECT_FIT:
		default:
			{
				float ratio = Math.min(heightRatio, widthRatio);

				outSize.right = (int) (movieSizeWidth * ratio);
				outSize.bottom = (int) (movieSizeHeight * ratio);
			}
			break;
		}

		return outSize;
	}

	public int getFrameCount() {
		return movieHeader.getFrameCount();
	}

	public float getFrameRate() {
		return movieHeader.getFrameRate();
	}

	public SWFControllerDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(SWFControllerDelegate controllerdelegate) {
		delegate = controllerdelegate;
	}

	public boolean isRepeat() {
		synchronized (this) {
			return repeat;
		}
	}

	public void setRepeat(boolean rpt) {
		synchronized (this) {
			repeat = rpt;
		}
	}

	public int getRepeatDelay() {
		// millisec
		return mRepeatDelay;
	}

	public void setRepeatDelay(int repeatDelay) {
		// millisec
		mRepeatDelay = repeatDelay;
	}

	public int getLoopFrame() {
		return mLoopFrame;
	}

	public void setLoopFrame(int loopFrame) {
		mLoopFrame = loopFrame;
	}

	public SWFViewInterface getTargetView() {
		return targetView;
	}

	public void setTargetView(SWFViewInterface target) {
		synchronized (this) {
			targetView = target;
		}
	}

	public ColorOverride getColorOverride() {
		return colorOverride;
	}

	public void setColorOverride(ColorOverride override) {
		synchronized (this) {
			colorOverride = override;
		}
	}

	/**
	 * Stops and rewinds playback, then drops every outside reference so neither the delegate nor
	 * the view is called again.
	 */
	public void destroy() {
		stop();
		setDelegate(null);
		setTargetView(null);
		setColorOverride(null);
	}

	public void reset() {
		synchronized (this) {
			_reset();
		}
	}

	/**
	 * Does nothing while already running; otherwise rewinds to frame 0, so the first timer tick,
	 * which fires at once, replays frame 1.
	 */
	public void start() {
		synchronized (this) {
			if (running) {
				return;
			}
			_reset();
			running = true;
			startTimer();
		}
	}

	/**
	 * Unlike pause, also empties the display list and rewinds to frame 0.
	 */
	public void stop() {
		synchronized (this) {
			running = false;
			stopTimer();
			_reset();
		}
	}

	public void pause() {
		synchronized (this) {
			running = false;
			stopTimer();
		}
	}

	/**
	 * Keeps the current frame; startTimer cancels any existing timer first, so calling this while
	 * running does not add a second timer.
	 */
	public void resume() {
		synchronized (this) {
			running = true;
			startTimer();
		}
	}

	/**
	 * Frame numbers past the frame count are ignored; 0 would leave frame 0's position and an
	 * empty display only when going backwards from a later frame.
	 */
	public void gotoFrame(int n) {
		synchronized (this) {
			_gotoFrame(n);
		}
	}

	public void gotoPrevFrame() {
		synchronized (this) {
			if (currentFrameNo <= 1)
				return;
			_gotoFrame(currentFrameNo - 1);
		}
	}

	/**
	 * At the last frame this wraps to frame 1 only when repeat is set, otherwise it stays put.
	 */
	public void gotoNextFrame() {
		synchronized (this) {
			if (currentFrameNo < getFrameCount()) {
				_gotoFrame(currentFrameNo + 1);
			} else {
				if (repeat) {
					_gotoFrame(1);
				}
			}
		}
	}

	/**
	 * A null canvas is ignored here, while the Matrix overload passes it straight on.
	 */
	public void draw(Canvas canvas, int scaleMode) {
		synchronized (this) {
			if (canvas == null) {
				return;
			}
			this._draw(canvas, scaleMode);
		}
	}

	public void draw(Canvas canvas, Matrix mat) {
		synchronized (this) {
			this._draw(canvas, mat);
		}
	}

	// Implementation
	protected void _reset() {
		// Every current actor goes back to the cache before the list is cleared, so the next
		// replay can reuse them.
		lActorCache.addAll(mDisplayList.values());
		mDisplayList.clear();
		currentFrameNo = 0;
	}

	/**
	 * While running, the timer already refreshes the view each tick, so an extra refresh is posted
	 * only when playback is stopped or paused.
	 */
	protected void _gotoFrame(int n) {
		if (n > getFrameCount()) {
			return;
		}

		parseToFrame(n);		
		if (!running) {
			if (targetView != null) {
				targetView.postRefresh();
			}
		}
	}

	// MARK: Iterator method
	protected boolean parseToFrame(int n) {
		// Brings the display list to the state at frame n and returns false only when n is beyond
		// the frame count. Going forward it replays just the tags after the current frame; going
		// back it replays from the start, because tags only describe changes from the previous
		// frame.
		boolean bParsed = true;
		int start = 0, stop = 0;

		if (n > movieHeader.getFrameCount()) {
			return false;
		}

		// Example: marks [0, 3, 6]; moving from frame 0 to 2 replays indices 1 to 5, skipping
		// index 0, the header, and the ShowFrame at 6.
		if (currentFrameNo < n) { // Forward
			start = lShowFrameMarks[currentFrameNo] + 1;
			stop = lShowFrameMarks[n];
		} else if (currentFrameNo == n) {
			return true;
		} else { // GoBack
			// Going back from frame 2 to 1 with marks [0, 3, 6] resets and replays indices 0 to 2;
			// index 0 is the header, which matches none of the branches below.
			start = 0;
			stop = lShowFrameMarks[n];
			// Calls the locking reset; the monitor is reentrant, so this is fine when the caller
			// already holds it.
			reset();
		}

		try {
		for (int i = start; i < stop; i ++) {
			MovieTag tag = lTagArray[i];
			// Removing a layer hands its actor to the cache; removing an empty layer still leaves
			// the list unchanged.
			if (tag instanceof Remove) {
				Remove r = (Remove)tag;
				int depth = r.getLayer();

				Actor a = mDisplayList.get(depth);
				if (a != null) {
					lActorCache.add(a);
				}

				mDisplayList.remove(depth);
			}
			else if (tag instanceof Remove2) { // RemoveObject2
				Remove2 r = (Remove2) tag;
				int depth = r.getLayer();
				Actor a = mDisplayList.get(depth);
				if (a != null) {
					lActorCache.add(a);
				}
				mDisplayList.remove(depth);
			}
			else if (tag instanceof Place) { // PlaceObject
                Log.d("swferror", "Place should not be used at all.");
			}
			else if (tag instanceof Place2) { // PlaceObject2
				Place2 p2 = (Place2)tag;
				int layer = p2.getLayer();

				switch (p2.getType()) {
				case NEW:
				{
					// A placement whose character identifier is not among the indexed definitions
					// is skipped entirely.
					DefineTag resource = findResourceById(p2.getIdentifier());
					if (resource == null) {
						continue;
					}

					Actor mActor = null;

					// Reuses the oldest cached actor, taken from the front, before allocating a
					// new one.
					if (lActorCache.size() > 0) {
						mActor = lActorCache.get(0);
						lActorCache.remove(0);
						mActor.init(p2.getTransform(), p2.getColorTransform(), resource, p2.getDepth());
					} else {
						mActor = new Actor(p2.getTransform(), p2.getColorTransform(), resource, p2.getDepth());
					}

					mDisplayList.put(layer, mActor);
				}
				break;

				case REPLACE:
				{
					// Replace swaps the definition an existing actor shows and keeps its
					// transforms unless the tag carries new ones.
					DefineTag resource = findResourceById(p2.getIdentifier());
					if (resource == null) {
						continue;
					}
					// Replacing on an empty layer is ignored.
					Actor mActor = mDisplayList.get(layer);
					if (mActor == null) {
						continue;
					}
					mActor.setTagData(resource);

					if (p2.getTransform() != null) { // unset field means unchanged state
						mActor.setCoordTransform(p2.getTransform());
					}
					if (p2.getColorTransform() != null) { // unset field means unchanged state
						mActor.setColorTransform(p2.getColorTransform());
					}
				}
				break;

				case MODIFY:
				{
					// Modify needs no definition, only an actor already on the layer, and updates
					// only the transforms the tag sets.
					Actor mActor = mDisplayList.get(layer);
					if (mActor == null) {
						continue;
					}
					if (p2.getTransform() != null) { // unset field means unchanged state
						mActor.setCoordTransform(p2.getTransform());
					}
					if (p2.getColorTransform() != null) { // unset field means unchanged state
						mActor.setColorTransform(p2.getColorTransform());
					}
				}
				break;

				default:
					break;
				}
			}
			else if (tag instanceof Place3) { // PlaceObject3
				// Handled with the same rules as Place2: NEW needs a known definition, REPLACE
				// needs a definition and an occupied layer, MODIFY needs an occupied layer.
				Place3 p3 = (Place3)tag;
				int layer = p3.getLayer();
				switch (p3.getType()) {

				case NEW: {
					DefineTag resource = findResourceById(p3.getIdentifier());
					if (resource == null) {
						continue;
					}
					Actor mActor = null;
					if (lActorCache.size() > 0) {
						mActor = lActorCache.get(0);
						lActorCache.remove(0);
						mActor.init(p3.getTransform(), p3.getColorTransform(), resource, p3.getDepth());
					} else {
						mActor = new Actor(p3.getTransform(), p3.getColorTransform(), resource, p3.getDepth());
					}
					mDisplayList.put(layer, mActor);
				}
				break;

				case REPLACE: {
					DefineTag resource = findResourceById(p3.getIdentifier());
					if (resource == null) {
						continue;
					}

					Actor mActor = mDisplayList.get(layer);
					if (mActor == null) {
						continue;
					}
					mActor.setTagData(resource);
					if (p3.getTransform() != null) { // unset field means unchanged state
						mActor.setCoordTransform(p3.getTransform());
					}
					if (p3.getColorTransform() != null) { // unset field means unchanged state
						mActor.setColorTransform(p3.getColorTransform());
					}
				}
				break;

				case MODIFY: {
					Actor mActor = mDisplayList.get(layer);
					if (mActor == null) {
						continue;
					}

					if (p3.getTransform() != null) { // unset field means unchanged state
						mActor.setCoordTransform(p3.getTransform());
					}
					if (p3.getColorTransform() != null) { // unset field means unchanged state
						mActor.setColorTransform(p3.getColorTransform());
					}
				}
				break;

				default:
					break;
				}
			}
		}
		} finally {
		// Set even when some tags were skipped or a tag failed.
		currentFrameNo = n;
		}

		return bParsed;
	}

	/**
	 * Creates a fresh Timer each time, after cancelling any previous one, and clears the repeat
	 * delay.
	 */
	protected void startTimer() {
		delayCounter = 0;

		stopTimer();

		updateTimer = new Timer();
		updateTask = new TimerTask() {
			@Override
			public void run() {
				// Locks the controller so a tick never parses tags while draw or a goto call is
				// using the display list.
				synchronized (SWFController.this) {
					if (running == false) {
						return;
					}

					// Ticks that arrive before the view is ready are dropped rather than queued,
					// so playback does not advance until the surface exists.
					if (targetView == null || targetView.isReady() == false) {
						return;
					}

					if (delayCounter > 0) {
						delayCounter --;
						return;
					}

					try {
						int next_frame = currentFrameNo + 1;

						// After the last frame the next target becomes mLoopFrame, and the repeat
						// pause is armed before deciding whether to loop.
						if (next_frame > getFrameCount()) {
							next_frame = mLoopFrame;

							// Example: a 1000 ms repeat delay at a 50 ms interval skips 20 ticks
							// before the loop frame is parsed.
							delayCounter = mRepeatDelay / interval;

							if (repeat == false) {
								running = false;
								stopTimer();
								if (delegate != null) {
									delegate.SWFControllerDidFinishPlayback(SWFController.this);
								}
								return;
							}
							else if (delegate != null) {
								delegate.SWFControllerWillRepeat(SWFController.this);
							}
						}

						// Landing on a frame before the current one, such as the loop frame, makes
						// parseToFrame rewind and replay from the first tag.
						parseToFrame(next_frame);

						if (delegate != null) {
							delegate.SWFControllerWillDrawFrame(SWFController.this, currentFrameNo);
						}

						// update view
						targetView.postRefresh();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		// A delay of 0 runs the first tick immediately, then once every interval milliseconds.
		updateTimer.schedule(updateTask, 0, interval);
	}

	/**
	 * Cancels both the task and the timer and purges it, so no further ticks run; safe to call
	 * when no timer exists.
	 */
	protected void stopTimer() {
		if (updateTimer != null) {
			updateTask.cancel();
			updateTimer.cancel();
			updateTimer.purge();
			updateTimer = null;

			delayCounter = 0;
		}
	}


	protected void _draw(Canvas canvas, int scaleMode) {
		// Movie width and height in pixels, converted from twips, used as the source size for the
		// scale matrix.
		float[] dimen = new float[]{getFrameSize().getWidth() / 20.0f,
				getFrameSize().getHeight() / 20.0f};

		this._draw(canvas, computeScaleMatrix(canvas.getWidth(), canvas.getHeight(),
				dimen[0], dimen[1], scaleMode));
	}

	protected void _draw(Canvas canvas, Matrix coordTransform) {
		// Keys are sorted so lower layers are painted first and higher layers over them.
		List<Integer> order = new ArrayList<Integer>(mDisplayList.keySet());
		Collections.sort(order);

		int saveCount = canvas.save();

		// Clears the whole canvas to transparent so the previous frame does not show through.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		for (int depth : order) {
			Actor mActor = mDisplayList.get(depth);

			// Once drawing passes the clip's last covered layer, the canvas state saved when the
			// clip opened is restored.
			if (clippingDepth != null) {
				if (depth > clippingDepth)
				{
					canvas.restore();
					clippingDepth = null;
				}
			}

			// Saves the canvas so that restoring later undoes changes made from this point while
			// the clip is in effect.
			if (mActor.hasClippingDepth()) {
				canvas.save();
				clippingDepth = mActor.getClippingDepth();
			}

			mActor.draw(canvas, coordTransform, colorOverride);
		}

		// A mask still open at the last depth ends here too, so no save outlives the draw.
		canvas.restoreToCount(saveCount);
		clippingDepth = null;
	}

	protected Matrix computeScaleMatrix(float viewWidth, float viewHeight, 
			float widthInPixels, float heightInPixels, int scaleMode) {		
		// Example: view 400x300, movie 200x100: ratios 2 and 3. ASPECT_FIT scales by 2 with tx 0,
		// ty 50; ASPECT_FILL scales by 3 with tx -100, ty 0, cropping the sides.
		float widthRatio = viewWidth / widthInPixels;
		float heightRatio = viewHeight / heightInPixels;

		Matrix scaleMatrix = new Matrix();

		switch (scaleMode) {
		case SCALE_TO_FILL:
			scaleMatrix.setScale(widthRatio, heightRatio);
			break;

		case ASPECT_FILL:
			{
				// The larger ratio covers the view, and the negative offsets center the overflow
				// equally on both sides.
				float scaleRatio = Math.max(heightRatio, widthRatio);
				float tx = (viewWidth - (scaleRatio * widthInPixels)) / 2.0f;
				float ty = (viewHeight - (scaleRatio * heightInPixels)) / 2.0f;
				scaleMatrix.setValues(new float[] { scaleRatio, (float) 0.0, tx, (float) 0.0,
						scaleRatio, ty, (float) 0.0, (float) 0.0, (float) 1.0 });
			}
			break;

		case ASPECT_FIT:
		default: {
			float scaleRatio = Math.min(heightRatio, widthRatio);
			float tx = (viewWidth - (scaleRatio * widthInPixels)) / 2.0f;
			float ty = (viewHeight - (scaleRatio * heightInPixels)) / 2.0f;
			scaleMatrix.setValues(new float[] { scaleRatio, (float) 0.0, tx, (float) 0.0,
					scaleRatio, ty, (float) 0.0, (float) 0.0, (float) 1.0 });
		}
		break;
		}

		return scaleMatrix;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// MARK: Utilities
	protected void indexSWF() {
		// Copies the movie's objects once so frames can be addressed by index.
		lTagArray = new MovieTag[mMovie.getObjects().size()];
		mMovie.getObjects().toArray(lTagArray);

		// Example: tags [header, define, place, ShowFrame, remove, place, ShowFrame] give marks
		// [0, 3, 6].
		lShowFrameMarks = new int[movieHeader.getFrameCount()+1];
		int frameno = 1;
		lShowFrameMarks[0] = 0;

		for (int i = 0; i < lTagArray.length; i ++) {
			if (lTagArray[i] instanceof ShowFrame) {
				lShowFrameMarks[frameno] = i;
				frameno ++;
                continue;
			}

            // Definitions are kept by identifier for placement lookups; a later definition with
            // the same identifier replaces the earlier one.
            if (lTagArray[i] instanceof DefineTag) {
                DefineTag dtag = (DefineTag) lTagArray[i];
                mDefTagTable.put(dtag.getIdentifier(), dtag);
            }
		}
	}

	/**
	 * Returns null for identifiers with no definition, which the placement branches treat as a
	 * skip.
	 */
	protected DefineTag findResourceById(int id) {
        return mDefTagTable.get(id);
	}

	/**
	 * Logs every tag, then each distinct tag class once, then the frame marks.
	 */
	public void printAll(){
		for(int i=0;i<lTagArray.length;i++)
		{
			Log.d("tags", i + " - " + lTagArray[i].toString());
		}

		List<String> classlist = new ArrayList<String>(lTagArray.length);
		for (int i = 0; i < lTagArray.length; i++) {
			 String c_name = lTagArray[i].getClass().getSimpleName();
			 if(!classlist.contains(c_name))
			 	classlist.add(c_name);
		}
		for(String s : classlist){
			Log.d("tags", " - " + s);
		}
		for(int i=0;i<lShowFrameMarks.length;i++){
			Log.i("showframe", " "+lShowFrameMarks[i]);
		}
	}

	/**
	 * Logs the display list in the same depth order used for drawing.
	 */
	public void printDisplayList(){
		Log.i("displayList", "printDisplayList()");
		List<Integer> order = new ArrayList<Integer>(mDisplayList.keySet());
		Collections.sort(order);
		
		for(int depth : order){
			Actor a = mDisplayList.get(depth);
			Log.i("display_list", depth+" - "+a.toString());
	    }
	}
}
