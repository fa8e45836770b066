/*
 * Drives a settings panel for a mosaic decoration, with buttons that choose blur or pixel type and
 * oval or rect shape. A tap does not change the data itself; it only passes the matching
 * FxMosaicData constant to the Delegate. Button focus is read back from the held FxMosaicData in
 * updateState. Done ends the panel through Delegate.onFinish with true, and an unhandled back ends
 * it with false.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.mosaic_submenu

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import butterknife.BindView
import butterknife.OnClick

import com.alrivia.videointro.videoeditor.intromaker.R
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData

class DecoMosaicSubmenuController : TimedControllerBase {
  private var mDelegate: Delegate? = null
  private var fxMosaicData: FxMosaicData? = null
  /**
   * Height in pixels of the blank spacer above the panel, applied when the view is bound.
   */
  private var topSpace = 0

  constructor(topSpace: Int, decoData: FxMosaicData, delegate: Delegate) : super() {
    this.topSpace = topSpace
    this.fxMosaicData = decoData
    mDelegate = delegate
  }

  /**
   * This constructor leaves the delegate and data null and topSpace zero, so taps reach nobody, no
   * button is focused and the spacer has no height.
   */
  constructor(bundle: Bundle?) : super(bundle)

  @BindView(R.id.view_top_space)
  lateinit var mViewTopSpace: View

  override fun onViewBound(view: View?) {
    super.onViewBound(view)

    // Sets new layout params on every bind, so the spacer fills the parent's width and is exactly
    // topSpace tall.
    mViewTopSpace.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.topSpace)
  }

  override fun onAttach(view: View) {
    super.onAttach(view)
    // Calls the base update() on every attach, so the panel is refreshed each time it is shown.
    update()
  }

  override fun onDestroyView(view: View) {
    super.onDestroyView(view)
  }

  override fun onDestroy() {
    // Clearing both references makes any later tap or refresh find null and do nothing.
    mDelegate = null
    fxMosaicData = null
    super.onDestroy()
  }

  override fun layoutResID(): Int {
    return R.layout.controller_deco_submenu_mosaic_settings
  }

  override fun handleBack(): Boolean {
    // Back counts as a cancel only when the base class does not consume it, and it is reported as
    // handled either way.
    if (super.handleBack() == false) {
      mDelegate?.onFinish(this, false)
    }

    return true
  }

  @OnClick(R.id.btn_done)
  protected fun onBtnDone() {
    // Taps made while interaction is disabled are dropped, as in each button handler below.
    if (isInteractionEnabled() == false) return
    mDelegate?.let {
      it.onFinish(this, true)
    }
  }

  @BindView(R.id.btn_type_blur)
  lateinit var mBtnTypeBlur: DRImageTextButton2

  @BindView(R.id.btn_type_pixel)
  lateinit var mBtnTypePixel: DRImageTextButton2

  @OnClick(R.id.btn_type_blur)
  protected fun onBtnTypeBlur() {
    if (isInteractionEnabled() == false) return
    mDelegate?.let {
      it.onChangeMosaicType(this, FxMosaicData.TYPE_BLUR)
    }
  }

  @OnClick(R.id.btn_type_pixel)
  protected fun onBtnTypePixel() {
    if (isInteractionEnabled() == false) return
    mDelegate?.let {
      it.onChangeMosaicType(this, FxMosaicData.TYPE_PIXEL)
    }
  }


  @BindView(R.id.btn_shape_oval)
  lateinit var mBtnShapeOval: DRImageTextButton2

  @BindView(R.id.btn_shape_rect)
  lateinit var mBtnShapeRect: DRImageTextButton2

  @OnClick(R.id.btn_shape_oval)
  protected fun onBtnShapeOval() {
    if (isInteractionEnabled() == false) return
    mDelegate?.let {
      it.onChangeMosaicShape(this, FxMosaicData.SHAPE_OVAL)
    }
  }

  @OnClick(R.id.btn_shape_rect)
  protected fun onBtnShapeRect() {
    if (isInteractionEnabled() == false) return
    mDelegate?.let {
      it.onChangeMosaicShape(this, FxMosaicData.SHAPE_RECT)
    }
  }

  override fun updateState() {
    // Returns before touching the bound buttons once the view has been destroyed.
    if (isViewDestroyed()) return

    super.updateState()

    // A type or shape other than these constants leaves both buttons of that group unfocused.
    fxMosaicData?.let { fxMosaicData ->
      mBtnTypeBlur.setFocus(fxMosaicData.mMosaicType == FxMosaicData.TYPE_BLUR)
      mBtnTypePixel.setFocus(fxMosaicData.mMosaicType == FxMosaicData.TYPE_PIXEL)

      mBtnShapeOval.setFocus(fxMosaicData.mMosaicShape == FxMosaicData.SHAPE_OVAL)
      mBtnShapeRect.setFocus(fxMosaicData.mMosaicShape == FxMosaicData.SHAPE_RECT)
    }
  }

  /**
   * Each callback receives this controller first, and type and shape arrive as FxMosaicData
   * constants.
   */
  interface Delegate {
    fun onFinish(controller: DecoMosaicSubmenuController, complete: Boolean)

    fun onChangeMosaicType(controller: DecoMosaicSubmenuController, type: Int)
    fun onChangeMosaicShape(controller: DecoMosaicSubmenuController, shape: Int)
  }
}
