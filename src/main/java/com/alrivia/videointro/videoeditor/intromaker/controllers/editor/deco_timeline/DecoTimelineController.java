/*
 * Shows the decoration timeline as a ViewPager of DecoTimelinePageController pages. Each page
 * lives in its own Conductor router, is created lazily by the adapter and is recorded in mMapPages
 * by its pager position. Player time, state, scroll position and help fades are pushed to every
 * page created so far. Page callbacks are forwarded to the outer Delegate with this controller
 * added. When a page loads, its available layers are indexed by deco type and by layer id and
 * filled with the project's decos of that type. enterDecoEditMode locks paging and records the
 * edited layer, page and duration until exitEditMode.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.support.RouterPagerAdapter;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.DecoUXDef;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationBase;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.EventViewPager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimoutil.time.CMTime;

import java.util.HashMap;
import java.util.Map;

public class DecoTimelineController extends TimedControllerBase implements DecoTimelinePageController.Delegate
{
	/**
	 * Receives this timeline's events. Most calls pass this controller and the page involved, so
	 * the receiver can tell where the event came from.
	 */
	public interface Delegate {
		void DecoTimeline_onChangeDecoGroup(int decoGroup);
		void DecoTimeline_onBtnAdd(@NonNull DecoTimelineController controller, @NonNull DecoTimelinePageController page, @NonNull DecoLayer2 layer);
		void DecoTimeline_onSelectDeco(@NonNull DecoTimelineController controller, @NonNull DecoTimelinePageController page, @NonNull DecoLayer2 layer, @Nullable DecoDurationBase durationBase);
		void DecoTimeline_onSelectActionFrame(@NonNull DecoTimelineController controller, @NonNull DecoTimelinePageController page, @NonNull CMTime time);
		void DecoTimeline_willChangeDecoDuration(@NonNull DecoTimelineController controller, @NonNull DecoTimelinePageController page, @NonNull DecoLayer2 layer, @NonNull DecoDurationBase durationBase);
		void DecoTimeline_isChangingDecoDuration(@NonNull DecoTimelineController controller, @NonNull DecoTimelinePageController page, @NonNull DecoLayer2 layer, @NonNull DecoDurationBase durationBase);
		void DecoTimeline_didChangeDecoDuration(@NonNull DecoTimelineController controller, @NonNull DecoTimelinePageController page, @NonNull DecoLayer2 layer, @NonNull DecoDurationBase durationBase, boolean changed);
    }

    @BindView(R.id.view_pager_deco) EventViewPager mDecoPager;

    private Project mProject = null;
    private ComplexPlayerController mPlayer = null;
	private VLHScrollView mParentScrollView;
	private RouterPagerAdapter mPagerAdapter = null;
	/**
	 * Filled only in configureRouter, so it holds just the pages the pager has created so far,
	 * keyed by position.
	 */
	private SparseArray<DecoTimelinePageController> mMapPages = null;
	private DecoTimelinePageController mEditDecoPage = null;
	private DecoLayer2 mEditDecoLayer = null;
	private DecoDurationBase mEditDecoDuration = null;
	/**
	 * Both indexes are filled in DecoPage_didLoad. A later layer with the same type or id replaces
	 * the earlier entry.
	 */
	private Map<String, DecoLayer2> mMapDecoType2Layer = new HashMap<>();
	private Map<String, DecoLayer2> mMapLayerID2Layer = new HashMap<>();
    private Delegate mDelegate = null;

	/**
	 * Leaves the project, player, delegate, page map and adapter null. Only the four-argument
	 * constructor creates the page map and the adapter.
	 */
	public DecoTimelineController(@Nullable Bundle args) {
        super(args);
    }

    public DecoTimelineController(@NonNull Project project, @NonNull ComplexPlayerController playerController, @NonNull VLHScrollView parentScrollView, @NonNull Delegate delegate) {
        this.mProject = project;
        this.mPlayer = playerController;
        this.mParentScrollView = parentScrollView;
        this.mDelegate = delegate;
        mMapPages = new SparseArray<>();
        mPagerAdapter = new RouterPagerAdapter(this) {
			@Override public void configureRouter(@NonNull Router router, int position) {
				// A router that already has a root keeps its page, so a page is built and mapped
				// once per router.
				if (!router.hasRootController()) {
					DecoTimelinePageController page = new DecoTimelinePageController(position, mPlayer, mParentScrollView, DecoTimelineController.this);
					router.setRoot(RouterTransaction.with(page));
					mMapPages.put(position, page);
				}
			}
			@Override public int getCount() {
				// The page count is fixed, whatever the project holds.
				return DecoUXDef.NUM_DECO_PAGES;
			}
		};
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

		mDecoPager.setLayerType(View.LAYER_TYPE_NONE, null);
		mDecoPager.setPagingEnabled(true);
		// An offscreen limit equal to the page count keeps every page instantiated once created,
		// so the broadcasts below reach all pages rather than just the visible ones.
		mDecoPager.setOffscreenPageLimit(DecoUXDef.NUM_DECO_PAGES);

        mDecoPager.setAdapter(mPagerAdapter);
		mDecoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			// Only a settled page selection notifies the delegate; scroll progress is ignored.
			@Override public void onPageSelected(int position) {
				if (mDelegate != null) {
					mDelegate.DecoTimeline_onChangeDecoGroup(position);
				}
			}
			@Override public void onPageScrollStateChanged(int state) { }
		});
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
		// Detaching the adapter and listener first stops page callbacks. Each page is then cut off
		// from the player and scroll view and released. The map is cleared so later broadcasts
		// loop over nothing.
		mDecoPager.setAdapter(null);
		mDecoPager.setOnPageChangeListener(null);
		for (int i = 0; i < mMapPages.size(); i++) {
			mMapPages.valueAt(i).setPlayer(null);
			mMapPages.valueAt(i).setParentScrollView(null);
			mMapPages.valueAt(i).release();
		}
		mMapPages.clear();
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        // The page map becomes null here, so methods that loop over it must not be called after
        // onDestroy.
        mProject = null;
        mDelegate = null;
        mPlayer = null;
        mParentScrollView = null;
		mMapLayerID2Layer = null;
		mMapDecoType2Layer = null;
		mMapPages = null;
		mPagerAdapter = null;
        super.onDestroy();
    }

    /**
     * Existing pages get the new player now. Pages created later read mPlayer when configureRouter
     * builds them.
     */
    public void setPlayer(ComplexPlayerController mPlayer) {
        this.mPlayer = mPlayer;
		for (int i = 0; i < mMapPages.size(); i++) {
			mMapPages.valueAt(i).setPlayer(mPlayer);
		}
    }

	public void setParentScrollView(VLHScrollView mParentScrollView) {
		this.mParentScrollView = mParentScrollView;
		for (int i = 0; i < mMapPages.size(); i++) {
			mMapPages.valueAt(i).setParentScrollView(this.mParentScrollView);
		}
	}

	@Nullable
	public DecoLayer2 getDecoLayerByID(@NonNull String layerID) {
		return mMapLayerID2Layer.get(layerID);
	}

	@Nullable
	public DecoLayer2 getDecoLayerByType(@NonNull String decoType) {
		return mMapDecoType2Layer.get(decoType);
	}

	public void setScrollXPos(float xPos) {
		// Skipped once the view is gone, because the pages have been released and the map cleared.
		if (isViewDestroyed()) return;
		for (int i = 0; i < mMapPages.size(); i++) {
			mMapPages.valueAt(i).setScrollXPos(xPos);
		}
	}

	public void setCurrentPageNo(int pageNo) {
		// Avoids restarting a smooth scroll when the pager is already on the requested page.
		if (mDecoPager.getCurrentItem() != pageNo) {
			mDecoPager.setCurrentItem(pageNo, true);
		}
	}

	public int getCurrentPageNo() {
		return mDecoPager.getCurrentItem();
	}

	@Override
	public void updateToTime(@NonNull CMTime time) {
		if (isViewDestroyed()) return;
		super.updateToTime(time);
		for (int i = 0; i < mMapPages.size(); i++) {
			mMapPages.valueAt(i).updateToTime(time);
		}
	}

	@Override
	public void updateState() {
		if (isViewDestroyed()) return;
		super.updateState();
		for (int i = 0; i < mMapPages.size(); i++) {
			mMapPages.valueAt(i).updateState();
		}
	}

	public void updateDeco(DecoData deco) {
		if (deco == null) return;
		// Decos whose layer was never indexed, because its page has not loaded or the layer is
		// unavailable, are silently ignored.
		DecoLayer2 layer = getDecoLayerByID(deco.getLayerID());
		if (layer != null) {
			layer.updateDeco(deco);
		}
	}

	public void helpFadeOut() {
		for (int i = 0; i < mMapPages.size(); i++) {
			mMapPages.valueAt(i).helpFadeOut();
		}
	}

	public void helpFadeIn() {
		for (int i = 0; i < mMapPages.size(); i++) {
			mMapPages.valueAt(i).helpFadeIn();
		}
	}

	public void removeHelp() {
		for (int i = 0; i < mMapPages.size(); i++) {
			mMapPages.valueAt(i).removeHelp();
		}
	}

	public void enterDecoEditMode(@NonNull DecoLayer2 editDecoLayer, @NonNull DecoData editDecoData) {
		// Switches pages in two steps. First it uses the layer's own page number, then the number
		// of the page found to contain the layer. The layer must belong to a loaded page, since
		// the lookup result is used without a null check.
		setCurrentPageNo(editDecoLayer.getDecoPageNo());
		mEditDecoLayer = editDecoLayer;
		mEditDecoPage = pageControllerForDecoLayer(editDecoLayer);
		mEditDecoDuration = editDecoLayer.decoDuration(editDecoData);
		setCurrentPageNo(mEditDecoPage.getPageNo());
		mEditDecoPage.enterDecoEditMode(editDecoLayer, editDecoData);
		// Paging stays locked so the user cannot swipe away from the page being edited until
		// exitEditMode.
		mDecoPager.setPagingEnabled(false);
	}

	public void exitEditMode() {
		// Must follow enterDecoEditMode, because the edit page is used without a null check.
		mEditDecoPage.exitEditMode();
		mEditDecoPage = null;
		mEditDecoLayer = null;
		mEditDecoDuration = null;
		mDecoPager.setPagingEnabled(true);
	}

	public DecoLayer2 getEditDecoLayer() {
		return mEditDecoLayer;
	}

	public DecoDurationBase getEditDecoDuration() {
		return mEditDecoDuration;
	}

	@Nullable
	private DecoTimelinePageController pageControllerForDecoLayer(@NonNull DecoLayer2 layer) {
		for (int i = 0; i < mMapPages.size(); i++) {
			DecoTimelinePageController page = mMapPages.valueAt(i);
			if (page.containsDecoLayer(layer)) {
				return page;
			}
		}
		return null;
	}

	// DecoTimelinePageController.Delegate Methods.
	@Override
	public void DecoPage_didLoad(@NonNull DecoTimelinePageController controller) {
		// A newly loaded page missed earlier broadcasts, so it is synced to the current scroll
		// offset and player time before its layers are filled.
		controller.setScrollXPos(mParentScrollView.getScrollX());
		controller.updateToTime(mPlayer.getCurrentTime());
		for (DecoLayer2 layer : controller.getDecoLayerList()) {
			// Unavailable layers are neither indexed nor filled.
			if (!layer.isAvailable()) continue;
			mMapDecoType2Layer.put(layer.getDecoType(), layer);
			mMapLayerID2Layer.put(layer.getIdentifier(), layer);
			for (DecoData deco : mProject.decoDataListByType(layer.getDecoType())) {
				// The list is fetched by type, and each deco's type is checked again, so only
				// decos whose type() exactly equals the layer's type are added.
				if (layer.getDecoType().equals(deco.type())) {
					layer.addDeco(deco);
				}
			}
		}
	}

	@Override
	public void DecoPage_onBtnAdd(@NonNull DecoTimelinePageController controller, @NonNull DecoLayer2 layer) {
		if (mDelegate != null) {
			mDelegate.DecoTimeline_onBtnAdd(this, controller, layer);
		}
	}

	@Override
	public void DecoPage_onSelectDeco(@NonNull DecoTimelinePageController controller, @NonNull DecoLayer2 layer, @Nullable DecoDurationBase durationBase) {
		if (mDelegate != null) {
			mDelegate.DecoTimeline_onSelectDeco(this, controller, layer, durationBase);
		}
	}

	@Override
	public void DecoPage_onSelectActionFrame(@NonNull DecoTimelinePageController controller, @NonNull DecoLayer2 layer, @NonNull ActionFrame actionFrame) {
		if (mDelegate != null) {
			// Only the frame's time is passed on; the layer and the frame itself are not
			// forwarded.
			mDelegate.DecoTimeline_onSelectActionFrame(this, controller, actionFrame.mTime);
		}
	}

	@Override
	public void DecoPage_willChangeDecoDuration(@NonNull DecoTimelinePageController controller, @NonNull DecoLayer2 layer, @NonNull DecoDurationBase durationBase) {
		if (mDelegate != null) {
			mDelegate.DecoTimeline_willChangeDecoDuration(this, controller, layer, durationBase);
		}
	}

	@Override
	public void DecoPage_isChangingDecoDuration(@NonNull DecoTimelinePageController controller, @NonNull DecoLayer2 layer, @NonNull DecoDurationBase durationBase) {
		if (mDelegate != null) {
			mDelegate.DecoTimeline_isChangingDecoDuration(this, controller, layer, durationBase);
		}
	}

	@Override
	public void DecoPage_didChangeDecoDuration(@NonNull DecoTimelinePageController controller, @NonNull DecoLayer2 layer, @NonNull DecoDurationBase durationBase, boolean changed) {
		if (mDelegate != null) {
			mDelegate.DecoTimeline_didChangeDecoDuration(this, controller, layer, durationBase, changed);
		}
	}


	@Override
    protected int layoutResID() {
        // The layout must contain view_pager_deco, which the binding below requires.
        return R.layout.controller_deco_timeline;
    }
}
