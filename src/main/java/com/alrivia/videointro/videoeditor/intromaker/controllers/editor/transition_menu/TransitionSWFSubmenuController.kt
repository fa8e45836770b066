/*
 * Shows one pack's transitions as a horizontal list of looping SWF previews and reports the user's
 * pick to a delegate. The pack, current transition and delegate come from the three-argument
 * constructor. Binding the view builds the adapter, each attach calls update, and updateState
 * redraws the rows and scrolls to the current transition. Each row compares its item's name with
 * the current transition's type to decide whether to show its focus frame, and the shared playSWF
 * flag decides whether its preview runs or stops. A tap marks the old and new rows changed, then
 * passes the tapped name and default duration to the delegate.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvatix.swfinterface.SWFController
import com.selvatix.swfinterface.SWFView
import com.alrivia.videointro.videoeditor.intromaker.R
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase
import com.alrivia.videointro.videoeditor.intromaker.editor.EditorNotiHelper
import com.syletia.vimomodule.clip.transition.VisualClipTransition
import com.syletia.vimomodule.resourceManager.AssetCacheManager
import com.syletia.vimomodule.resourceManager.AssetCommonAccess
import com.syletia.vimomodule.resourceManager.TransitionInfo
import com.syletia.vimomodule.resourceManager.TransitionManager
import com.syletia.vimomodule.resourceManager.TransitionPack

@Suppress("PrivatePropertyName")
class TransitionSWFSubmenuController : TimedControllerBase, TransitionSubmenuInterface {
    //region * Variables
    private var curPack: TransitionPack? = null
    /**
     * Its mType is matched against item names to find and mark the selected row, and
     * setTransitionObject replaces it.
     */
    private var curTransition: VisualClipTransition? = null

    @BindView(R.id.rv_trans_items)
    protected lateinit var rvItems: RecyclerView

    private var rvAdapter: RecyclerView.Adapter<TransSWFItemViewHolder>? = null

    /**
     * Read on every row bind in setTransInfo: true starts that row's preview, false stops it.
     */
    private var playSWF = true

    //endregion
    //region * Construction/Binding
    constructor() : super()

    constructor(bundle: Bundle) : super(bundle)

    /**
     * The other constructors leave pack, transition and delegate null, yet the adapter and
     * updateState read curPack and curTransition with !!, so those two must be set before the view
     * is bound.
     */
    constructor(pack: TransitionPack, transition: VisualClipTransition, delegate: Delegate) {
        curPack = pack
        curTransition = transition
        this.delegate = delegate
    }

    override fun onViewBound(v: View?) {
        super.onViewBound(v)

        playSWF = true
        configureRecyclerView()
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    override fun onDestroyView(view: View) {
        // Cleared before the notify so that rows rebound afterwards stop their previews instead of
        // starting them.
        playSWF = false
        rvAdapter?.notifyDataSetChanged()
        super.onDestroyView(view)
    }
    //endregion
    //region * Update
    override fun updateState() {
        super.updateState()

        rvAdapter?.notifyDataSetChanged()

        // Scrolls only when indexOfItem returns a non-negative position for the current type.
        val idx = curPack!!.indexOfItem(curTransition!!.mType)
        if (idx >= 0) {
            rvItems.smoothScrollToPosition(idx)
        }
    }
    //endregion
    //region * TransitionSubmenuInterface
    override fun setTransitionObject(transition: VisualClipTransition) {
        curTransition = transition
    }
    //endregion
    //region * Internal Interface
    fun configureRecyclerView() {
        rvAdapter = object : RecyclerView.Adapter<TransSWFItemViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransSWFItemViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.transition_graphic_item, parent, false)
                return TransSWFItemViewHolder(itemView)
            }

            override fun onBindViewHolder(holder: TransSWFItemViewHolder, position: Int) {
                val transInfo = curPack!!.transitionList.get(position)
                // The flag is true only for the row whose name equals the current transition's
                // type, and it controls that row's focus frame.
                holder.setTransInfo(transInfo, transInfo.name == curTransition!!.mType)
            }

            override fun getItemCount() = curPack!!.transitionList.size

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }
        }

        rvItems.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        rvItems.adapter = rvAdapter
    }

    override fun layoutResID(): Int {
        return R.layout.controller_transition_submenu_swf
    }
    //endregion
    //region * Definition
    interface Delegate {
        fun didSelectTransition(type: String, duration: Float)
    }
    //endregion
    //region * Interaction Delegate
    private var delegate: Delegate? = null
    //endregion

    inner class TransSWFItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.swf_view)
        var mSwfView: SWFView? = null

        @BindView(R.id.focus_view)
        var mFocusView: FrameLayout? = null

        protected var transInfo2: TransitionInfo? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        @OnClick(R.id.button)
        fun onBtnClickItem() {
            // Taps are ignored while editor interaction is disabled, and each accepted tap
            // disables it again before notifying the delegate.
            if (!isInteractionEnabled) {
                return
            }
            EditorNotiHelper.disableInteraction("TransitionSWFSubmenuController")

            // Rebinds the row of the transition that is current before this tap, so that its focus
            // frame can be redrawn.
            run {
                if (rvAdapter != null) {
                    val idx = curPack!!.indexOfItem(curTransition!!.mType)
                    if (idx >= 0) {
                        rvAdapter!!.notifyItemChanged(idx)
                    }
                }
            }
            // Rebinds the tapped row as well.
            run {
                if (rvAdapter != null) {
                    val idx = curPack!!.indexOfItem(transInfo2!!.name)
                    rvAdapter!!.notifyItemChanged(idx)
                }
            }

            if (transInfo2 != null) {
                delegate?.didSelectTransition(transInfo2!!.name, transInfo2!!.defaultDuration)
            }
        }

        fun setTransInfo(transInfo: TransitionInfo, selected: Boolean) {
            // On first bind transInfo2 is null, so the names differ. A holder reused for a
            // transition with another name stops and destroys its previous animation.
            if (transInfo.name != transInfo2?.name) {
                mSwfView!!.swfController?.stop()
                mSwfView!!.destroy()
            }
            transInfo2 = transInfo

            // A controller is built only when the view has none. The transition name is resolved
            // to an SWF asset path, the movie is fetched from the asset cache by that path, and
            // playback loops with a 200 delay between repeats.
            if (mSwfView!!.swfController == null) {
                val swfAssetPath = AssetCommonAccess.getFilePath(TransitionManager.getSWFAssetInfo(transInfo.name))
                val movie = AssetCacheManager.getMovieForAssetPath(swfAssetPath)
                val controller = SWFController(movie, null)
                controller.testName = swfAssetPath
                controller.setRepeat(true)
                controller.setRepeatDelay(200)
                mSwfView!!.swfController = controller
            }

            if (playSWF) {
                mSwfView!!.swfController?.start()
            } else {
                mSwfView!!.swfController?.stop()
            }

            // Only the selected row shows the focus frame.
            mFocusView!!.visibility = if (selected) View.VISIBLE else View.GONE
        }
    }
}
