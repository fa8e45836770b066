/*
 * On process start, stores the application context statically for getAppContext and for
 * VimoModuleInfo. It then has AppConfig load the version and user ID, so AppConfig's getters hold
 * real values once onCreate returns.
 */
package com.alrivia.videointro.videoeditor.intromaker;

import android.app.Application;
import android.content.Context;

import com.syletia.vimomodule.VimoModuleInfo;

public class VimoApplication extends Application {

  private final String Fabric_Preferences = "Fabric_Preferences";
  private final String LAUNCH_COUNT = "launch count";

  private static Context mContext;
  public static Context getAppContext() {
    return mContext;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    mContext = getApplicationContext();

    VimoModuleInfo.context = mContext;

    AppConfig.collectAppConfiguration(mContext);

    initFabric();
  }

  private void initFabric() {
  }
}
