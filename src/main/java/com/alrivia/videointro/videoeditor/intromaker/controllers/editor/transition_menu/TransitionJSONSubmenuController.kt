/*
 * Shows a submenu for picking a transition from one pack and setting its duration. A horizontal
 * RecyclerView lists the pack's transitions, with the item whose name equals the current
 * transition's type drawn focused. Tapping an item disables editor interaction, refreshes the old
 * and new cells and reports the choice to the delegate. A ruler passes committed duration changes
 * to the delegate. Attaching triggers an update, which refreshes the list, scrolls to the current
 * item and rebuilds the ruler range from the transition's info, capped at maxDuration. Only the
 * four-argument constructor sets curPack, curTransition and maxDuration, which onViewBound and
 * updateState dereference with !!.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.alrivia.videointro.videoeditor.intromaker.R
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase
import com.alrivia.videointro.videoeditor.intromaker.editor.EditorNotiHelper
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2
import com.syletia.vimomodule.clip.transition.VisualClipTransition
import com.syletia.vimomodule.resourceManager.TransitionCommonDefs
import com.syletia.vimomodule.resourceManager.TransitionInfo
import com.syletia.vimomodule.resourceManager.TransitionManager
import com.syletia.vimomodule.resourceManager.TransitionPack
import com.syletia.vimoutil.time.CMTime

import kotlin.math.min

class TransitionJSONSubmenuController :TimedControllerBase, TransitionSubmenuInterface {

    protected inner class TransJSONItemViewHolder (itemView : View): RecyclerView.ViewHolder(itemView) {
        @BindView(R.id.btn_item)
        lateinit var button : DRImageTextButton2

        /**
         * The info last bound to this cell, read when the cell is tapped.
         */
        protected var transInfo2: TransitionInfo? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        @OnClick(R.id.btn_item)
        protected fun onBtnClickItem () {
            // Ignores taps while interaction is off, so a second tap cannot start another
            // selection before the first is handled.
            if (! isInteractionEnabled()) {
                return
            }
            EditorNotiHelper.disableInteraction("TransitionJSONSubmenuController")

            // A negative index means the current type is not in this pack, so there is no old cell
            // to unfocus.
            curPack!!.indexOfItem(curTransition!!.mType).let { if (it >= 0) rvAdapter?.notifyItemChanged(it) }
            // The focus drawn on rebind follows curTransition, which this method does not change;
            // it changes only through setTransitionObject.
            rvAdapter?.notifyItemChanged ( curPack!!.indexOfItem(transInfo2!!.name))

            transInfo2?.let { delegate?.didSelectTransition ( it.name, it.defaultDuration) }
        }

        fun setTransInfo (transInfo : TransitionInfo, selected : Boolean) {
            transInfo2 = transInfo

            button.setImageResource(transInfo.iconResID)
            button.setBgImageResource( R.drawable.icon_transition_bg_box)
            button.setTitle(transInfo.displayName)
            button.showOverlayImage(false)
            button.setFocus( selected)
        }
    }

    interface Delegate  {
        fun didSelectTransition (type: String, duration : Float)
        fun didChangeDuration (duration: Float)
        fun isChangingDuration (duration: Float)
    }

    @BindView(R.id.rv_trans_items)
    protected lateinit var rvItems: RecyclerView

    @BindView(R.id.ruler_duration)
    protected lateinit var rulerDuration: RulerView


    private var curPack : TransitionPack? = null
    private var curTransition : VisualClipTransition? = null
    private var maxDuration : CMTime? = null
    private var rvAdapter : RecyclerView.Adapter<TransJSONItemViewHolder>? = null
    private var delegate: Delegate? = null


    constructor () : super()

    constructor (bundle: Bundle) : super(bundle)

    constructor (pack : TransitionPack, transition: VisualClipTransition, maxDuration : CMTime, delegate : Delegate)  : super() {
        curPack = pack
        curTransition = transition
        this.maxDuration = maxDuration.copy()
        this.delegate =  delegate
    }

    override fun onViewBound(v: View?) {
        super.onViewBound(v)
        // With a single transition there is nothing to choose, so the list is hidden and only the
        // ruler remains.
        if (curPack!!.transitionList.size > 1) {
            rvItems.visibility = View.VISIBLE
            configureRecyclerView()
        }else {
            rvItems.visibility = View.GONE
        }

        // Only committed values are forwarded; the will-change and is-changing callbacks do
        // nothing, so isChangingDuration is never called from here.
        rulerDuration.setDelegate(object : RulerView.Delegate {
            override  fun Ruler_willChangeValue(ruler : RulerView){

            }

            override  fun Ruler_didChangeValue(ruler : RulerView, newValue : Float) {
             delegate?.didChangeDuration(newValue)
            }

            override  fun Ruler_isChangingValue(ruler : RulerView, newValue : Float) {

            }
        })
    }

    override  fun onAttach(view: View) {
        super.onAttach(view)
        update()
    }

    override fun updateState() {
        super.updateState()

        //update rv
        if (rvItems.visibility == View.VISIBLE) {
            // Rebinds every cell so focus matches the current type.
            rvAdapter?.notifyDataSetChanged()

            //scroll to position matches type of curTransition
            val pos =  curPack!!.indexOfItem(curTransition!!.mType)
            if (pos >=0) rvItems.smoothScrollToPosition( pos)
        }

        //ruler
        // Throws if the current type is not registered with TransitionManager.
        val trnInfo = TransitionManager.getTransitionInfoByName(curTransition!!.mType)!!

        // The ruler is usable only when the cap exceeds the minimum: with a cap of 0.5 s and a
        // minimum of 0.5 s it stays disabled, and its range is left as it was.
        val enabled = maxDuration!!.seconds > trnInfo.minDuration
        rulerDuration.setEnabled(enabled)

        if (enabled) {
            // Both values are capped by maxDuration. For example, a cap of 2.0 s with a default of
            // 1.0 s and an info maximum of 3.0 s gives a default of 1.0 and a maximum of 2.0.
            val defDur = min(maxDuration!!.seconds, trnInfo.defaultDuration)
            val maxDur = min(maxDuration!!.seconds, trnInfo.maxDuration)
            // Range and current value are set between beginUpdate and commitUpdate, so the ruler
            // applies them together.
            rulerDuration.beginUpdate()
            rulerDuration.setValueRange(trnInfo.minDuration, maxDur, defDur , TransitionCommonDefs.TIME_ADJUST_UNIT)
            // The ruler shows the transition's own duration, not the default.
            rulerDuration.setCurrentValue (curTransition!!.mDuration.seconds)
            rulerDuration.commitUpdate()
        }
    }

    //TransitionSubmenuInterface
    override fun setTransitionObject(transition: VisualClipTransition) {
        // Only stores the transition; the list and ruler reflect it only after updateState runs
        // again.
        curTransition = transition
    }

    fun configureRecyclerView () {
        rvAdapter =  object : RecyclerView.Adapter<TransJSONItemViewHolder>() {
            override fun getItemCount(): Int {
               return curPack!!.transitionList.size
            }

            override fun getItemId(position: Int): Long {
                // Ids are the positions themselves, so they change if the pack's order changes.
                return  position.toLong()
            }

             override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TransJSONItemViewHolder {
                val  view = LayoutInflater.from (viewGroup.context)
                        .inflate(R.layout.transition_json_item, viewGroup, false)
                return TransJSONItemViewHolder(view)
            }

             override fun onBindViewHolder(holderJSON: TransJSONItemViewHolder, position: Int) {
                val transInfo = curPack!!.transitionList.get(position)
                // A cell is focused when its name equals the current transition's type; at most
                // one name in the pack can match unless the pack repeats names.
                holderJSON.setTransInfo(transInfo, selected = transInfo.name == curTransition!!.mType)
            }
        }

        rvItems.layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
        rvItems.adapter = rvAdapter
    }

    override fun layoutResID(): Int {return R.layout.controller_transition_submenu_json }
}
