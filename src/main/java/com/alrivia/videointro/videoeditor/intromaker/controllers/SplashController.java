/*
 * Shows the animated logo while it gets storage permission and prepares app-wide resources, then
 * replaces itself with the next screen. After the view is bound, the logo starts and the read and
 * write storage permissions are checked. Once both are held, or the request callback reports a
 * grant, one background thread sets up purchases, managers, folders and the temp folder while a
 * second thread loads deco resources. The semaphore joins them: the first thread blocks until the
 * second releases it, then hands off to the UI thread to navigate. If the permission is refused, a
 * dialog is shown and each of its paths finishes the activity.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.alpha_test.AlphaTestController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPHelper;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.alrivia.videointro.videoeditor.intromaker.manager.DeviceManager;
import com.alrivia.videointro.videoeditor.intromaker.manager.FontManager.FontManager;
import com.syletia.vimomodule.project.ProjectCompat;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimomodule.resourceManager.ImageAssetManager;
import com.syletia.vimomodule.resourceManager.TransitionManager;
import com.syletia.vimoutil.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

public class SplashController extends BaseController {
	/**
	 * Request code that ties requestPermissions to onRequestPermissionsResult; results carrying
	 * any other code are ignored there.
	 */
	private static final int PERMISSION_REQUEST_CODE = 0x101;

	@BindView(R.id.view_logo)
	SWFView mLogoView;

	private static final String LOGO_ASSET_NAME = "indicator/indicator_bubble.swf";
	private static final float LOGO_SCREEN_RATIO = 0.4f;

	/**
	 * Starts with zero permits, so acquireUninterruptibly in the loader thread blocks until the
	 * deco thread releases its single permit after DecoManagerFacade.setup returns. A release that
	 * happens first is kept, so it does not matter which of the two threads finishes first.
	 */
	private Semaphore mDecoLoadSema = new Semaphore(0);

	public SplashController() {
		super();
	}

	public SplashController(@Nullable Bundle args) {
		super(args);
	}

	@Override
	protected int layoutResID() {
		return R.layout.controller_splash;
	}

	@Override
	protected void onViewBound(View view) {
		super.onViewBound(view);

		loadAndPlayLogo();
		checkAndRequestPermissions();
	}

	@Override
	protected void onDestroyView(@NonNull View view) {
		mLogoView.destroy();
		super.onDestroyView(view);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// Only the first result is checked, which is read storage given the order used in
			// checkAndRequestPermissions. An empty array, which Android delivers when the request
			// is interrupted, counts as a refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadAppResourcesInBackground();
			} else {
				showExitDialog();
			}
		}
	}

	private void checkAndRequestPermissions() {
		Context context = getApplicationContext();

		boolean permissionReadGranted = (ContextCompat.checkSelfPermission(context,
				Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
		boolean permissionWriteGranted = (ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

		// Both permissions must already be held to skip the request; if only one is held, both are
		// requested again and the callback decides.
		if (permissionReadGranted && permissionWriteGranted) {
			loadAppResourcesInBackground();
		} else {
			String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE };
			requestPermissions(permissions, PERMISSION_REQUEST_CODE);
		}
	}

	private void loadAppResourcesInBackground() {
		// load in the background
		final Context context = getApplicationContext();

		// Runs on the calling thread before the worker starts, so the localized untitled-project
		// name is in place before ProjectCompat and ProjectManager are set up on the worker.
		ProjectKey.INSTANCE.setPROJECT_DEFAULT_DISPLAY_NAME(context.getResources().getString(R.string.project_display_name_untitled));

		new Thread(() -> {
			// 1. setup iap product
			IAPProduct.shared().setup(context);
			IAPHelper.sharedManager().requestIAPPrice();

			// 2. load deco resources
			loadDecoResourcesInBGThread();

			// 3. setup resource manager
			TransitionManager.INSTANCE.setup(context);
			FontManager.shared().setup(context);
			ImageAssetManager.shared().setup();
			DecoSoundManager2.shared().setup(context);
			ProjectCompat.shared().setup(context);
			ProjectManager.shared();

			// 4. ensure directories of VLLO & output
			File dirVLLO = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
					"VLLO");

			// mkdirs also creates any missing parents of the public Movies folder.
			if (!dirVLLO.exists()) {
				dirVLLO.mkdirs();
			}

			// The app files directory already exists, so a single mkdir is enough for this
			// one-level folder.
			File dirOutput = new File(context.getFilesDir() + File.separator + "output");
			if (!dirOutput.exists()) {
				dirOutput.mkdir();
			}

			// 5. clear temp folder
			FileUtil.clearTempFolder(context);

			// 6. wait for deco resources, then next screen
			mDecoLoadSema.acquireUninterruptibly();
			// Reached only after both threads are done; this is still the worker thread, so
			// showNextScreen posts its navigation to the UI thread.
			showNextScreen();
		}, "loadAppResourceThread").start();
	}

	private void loadDecoResourcesInBGThread() {
		// Load DecoManager objects
		new Thread(() -> {
			// Runs in parallel with steps 3 to 5 of the loader thread, which only waits for it at
			// step 6.
			DecoManagerFacade.setup();

			mDecoLoadSema.release();
		}, "ThreadLoadDecoResource").start();
	}

	private void showNextScreen() {
		// The first check avoids calling getActivity() after the view is gone. The second check,
		// inside the posted task, covers a view destroyed while the task waited in the UI queue.
		if (isViewDestroyed()) {
			return;
		}

		getActivity().runOnUiThread(() -> {
			if (isViewDestroyed()) {
				return;
			}

			// With the alpha-test flag on, the test screen is pushed on top and this controller
			// stays in the back stack; otherwise the main menu replaces it.
			if (AppConfig.VLLO_ENABLE_ALPHA_TEST) {
				getRouter().pushController(RouterTransaction.with(new AlphaTestController()));
			} else {
				showMainMenuScreen();
			}
		});
	}

	private void showEventSplashScreen() {
 		final Router router = getRouter();
		router.replaceTopController(RouterTransaction.with(new EventSplashController()).pushChangeHandler(
				new FadeChangeHandler()).popChangeHandler(new FadeChangeHandler()).tag("MainMenuController"));
	}

	/**
	 * replaceTopController removes this controller, so pressing back from the main menu does not
	 * return to the splash.
	 */
	private void showMainMenuScreen() {
		final Router router = getRouter();
		// Replace current(this) controller with the main menu controller.
		router.replaceTopController(RouterTransaction.with(new MainMenuController())
				.pushChangeHandler(new FadeChangeHandler()).popChangeHandler(new FadeChangeHandler())
				.tag("MainMenuController"));
	}

	private void loadAndPlayLogo() {
		// The logo is a square sized at 40% of the shorter screen side. For a 1080 px short side
		// it is 432 px, and it is raised by 20% of that, 86.4 px, above its laid-out position.
		int screenMinLen = (int) (LOGO_SCREEN_RATIO * DeviceManager.shared().getScreenMinSideInPx());

		// Set logo view size
		ViewGroup.LayoutParams layoutParams = mLogoView.getLayoutParams();
		layoutParams.width = screenMinLen;
		layoutParams.height = screenMinLen;
		mLogoView.setLayoutParams(layoutParams);
		mLogoView.setTranslationY(-screenMinLen * 0.20f);

		// If the asset cannot be opened, the error is only logged; onViewBound still goes on to
		// the permission check, so loading is not blocked by a missing logo.
		try {
			// Get SWF file from asset
			InputStream stream = getApplicationContext().getAssets().open(LOGO_ASSET_NAME);
			mLogoView.initWithInputStream(stream, null);
			stream.close();

			// Start animation
			mLogoView.getSwfController().setRepeat(true); // Set repeat option
			mLogoView.getSwfController().start(); // Start animation
		} catch (IOException e) {
			Log.d("choi", "Exception at onCreate()");
			e.printStackTrace();
		}
	}

	private void showExitDialog() {
		String title = getResources().getString(R.string.no_permission_title);
		String description = getResources().getString(R.string.no_permission_desc);
		String[] btnTitles = { getResources().getString(R.string.common_exit) };

		// Both the exit button and cancelling the dialog finish the activity, so the app cannot
		// continue without the permission.
		DialogController dialog = new DialogController(title, description, btnTitles, new DialogController.Delegate() {
			@Override
			public void onBtnClick(DialogController dialogController, int btnIndex) {
				getActivity().finish();
			}

			@Override
			public void onCancel(DialogController dialogController) {
				getActivity().finish();
			}
		});

		getRouter().pushController(RouterTransaction.with(dialog).pushChangeHandler(new FadeChangeHandler(false))
				.popChangeHandler(new FadeChangeHandler()));
	}
}
