/*
 * Export settings screen for a project, covering format, resolution, frame rate, motion-photo
 * duration and watermark. When the view is bound, it shows a wait indicator and probes the device
 * on a worker thread. That probe combines a codec test at each resolution with a duration-based
 * size limit. Back on the UI thread, it fills defaults into the shared ExportInfo and builds the
 * option rows. Each user choice goes through a setter that writes ExportInfo and repaints the
 * matching labels. Export adds a watermark deco to the project if needed and pushes the generation
 * screen, whose callbacks remove the deco and restore the motion-photo duration.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.graphics.Color;
import android.media.MediaCodec;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.selvatix.swfinterface.SWFController;
import com.selvatix.swfinterface.SWFView;
import com.flagstone.transform.Movie;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.ProjectHelper;
import com.alrivia.videointro.videoeditor.intromaker.export_ui.ExportInfo;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.syletia.vimomodule.VMMediaFramework.VMMediaBase;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMVideoItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.deco.DecoHelper;
import com.syletia.vimomodule.deco.Overlay.Actor.ActorData;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.renderer.VideoRendererGL;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimomodule.utils.TestAudioPlayer;
import com.syletia.vimomodule.utils.VMMediaHelper;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGSize;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Locale;

public class ExportController extends BaseController {
	/**
	 * Alpha for resolution rows whose mode ExportInfo reports as unsupported, so they look
	 * disabled while staying visible.
	 */
	private static final float DISABLED_ALPHA = 0.3F;

	@BindView(R.id.view_format_option) protected ViewGroup mFormatTitleView;
	@BindView(R.id.view_resolution_option) protected ViewGroup mResTitleView;
	@BindView(R.id.view_fps_option) protected ViewGroup mFPSTitleView;
	@BindView(R.id.view_time_option) protected ViewGroup mTimeTitleView;
	@BindView(R.id.view_watermark_option) protected ViewGroup mWaterTitleView;
	@BindView(R.id.view_remove_ads_option) protected ViewGroup mRemoveAdsView;
	@BindView(R.id.view_remove_watermark_option) protected ViewGroup mWaterRemoveView;
	@BindView(R.id.view_resolution_detail) protected ViewGroup mResDetailView;
	@BindView(R.id.view_fps_detail) protected ViewGroup mFPSDetailView;
	@BindView(R.id.view_watermark_detail) protected ViewGroup mWaterDetailView;
	@BindView(R.id.ruler_duration) protected RulerView mRulerDuration;


	@BindView(R.id.tv_current_resolution) protected TextView mResSelectTv;
	@BindView(R.id.tv_current_fps) protected TextView mTvCurrentFPS;
	@BindView(R.id.tv_current_time) protected TextView mTimeSelectTv;
	@BindView(R.id.tv_watermark_state) protected TextView mWaterSelectTv;
	@BindView(R.id.tv_watermark_on) protected TextView mWaterOnTv;
	@BindView(R.id.tv_watermark_off) protected TextView mWaterOffTv;
	@BindView(R.id.tv_watermark_price) protected TextView mWaterPriceTv;
	@BindView(R.id.tv_remove_ads_price) protected TextView mTvRemoveAdsPrice;

	@BindView(R.id.tv_resolution_low_title) protected TextView mTvResLowTitle;
	@BindView(R.id.tv_resolution_low_value) protected TextView mTvResLowValue;
	@BindView(R.id.tv_resolution_medium_title) protected TextView mTvResMediumTitle;
	@BindView(R.id.tv_resolution_medium_value) protected TextView mTvResMediumValue;
	@BindView(R.id.tv_resolution_high_title) protected TextView mTvResHighTitle;
	@BindView(R.id.tv_resolution_high_value) protected TextView mTvResHighValue;
	@BindView(R.id.tv_resolution_qhd_title) protected TextView mTvResQHDTitle;
	@BindView(R.id.tv_resolution_qhd_value) protected TextView mTvResQHDValue;
	@BindView(R.id.tv_resolution_uhd_title) protected TextView mTvRes4KTitle;
	@BindView(R.id.tv_resolution_uhd_value) protected TextView mTvRes4KValue;
	/**
	 * Filled in configureUI_Part1 so that setResolution can reset all five rows to white before
	 * highlighting one; they must exist before any setResolution call.
	 */
	private TextView[] mTvResTitles;
	private TextView[] mTvResValues;

	@BindView(R.id.tv_fps_18_value) protected TextView mTvFPS18Value;
	@BindView(R.id.tv_fps_24_value) protected TextView mTvFPS24Value;
	@BindView(R.id.tv_fps_25_value) protected TextView mTvFPS25Value;
	@BindView(R.id.tv_fps_30_value) protected TextView mTvFPS30Value;

	@BindView(R.id.tv_fps_18_title) protected TextView mTvFPS18Title;
	@BindView(R.id.tv_fps_24_title) protected TextView mTvFPS24Title;
	@BindView(R.id.tv_fps_25_title) protected TextView mTvFPS25Title;
	@BindView(R.id.tv_fps_30_title) protected TextView mTvFPS30Title;

	/**
	 * Built alongside the resolution arrays, and likewise required by setFPS before its first
	 * call.
	 */
	private TextView[] mTvFPSValues;
	private TextView[] mTvFPSTitles;


	@BindView(R.id.resolution_low) protected ViewGroup mResLowView;
	@BindView(R.id.resolution_medium) protected ViewGroup mResMediumView;
	@BindView(R.id.resolution_high) protected ViewGroup mResHighView;
	@BindView(R.id.resolution_qhd) protected ViewGroup mResQHDView;
	@BindView(R.id.resolution_uhd) protected ViewGroup mResBestView;

	@BindView(R.id.fps_18) protected ViewGroup mFPS18;
	@BindView(R.id.fps_24) protected ViewGroup mFPS24;
	@BindView(R.id.fps_25) protected ViewGroup mFPS25;
	@BindView(R.id.fps_30) protected ViewGroup mFPS30;

	@BindView(R.id.swf_watermark) protected SWFView mWaterOnSwfIcon = null;
	@BindView(R.id.swf_remove_watermark) protected SWFView mWaterRemoveSwfIcon = null;
	@BindView(R.id.iv_icon_time) protected ImageView mTimeIconIv;
	@BindView(R.id.iv_icon_fps) protected ImageView mIvFPSIcon;


	@BindView(R.id.container_wait) protected ViewGroup mContainerWait;
	@BindView(R.id.view_indicator) protected SWFView mWaitIndicator;

	@BindView(R.id.segment_format) protected SegmentedGroup mFormatSegGroup;
	@BindView(R.id.btn_format_video) protected RadioButton mFormatVideoBtn;
	@BindView(R.id.btn_format_gif) protected RadioButton mFormatGifBtn;
	@BindView(R.id.iv_icon_resolution) protected ImageView mResolutionIconIv;
	/**
	 * Holds the deco instance added by addWatermark, so removeWatermark can remove exactly that
	 * one; null means no watermark is currently attached to the project.
	 */
	private ActorData mWatermarkDecoData;

	/**
	 * Tests whether the device can encode at a given size while decoding the project's video. It
	 * creates an AVC encoder at 30 fps and, when there are clips, starts it on an input surface
	 * with a GL renderer. It then configures one decoder play unit on the clip, or two when the
	 * project has two or more clips. The result is fixed inside the constructor and read through
	 * isSupported.
	 */
	private static class MediaCodecCapacityChecker {
		private MediaCodec		mEncoder	= null;

		private VMVideoPlayUnit mVUnit1		= null;
		private VMVideoPlayUnit mVUnit2		= null;
		private VideoRendererGL mRendererGL	= null;

		private VMVideoItem		mVideoItem 	= null;
		private boolean			mSupported 	= false;

		public MediaCodecCapacityChecker(CGSize size, int numOfVideoClips, VisualClip firstVideoClip) {
			mSupported	= false;

			try {
				mEncoder = VMMediaBase.createVideoEncoder("video/avc",
				                                          (int) size.width, (int) size.height,
				                                          30,
				                                          1);
				// A null encoder means this size cannot be encoded; nothing else has been
				// allocated yet, so returning without release is enough.
				if (mEncoder == null) { mSupported = false;	return; }

				// With no video clips there is nothing to decode, so a successful encoder creation
				// alone decides support.
				if (numOfVideoClips == 0) {
					mEncoder.release();
					mSupported	= true;
					return;
				}

				// MediaCodec requires the input surface to be created after configuration and
				// before start, so these two calls must stay in this order.
				Surface surface = mEncoder.createInputSurface();
				mEncoder.start();

				// Width over height; for example, 1920 by 1080 gives about 1.78.
				float aspectRatio = size.width / size.height;
				mRendererGL = new VideoRendererGL(surface, size, 3, aspectRatio);

				// The caller passes the project's largest video clip, so the decoder tested here
				// is the most demanding one.
				mVideoItem = VMMediaHelper.createVideoItemFromVisualClip(firstVideoClip, null);
				mVideoItem.prepareExtractor();

				mVUnit1	= new VMVideoPlayUnit();
				mVUnit1.setMediaItem(mVideoItem);
				mVUnit1.setSurfaceTexture(mRendererGL.pollSurfaceTexture());
				// A failed configure means a decoder cannot run next to the encoder at this size.
				if (mVUnit1.configure() == false) {
					mSupported = false;
					release();
					return;
				}

				if (numOfVideoClips == 1) {
					mSupported	= true;
					release();
					return;
				}

				// The second unit decodes the same item, checking that two decoders can run at
				// once alongside the encoder.
				mVUnit2	= new VMVideoPlayUnit();
				mVUnit2.setMediaItem(mVideoItem);
				mVUnit2.setSurfaceTexture(mRendererGL.pollSurfaceTexture());
				if (mVUnit2.configure() == false) {
					mSupported = false;
					release();
					return;
				}

				mSupported = true;
				release();
			}
			catch (Exception e) {
				e.printStackTrace();
				mSupported = false;
				release();
			}
		}

		/**
		 * Frees resources in a fixed order: encoder, play units, renderer, then the video item.
		 * Each field is nulled after release, so a second call does nothing.
		 */
		public void release() {
			if (mEncoder != null) {
				mEncoder.release();
				mEncoder = null;
			}

			if (mVUnit1 != null) {
				// Each unit's surface texture goes back to the renderer before the unit is
				// released and before the renderer is destroyed below. mRendererGL is non-null
				// here because units are only created after it.
				mRendererGL.reclaimSurfaceTexture(mVUnit1.getSurfaceTexture());

				mVUnit1.release();
				mVUnit1 = null;
			}
			if (mVUnit2 != null) {
				mRendererGL.reclaimSurfaceTexture(mVUnit2.getSurfaceTexture());

				mVUnit2.release();
				mVUnit2 = null;
			}

			if (mRendererGL != null) {
				mRendererGL.destroy(null);
				mRendererGL = null;
			}

			if (mVideoItem != null) {
				mVideoItem.release();
				mVideoItem = null;
			}
		}

		public boolean isSupported() { return mSupported; }
	}

	private Project		mProject			= null;
	/**
	 * True for motion-photo projects; controls whether the format and duration options appear and
	 * whether export changes the project's motion-photo duration.
	 */
	private boolean		mIsMotionPhoto;
	private boolean		mIsGreatVideo;
	/**
	 * Passed by reference to VideoGenerationController and ShareController, so the choices made
	 * here are the ones they read.
	 */
	private ExportInfo	mExportInfo;

	public ExportController(@Nullable Bundle args) { super(args); }

	/**
	 * Only this constructor sets the project, its type flags and the ExportInfo; the Bundle
	 * constructor leaves them unset.
	 */
	public ExportController(Project project) {
		mProject	= project;

		// Type flags are worked out once by comparing the project type with the ProjectKey
		// constants.
		mIsMotionPhoto = mProject.getType().compareTo(ProjectKey.INSTANCE.getPROJECT_TYPE_MOTION_PHOTO()) == 0;
		mIsGreatVideo  = mProject.getType().compareTo(ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO()) == 0;

		// ExportInfo is built from the project's aspect ratio, so the sizes it reports for each
		// resolution mode follow that ratio.
		mExportInfo	= new ExportInfo(mProject.getAspectRatio());
	}

	@Override
	protected void onViewBound(@NonNull View view) {
		super.onViewBound(view);
		if (AppConfig.VLLO_TRACE_USER_ACTION) {
			AnswersHelper.currentContentView(AnswersHelper.EXPORT);
		}

		configureUI_Part1();
		setupWaitScreen();
		showWaitScreen();
		checkDeviceInBackground(new Runnable() {
			@Override
			public void run() {
				// setupConfig needs mVideoMaxResMode from the probe, and Part2 needs the values
				// setupConfig writes, hence this order.
				setupConfig();
				configureUI_Part2();
				hideWaitScreen();
			}
		});
	}

	@Override
	protected void onAttach(@NonNull View view) {
		super.onAttach(view);

		// Refreshes the purchase-dependent rows each time the screen is attached, for example
		// after returning from a store screen.
		update();
	}

	@Override
	protected void onDetach(@NonNull View view) {
		super.onDetach(view);
	}

	@Override
	protected void onDestroyView(@NonNull View view) {
		// releaseWaitScreen nulls the indicator, which is why show and hide check it for null.
		releaseWaitScreen();
		mRulerDuration.destroy();
		mWaterOnSwfIcon.destroy();
		mWaterRemoveSwfIcon.destroy();

		super.onDestroyView(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int layoutResID() { return R.layout.controller_export; }

	/**
	 * Sets defaults from the probed maximum. Video resolution is capped at mode 2, so a device
	 * whose maximum is 4 starts at 2, a maximum of 1 gives 1, and anything else gives 0. It also
	 * sets GIF mode 1, 30 fps, 5 seconds, and the watermark off (1) only when the watermark
	 * product is available.
	 */
	private void setupConfig() {
		// Format 0 is video, as onBtnFormatVideo and isVideoFormat use it.
		mExportInfo.mMediaFormat = 0;

		switch (mExportInfo.mVideoMaxResMode) {
			case 2:
			case 3:
			case 4:
				mExportInfo.mVideoCurResMode = 2;
				break;
			case 1:
				mExportInfo.mVideoCurResMode = 1;
				break;
			default:
				mExportInfo.mVideoCurResMode = 0;
				break;
		}
		mExportInfo.mGIFCurResMode = 1;
		// Called after both the video and GIF modes are set, so the output size reflects the
		// current format.
		mExportInfo.updateOutputSize();

		mExportInfo.mVideoFPS 	= 30;
		mExportInfo.mDuration = 5.0f;

		// Option 0 means watermark on and 1 means off, matching setWatermark and addWatermark.
		if( IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.watermark")){
			mExportInfo.mWatermarkOption 	= 1;
		} else {
			mExportInfo.mWatermarkOption	= 0;
		}
	}

	private void configureUI_Part1() {
		mTvResTitles	= new TextView[] { mTvResLowTitle, mTvResMediumTitle, mTvResHighTitle, mTvResQHDTitle, mTvRes4KTitle };
		mTvResValues	= new TextView[] { mTvResLowValue, mTvResMediumValue, mTvResHighValue, mTvResQHDValue, mTvRes4KValue };

		mTvFPSTitles	= new TextView[] { mTvFPS18Title, mTvFPS24Title, mTvFPS25Title, mTvFPS30Title };
		mTvFPSValues	= new TextView[] { mTvFPS18Value, mTvFPS24Value, mTvFPS25Value, mTvFPS30Value };

		// Format choice and duration ruler apply only to motion-photo projects.
		if(mIsMotionPhoto) {
			mFormatTitleView.setVisibility(View.VISIBLE);
			mTimeTitleView.setVisibility(View.VISIBLE);
		}
		else {
			mFormatTitleView.setVisibility(View.GONE);
			mTimeTitleView.setVisibility(View.GONE);
		}

		// When the watermark product is available, the on/off toggle is shown; otherwise the row
		// offering to buy its removal, with its price, is shown instead.
		if(IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.watermark")){
			mWaterTitleView.setVisibility(View.VISIBLE);
			mWaterRemoveView.setVisibility(View.GONE);
		} else {
			mWaterTitleView.setVisibility(View.GONE);
			mWaterRemoveView.setVisibility(View.VISIBLE);

			mWaterPriceTv.setText(IAPProduct.shared().getProductPrice("com.alrivia.videointro.videoeditor.intromaker.watermark"));
		}
	}

	/**
	 * Pushes the configured ExportInfo values through the setters so labels, highlights and
	 * ExportInfo agree. setMediaFormat must come before setResolution, because setResolution
	 * writes to the video or GIF slot according to the current format.
	 */
	private void configureUI_Part2() {
		if(mIsMotionPhoto) {
			mFormatSegGroup.setSelected(true);
			mFormatVideoBtn.setChecked(true);
			// The ruler updates the duration continuously while dragging; the will and did
			// callbacks do nothing.
			mRulerDuration.setDelegate(new RulerView.Delegate() {
				@Override
				public void Ruler_willChangeValue(RulerView ruler) {}

				@Override
				public void Ruler_isChangingValue(RulerView ruler, float newValue) {
					setMotionPhotoDuration(newValue);
				}

				@Override
				public void Ruler_didChangeValue(RulerView ruler, float newValue) {}
			});

			// Clamps the current duration into range and initialises the ruler before the other
			// options are applied.
			updateDuration();
		}

		setMediaFormat(mExportInfo.mMediaFormat);
		setResolution(mExportInfo.mVideoCurResMode);
		setFPS(mExportInfo.mVideoFPS);
		setWatermark(mExportInfo.mWatermarkOption);

		updateRemoveAdsOption();
		loadSwfIcon();
		update();
	}

	@Override
	public boolean handleBack() {
		return super.handleBack();
	}

	@OnClick(R.id.btn_cancel)
	protected void onBtnCancel() {
		getRouter().popCurrentController();
	}

	@OnClick(R.id.btn_export)
	protected void onBtnExport() {
		showVideoGenerationScreen();
	}

	/**
	 * For motion photos, the chosen duration in seconds becomes a CMTime at a timescale of
	 * 1,000,000,000 and is written into the project before generation starts.
	 */
	private void showVideoGenerationScreen() {
		if(mIsMotionPhoto) {
			CMTime duration = CMTime.NewWithSeconds(mExportInfo.mDuration, 1000000000L);
			ProjectHelper.setMotionPhotoDuration(mProject, duration);
		}

		// The watermark deco is added to the project only for the length of the export; both
		// delegate callbacks remove it.
		addWatermark();

		VideoGenerationController c =
				new VideoGenerationController(mProject,
				                              mExportInfo,
				                              new VideoGenerationController.Delegate() {
					                              @Override
					                              public void onComplete(VideoGenerationController controller) {
						                              removeWatermark();

						                              ShareController c = new ShareController(mProject, mExportInfo);
						                              // The generation screen is replaced by the share
						                              // screen, so going back from sharing returns here
						                              // rather than to generation.
						                              getRouter().replaceTopController(
							                              RouterTransaction.with(c)
							                                               .pushChangeHandler(new HorizontalChangeHandler(false))
							                                               .popChangeHandler(new HorizontalChangeHandler())
						                              );

						                              if(mIsMotionPhoto) {
							                              // The project's motion-photo duration goes back to
							                              // the module default once export finishes.
							                              ProjectHelper.setMotionPhotoDuration(mProject, VimoModuleConfig.MOTION_PHOTO_DEFAULT_PLAY_TIME);
						                              }
					                              }

					                              @Override
					                              public void onCancel(VideoGenerationController controller) {
						                              // Cancel returns to this screen, then undoes the
						                              // watermark and duration changes made before export.
						                              getRouter().popCurrentController();

						                              removeWatermark();
						                              if(mIsMotionPhoto) {
							                              ProjectHelper.setMotionPhotoDuration(mProject, VimoModuleConfig.MOTION_PHOTO_DEFAULT_PLAY_TIME);
						                              }
					                              }
				                              });
		getRouter().pushController(
				RouterTransaction.with(c)
				                 .pushChangeHandler(new HorizontalChangeHandler(false))
				                 .popChangeHandler(new HorizontalChangeHandler())
		);
	}

	/**
	 * setMediaFormat runs first so setResolution writes the GIF mode. Video and GIF each keep
	 * their own remembered resolution, and FPS is skipped because its row is hidden for GIF.
	 */
	@OnClick(R.id.btn_format_gif)
	protected void onBtnFormatGIF() {
		setMediaFormat(1);
		setResolution(mExportInfo.mGIFCurResMode);
		updateDuration();
	}

	@OnClick(R.id.btn_format_video)
	protected void onBtnFormatVideo() {
		setMediaFormat(0);
		setResolution(mExportInfo.mVideoCurResMode);
		setFPS(mExportInfo.mVideoFPS);
		updateDuration();
	}

	/**
	 * Toggles the detail list and rotates the arrow icon to 90 when open and back to 0 when
	 * closed.
	 */
	@OnClick(R.id.view_resolution_option)
	protected void onBtnResolutionOption() {
		if (mResDetailView.getVisibility() == View.VISIBLE) {
			mResDetailView.setVisibility(View.GONE);
			AnimationHelper.animationRotation(mResolutionIconIv, 0, 300, null);
		}
		else {
			mResDetailView.setVisibility(View.VISIBLE);
			AnimationHelper.animationRotation(mResolutionIconIv, 90, 300, null);
		}
	}

	@OnClick(R.id.resolution_low)
	protected void onBtnLowResolution() {
		// Low resolution is always selectable, with no support check.
		setResolution(0);
	}

	@OnClick(R.id.resolution_medium)
	public void onBtnMediumResolution() {
		// Taps on unsupported modes are ignored; configureResolutionUI draws those rows at
		// DISABLED_ALPHA.
		if (mExportInfo.supportVideoResMode(1)) {
			setResolution(1);
		}
	}

	@OnClick(R.id.resolution_high)
	protected void onBtnHighResolution() {
		if (mExportInfo.supportVideoResMode(2)) {
			setResolution(2);
		}
	}

	@OnClick(R.id.resolution_qhd)
	protected void onBtnQHDResolution() {
		if (mExportInfo.supportVideoResMode(3)) {
			setResolution(3);
		}
	}

	@OnClick(R.id.resolution_uhd)
	protected void onBtnBestResolution() {
		if (mExportInfo.supportVideoResMode(4)) {
			setResolution(4);
		}
	}

	@OnClick(R.id.view_fps_option)
	protected void onBtnFPSOption() {
		if (mFPSDetailView.getVisibility() == View.VISIBLE) {
			mFPSDetailView.setVisibility(View.GONE);
			AnimationHelper.animationRotation(mIvFPSIcon, 0, 300, null);
		}
		else {
			mFPSDetailView.setVisibility(View.VISIBLE);
			AnimationHelper.animationRotation(mIvFPSIcon, 90, 300, null);
		}
	}

	@OnClick({ R.id.fps_18, R.id.fps_24, R.id.fps_25, R.id.fps_30 })
	protected void onBtnFPSItem(View view) {
		// Each FPS row's tag must parse as an integer, and only 18, 24, 25 and 30 get a highlight
		// in setFPS.
		setFPS(Integer.valueOf(view.getTag().toString()));
	}

	@OnClick(R.id.view_time_option)
	protected void onBtnTimeOption() {
		if (mRulerDuration.getVisibility() == View.VISIBLE) {
			mRulerDuration.setVisibility(View.GONE);
			AnimationHelper.animationRotation(mTimeIconIv, 0, 300, null);
		}
		else {
			mRulerDuration.setVisibility(View.VISIBLE);
			AnimationHelper.animationRotation(mTimeIconIv, 90, 300, null);
			// The ruler refresh is posted so it runs after the visibility change has been handled.
			mRulerDuration.post(() -> {
				mRulerDuration.update();
			});
		}
	}

	@OnClick(R.id.view_watermark_option)
	protected void onBtnWatermarkOption() {
		if (mWaterDetailView.getVisibility() == View.VISIBLE) {
			mWaterDetailView.setVisibility(View.GONE);
		}
		else {
			mWaterDetailView.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.btn_watermark_on)
	protected void onBtnWatermarkOn() {
		// The on button selects option 0 and the off label selects option 1.
		setWatermark(0);
	}

	@OnClick(R.id.tv_watermark_off)
	protected void onBtnWatermarkOff() {
		setWatermark(1);
	}

	@OnClick(R.id.btn_remove_ads)
	protected void onBtnRemoveAds() {
		// After a purchase flow completes, update() re-evaluates the remove-ads and watermark
		// rows.
		StoreController2 controller = new StoreController2("product_nonconsumable_remove_ads", new StoreController2.Delegate() {
			@Override
			public void onComplete(StoreController2 controller) { update(); }
		});
		getRouter().pushController(RouterTransaction.with(controller)
		                                            .pushChangeHandler(new FadeChangeHandler(false))
		                                            .popChangeHandler(new FadeChangeHandler()));
	}

	@OnClick(R.id.btn_remove_watermark)
	protected void onBtnRemoveWatermark() {
		StoreController2 controller = new StoreController2("com.alrivia.videointro.videoeditor.intromaker.watermark", new StoreController2.Delegate() {
			@Override
			public void onComplete(StoreController2 controller) {
				update();
			}
		});
		getRouter().pushController(RouterTransaction.with(controller)
		                                            .pushChangeHandler(new FadeChangeHandler(false))
		                                            .popChangeHandler(new FadeChangeHandler()));
	}

	@Override
	public void update() {
		if (isViewDestroyed()) return;
		super.update();

		updateRemoveAdsOption();
		updateWatermarkOption();
	}

	/**
	 * Runs the codec probe on a worker thread, since it creates encoders and decoders. It stores
	 * the lower of the encoder limit and the duration limit as both the maximum and current video
	 * mode, then posts the callback to the UI thread unless the view has been destroyed.
	 */
	private void checkDeviceInBackground(Runnable doneRunnable) {
		new Thread(() -> {
			int supportEncResOption	= maxEncodableResolution();
			int supportRecResOption	= maxRecordableResNotExceeding4GB();

			// For example, an encoder limit of 4 and a duration limit of 2 give 2.
			int resOption = Math.min(supportEncResOption, supportRecResOption);

			mExportInfo.mVideoMaxResMode = resOption;
			mExportInfo.mVideoCurResMode = resOption;

			if (isViewDestroyed()) return;
			if (doneRunnable != null) getActivity().runOnUiThread(doneRunnable);
		}).start();
	}

	/**
	 * Tries resolution modes from the end of VIDEO_RES_MODE_LIST backward and returns the index of
	 * the first one the checker accepts. Each attempt allocates and releases its own codec
	 * resources.
	 */
	private int maxEncodableResolution() {
		int maxSupportedWidth = 0;

		int numOfVideoClips = mProject.numOfVideoClips();

		VisualClip firstVideoClip = mProject.getMaxSizeVideoClip();

		//  We should first check out higher resolution mode
		int resModeList[] = ExportInfo.VIDEO_RES_MODE_LIST;
		for (int resModeIdx = resModeList.length - 1 ; resModeIdx >= 0 ; resModeIdx--) {
			int 	 aResolutionMode = resModeList[resModeIdx];
			CGSize	 aSize			 = mExportInfo.getSize(0, aResolutionMode);

			MediaCodecCapacityChecker  encCheck = new MediaCodecCapacityChecker(aSize, numOfVideoClips, firstVideoClip);
			if (encCheck.isSupported() == true)	return resModeIdx;
		}

		// If no mode passes, the result falls back to 0, the lowest option.
		return maxSupportedWidth;
	}

	/**
	 * Returns the highest index in VIDEO_MAX_TIME_LIST whose seconds limit is at least the project
	 * duration, or 0 if none is. For example, if index 3 allowed 300 seconds and index 2 allowed
	 * 600, a 400-second project would get 2.
	 */
	private int maxRecordableResNotExceeding4GB() {
		int resOption	 = 0;

		// Casting truncates the duration, so 300.9 seconds counts as 300.
		int sec  = (int)mProject.getDuration().getSeconds();
		for (int idx = ExportInfo.VIDEO_MAX_TIME_LIST.length - 1 ; idx >= 0 ; idx--) {
			int maxSec	= ExportInfo.VIDEO_MAX_TIME_LIST[idx];
			if (sec <= maxSec) {
				resOption = idx;
				break;
			}
		}

		return resOption;
	}

	/**
	 * Adds the watermark when the watermark product is unavailable or option 0 (on) is chosen. The
	 * deco spans from zero to the project duration and is scaled for the project's aspect ratio.
	 */
	private void addWatermark() {
		if(!IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.watermark") || mExportInfo.getWatermarkOption() == 0){
			mWatermarkDecoData = (ActorData) DecoHelper.createDecoDataFromAsset(DecoManagerFacade.getWatermarkInfo());
			mWatermarkDecoData.setTimeRange(CMTimeRange.Make(CMTime.kCMTimeZero(), mProject.getDuration()));
			mWatermarkDecoData.setupWatermarkScaleFromViewRatio(mProject.getAspectRatio());
			mProject.addDeco(mWatermarkDecoData);
		}
	}

	/**
	 * Does nothing when no watermark was added, so calling it after an export without a watermark
	 * is harmless.
	 */
	private void removeWatermark() {
		if(mWatermarkDecoData != null) {
			mProject.removeDeco(mWatermarkDecoData, false);
			mWatermarkDecoData = null;
		}
	}

	/**
	 * Both icons play the same watermark movie, each through its own looping controller.
	 */
	private void loadSwfIcon() {
		Movie movieOn = DecoManagerFacade.getWatermarkMovie();

		SWFController onCtrl = new SWFController(movieOn, null);
		mWaterOnSwfIcon.setSwfController(onCtrl);
		onCtrl.setRepeat(true);
		onCtrl.start();

		SWFController offCtrl = new SWFController(movieOn, null);
		mWaterRemoveSwfIcon.setSwfController(offCtrl);
		offCtrl.setRepeat(true);
		offCtrl.start();
	}

	/**
	 * The row is hidden whenever ad mode is off. Otherwise it is shown with the remove-ads price
	 * only if either the watermark or the remove-ads product is available.
	 */
	private void updateRemoveAdsOption() {
		if (AppConfig.AD_MODE_ENABLED == false) {
			mRemoveAdsView.setVisibility(View.GONE);
			return;
		}

		boolean isPurchasedWatermark	= IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.watermark");
		boolean isPurchasedRemoveAds	= IAPProduct.shared().isProductAvailable("product_nonconsumable_remove_ads");
		if (isPurchasedWatermark == false && isPurchasedRemoveAds == false) {
			mRemoveAdsView.setVisibility(View.GONE);
		}
		else {
			mRemoveAdsView.setVisibility(View.VISIBLE);
			mTvRemoveAdsPrice.setText(IAPProduct.shared().getProductPrice("product_nonconsumable_remove_ads"));
		}
	}

	/**
	 * After the watermark purchase becomes available while the purchase row is still shown, it
	 * swaps that row for the toggle and selects option 1 (off). The visibility check makes this
	 * happen only once.
	 */
	private void updateWatermarkOption() {
		if(IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.watermark")){
			if(mWaterRemoveView.getVisibility() == View.VISIBLE){
				mWaterRemoveView.setVisibility(View.GONE);
				mWaterTitleView.setVisibility(View.VISIBLE);

				setWatermark(1);
			}
		}
	}

	/**
	 * Clamps the stored duration into 1 to 30 seconds (for example, 45 becomes 30 and 0.5 becomes
	 * 1), updates the label, and sets the ruler's range and current value.
	 */
	private void updateDuration() {
		float minSecond = 1.0f;
		float maxSecond = 30.0f;
		if(mExportInfo.mMediaFormat == 0){
		}

		float exportDuration = Math.max(1.0f, mExportInfo.mDuration);
		exportDuration = Math.min(30.0f, exportDuration);
		setMotionPhotoDuration(exportDuration);

		// Ruler changes are grouped between beginUpdate and commitUpdate so they apply together.
		mRulerDuration.beginUpdate();
		mRulerDuration.setValueRange(minSecond,maxSecond, 5f, 0.2f);
		mRulerDuration.setCurrentValue(exportDuration);
		mRulerDuration.commitUpdate();
	}

	/**
	 * Rebuilds the resolution rows for the new format; the FPS row shows only for video, and its
	 * detail list starts collapsed either way.
	 */
	private void setMediaFormat(int formatIdx) {
		mExportInfo.mMediaFormat = formatIdx;
		configureResolutionUI();

		if (mExportInfo.isVideoFormat()) {
			mFPSTitleView.setVisibility(View.VISIBLE);
			mFPSDetailView.setVisibility(View.GONE);
		}
		else {
			mFPSTitleView.setVisibility(View.GONE);
			mFPSDetailView.setVisibility(View.GONE);
		}
	}

	/**
	 * Video shows all five rows, dimmed when unsupported, with sizes from format 0. GIF shows only
	 * the first three, with sizes from format 1. Sizes are printed as whole numbers with the
	 * English locale; for example, 1280.0 by 720.0 becomes "1280x720".
	 */
	private void configureResolutionUI() {
		if (mExportInfo.isVideoFormat() == true) {
			mResLowView.setVisibility(View.VISIBLE);
			mResMediumView.setVisibility(View.VISIBLE);
			mResHighView.setVisibility(View.VISIBLE);
			mResQHDView.setVisibility(View.VISIBLE);
			mResBestView.setVisibility(View.VISIBLE);

			mResLowView.setAlpha(mExportInfo.supportVideoResMode(0) ? 1.0f : DISABLED_ALPHA);
			mResMediumView.setAlpha(mExportInfo.supportVideoResMode(1) ? 1.0f : DISABLED_ALPHA);
			mResHighView.setAlpha(mExportInfo.supportVideoResMode(2) ? 1.0f : DISABLED_ALPHA);
			mResQHDView.setAlpha(mExportInfo.supportVideoResMode(3) ? 1.0f : DISABLED_ALPHA);
			mResBestView.setAlpha(mExportInfo.supportVideoResMode(4) ? 1.0f : DISABLED_ALPHA);

			CGSize lowSize = mExportInfo.getSize(0, 0);
			mTvResLowValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int) lowSize.width, (int) lowSize.height));

			CGSize mediumSize = mExportInfo.getSize(0, 1);
			mTvResMediumValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int) mediumSize.width, (int) mediumSize.height));

			CGSize highSize = mExportInfo.getSize(0, 2);
			mTvResHighValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int) highSize.width, (int) highSize.height));

			CGSize qhdSize = mExportInfo.getSize(0, 3);
			mTvResQHDValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int) qhdSize.width, (int) qhdSize.height));

			CGSize uhdSize = mExportInfo.getSize(0, 4);
			mTvRes4KValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int) uhdSize.width, (int) uhdSize.height));
		}
		else if (mExportInfo.isGIFFormat() == true) {
			mResLowView.setVisibility(View.VISIBLE);
			mResMediumView.setVisibility(View.VISIBLE);
			mResHighView.setVisibility(View.VISIBLE);
			mResQHDView.setVisibility(View.GONE);
			mResBestView.setVisibility(View.GONE);

			CGSize lowSize = mExportInfo.getSize(1, 0);
			mTvResLowValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int) lowSize.width, (int) lowSize.height));

			CGSize mediumSize = mExportInfo.getSize(1, 1);
			mTvResMediumValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int) mediumSize.width, (int) mediumSize.height));

			CGSize highSize = mExportInfo.getSize(1, 2);
			mTvResHighValue.setText(String.format(Locale.ENGLISH, "%dx%d", (int) highSize.width, (int) highSize.height));
		}
	}

	/**
	 * Both labels are reset to white so that only the chosen option carries the focus color.
	 */
	private void setWatermark(int watermarkOption) {
		mExportInfo.setWatermarkOption(watermarkOption);

		mWaterOnTv.setTextColor(Color.WHITE);
		mWaterOffTv.setTextColor(Color.WHITE);

		if (watermarkOption == 0) {
			mWaterOnTv.setTextColor(ColorManager.Focus_Color);
			mWaterSelectTv.setText(getResources().getString(R.string.export_watermark_on));
		}
		else {
			mWaterOffTv.setTextColor(ColorManager.Focus_Color);
			mWaterSelectTv.setText(getResources().getString(R.string.export_watermark_off));
		}
	}

	/**
	 * The duration is shown with one decimal followed by the localized seconds suffix; for
	 * example, 12.34 becomes "12.3".
	 */
	private void setMotionPhotoDuration(float duration) {
		mExportInfo.mDuration = duration;
		mTimeSelectTv.setText(String.format(Locale.ENGLISH,"%.1f", duration) + getResources().getString(R.string.export_time_second));
	}

	/**
	 * Writes the video or the GIF resolution slot depending on the current format, then recomputes
	 * the output size. A mode outside 0 to 4 is still stored, but leaves every row white and the
	 * summary text unchanged.
	 */
	private void setResolution(int resMode) {
		if (mExportInfo.isVideoFormat() == true) {
			mExportInfo.mVideoCurResMode = resMode;
		}
		else {
			mExportInfo.mGIFCurResMode = resMode;
		}
		mExportInfo.updateOutputSize();

		for (int idx=0 ; idx < mTvResTitles.length ; idx++) {
			mTvResTitles[idx].setTextColor(Color.WHITE);
		}
		for (int idx=0 ; idx < mTvResValues.length ; idx++) {
			mTvResValues[idx].setTextColor(Color.WHITE);
		}

		switch (resMode) {
			case 0:
				mTvResLowTitle.setTextColor(ColorManager.Focus_Color);
				mTvResLowValue.setTextColor(ColorManager.Focus_Color);
				mResSelectTv.setText(getResources().getString(R.string.export_video_low_resolution));
				break;
			case 1:
				mTvResMediumTitle.setTextColor(ColorManager.Focus_Color);
				mTvResMediumValue.setTextColor(ColorManager.Focus_Color);
				mResSelectTv.setText(getResources().getString(R.string.export_video_medium_resolution));
				break;
			case 2:
				mTvResHighTitle.setTextColor(ColorManager.Focus_Color);
				mTvResHighValue.setTextColor(ColorManager.Focus_Color);
				mResSelectTv.setText(getResources().getString(R.string.export_video_high_resolution));
				break;
			case 3:
				mTvResQHDTitle.setTextColor(ColorManager.Focus_Color);
				mTvResQHDValue.setTextColor(ColorManager.Focus_Color);
				mResSelectTv.setText(getResources().getString(R.string.export_video_high_qhd));
				break;
			case 4:
				mTvRes4KTitle.setTextColor(ColorManager.Focus_Color);
				mTvRes4KValue.setTextColor(ColorManager.Focus_Color);
				mResSelectTv.setText(getResources().getString(R.string.export_video_big_high_resolution));
				break;
		}
	}

	/**
	 * Any fps value is stored and shown in the label, but only 18, 24, 25 and 30 highlight a row.
	 */
	private void setFPS(int fps) {
		mExportInfo.mVideoFPS = fps;

		for (int idx=0 ; idx < mTvFPSTitles.length ; idx++) {
			mTvFPSTitles[idx].setTextColor(Color.WHITE);
		}
		for (int idx=0 ; idx < mTvFPSValues.length ; idx++) {
			mTvFPSValues[idx].setTextColor(Color.WHITE);
		}

		mTvCurrentFPS.setText(String.format(Locale.ENGLISH, "%d fps", fps));
		switch (fps) {
			case 18:
				mTvFPS18Value.setTextColor(ColorManager.Focus_Color);
				mTvFPS18Title.setTextColor(ColorManager.Focus_Color);
				break;
			case 24:
				mTvFPS24Value.setTextColor(ColorManager.Focus_Color);
				mTvFPS24Title.setTextColor(ColorManager.Focus_Color);
				break;
			case 25:
				mTvFPS25Value.setTextColor(ColorManager.Focus_Color);
				mTvFPS25Title.setTextColor(ColorManager.Focus_Color);
				break;
			case 30:
				mTvFPS30Value.setTextColor(ColorManager.Focus_Color);
				mTvFPS30Title.setTextColor(ColorManager.Focus_Color);
				break;
		}
	}

	/**
	 * The indicator is set to loop but not started here; showWaitScreen starts it.
	 */
	private void setupWaitScreen() {
		SWFController indicatorCtrl = new SWFController(DecoManagerFacade.getIndicatorMovie(), null);
		mWaitIndicator.setSwfController(indicatorCtrl);
		indicatorCtrl.setRepeat(true);
	}

	private void showWaitScreen() {
		mContainerWait.setVisibility(View.VISIBLE);
		if (mWaitIndicator != null) {
			mWaitIndicator.getSwfController().start();
		}
	}

	private void hideWaitScreen() {
		if (mWaitIndicator != null) {
			mWaitIndicator.getSwfController().stop();
		}
		mContainerWait.setVisibility(View.GONE);
	}

	/**
	 * Stops and detaches the controller before destroying the view, then nulls the field so show
	 * and hide skip it.
	 */
	private void releaseWaitScreen() {
		if (mWaitIndicator != null) {
			mWaitIndicator.getSwfController().stop();
			mWaitIndicator.setSwfController(null);
			mWaitIndicator.destroy();
			mWaitIndicator = null;
		}
	}

	@OnClick(R.id.btn_test1)
	protected void onBtnTest1() {
		// Plays the project audio through TestAudioPlayer with resampler type 0; the second button
		// does the same with type 1.
		TestAudioPlayer player = new TestAudioPlayer(mProject);
		player.mResamplerType = 0;
		player.start();
	}

	@OnClick(R.id.btn_test2)
	protected void onBtnTest2() {
		TestAudioPlayer player = new TestAudioPlayer(mProject);
		player.mResamplerType = 1;
		player.start();
	}

}
