/*
 * Launches the main activity through AppStart, which answers the storage permission request with
 * Allow, and checks that the first screen on top is the splash or already the main menu. It then
 * runs the app until the main menu is on top and its view is shown, saving a screenshot at each of
 * the two steps.
 */
package com.alrivia.videointro.videoeditor.intromaker;

import static org.junit.Assert.assertTrue;

import com.alrivia.videointro.videoeditor.intromaker.controllers.MainMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.SplashController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: VimoMainActivity shows the splash, asks for storage, loads, then shows the main menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VimoMainActivityTest {
  @Test
  public void startReachesMainMenu() throws Exception {
    AppStart app = AppStart.launch();
    // Loading may finish while launch idles the main looper, so either controller is accepted on
    // top.
    assertTrue(app.top() instanceof SplashController || app.top() instanceof MainMenuController);
    app.screenshot("1-splash");
    app.waitFor(() -> app.top() instanceof MainMenuController);
    app.screenshot("2-main-menu");
    assertTrue(app.top().getView().isShown());
  }
}
