/*
 * Base for Conductor controllers. It inflates the layout the subclass names, binds ButterKnife
 * views to it, then calls the onViewBound hook. Each controller also carries a string-keyed tag
 * map and an interaction-lock flag, and a Handler can clear that lock after a delay. onDestroyView
 * cancels pending callbacks, reopens interaction and unbinds views. onDestroy drops the map and
 * the handler, after which tag calls do nothing or return null.
 */
package com.alrivia.videointro.videoeditor.intromaker;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bluelinelabs.conductor.Controller;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseController extends Controller {

  public static final long DEFAULT_INTERACTION_LOCK_DURATION = 100;

  private Handler mHandler;
  private boolean mIsInteractive = true;
  private Map<String, Object> mTagMap = null;
  private Unbinder mUnbinder = null;
  private boolean mTouchEnabled = true;

  protected abstract int layoutResID();

  protected void onViewBound(View view) {
  }

  public BaseController() {
    mTagMap = new HashMap<>();
    mHandler = new Handler();
  }

  public BaseController(@Nullable Bundle args) {
    super(args);
    mTagMap = new HashMap<>();
    mHandler = new Handler();
  }

  @NonNull
  @Override
  protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
    // With false, the inflated view comes back unattached; the container only supplies layout
    // parameters.
    View view =  inflater.inflate(layoutResID(), container, false);
    mUnbinder = ButterKnife.bind(this, view);
    onViewBound(view);
    return view;
  }

  @Override
  protected void onDestroyView(@NonNull View view) {
    // Cancels pending delayed unlocks so none fires after the view is gone. The flag is then
    // forced open so a recreated view starts interactive.
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
    }

    enableInteraction(true);
    // mUnbinder is the binder from onCreateView; unbinding releases the bound view fields.
    mUnbinder.unbind();
    mUnbinder = null;

    super.onDestroyView(view);
  }

  @Override
  protected void onDestroy() {
    mTagMap = null;

    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
      mHandler = null;
    }

    super.onDestroy();
  }

  /**
   * Any one of the four conditions makes this true.
   */
  public boolean isViewDestroyed() {
    boolean isDestroyed = isDestroyed();
    boolean isBeingDestroyed = isBeingDestroyed();
    boolean noView = getView() == null;
    boolean noActivity = getActivity() == null;

    return isDestroyed || isBeingDestroyed || noView || noActivity;
  }

  /**
   * A null obj removes the key. A null key, or a call after onDestroy, is ignored.
   */
  public void setTag(String key, Object obj) {
    if (key != null && mTagMap != null) {
      if (obj != null) {
        mTagMap.put(key, obj);
      } else {
        mTagMap.remove(key);
      }
    }
  }

  public Object getTag(String key) {
    if (key != null && mTagMap != null) {
      return mTagMap.get(key);
    } else {
      return null;
    }
  }

  public boolean isInteractionEnabled() {
    return mIsInteractive;
  }

  public void enableInteraction(boolean enable) {
    mIsInteractive = enable;
  }

  /**
   * Always leaves interaction locked, but returns true only to the caller that found it open. A
   * second caller gets false until unlockInteraction.
   */
  public synchronized boolean lockInteraction() {
    if (isInteractionEnabled()) {
      enableInteraction(false);
      return true;
    } else {
      enableInteraction(false);
      return false;
    }
  }

  /**
   * Only the caller that takes the lock schedules the reopen after duration ms. If it is already
   * locked, no timer is added and false is returned.
   */
  public synchronized boolean lockInteractionForDuration(long duration) {
    if (isInteractionEnabled()) {
      enableInteraction(false);
      mHandler.postDelayed(() -> enableInteraction(true), duration);
      return true;
    } else {
      enableInteraction(false);
      return false;
    }
  }

  public synchronized void unlockInteraction() {
    enableInteraction(true);
  }

  public void update() {

  }
}
