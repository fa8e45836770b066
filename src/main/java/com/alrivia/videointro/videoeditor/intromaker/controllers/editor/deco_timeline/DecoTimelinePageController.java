/*
 * Runs one page of the decoration timeline. It binds three layer views and uses the page's specs
 * from DecoUXDef to decide which layers are shown and active. The active layers get the player,
 * its project, the scroll view and this controller as listener, and then the delegate receives
 * didLoad. Time updates, state updates and help fades go out to the active layers, and each layer
 * event is passed to the delegate along with this page. Edit mode brings one layer to the top of
 * the container and hides the others. configureUI runs from onViewBound, so the layer list stays
 * null until the views are bound.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.DecoUXDef;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationBase;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.VLHScrollView;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.utils.AnimationHelper;
import com.syletia.vimoutil.time.CMTime;

import java.util.ArrayList;
import java.util.List;

public class DecoTimelinePageController extends TimedControllerBase
        implements DecoLayer2.Listener
{
    //--------------------------------------------------------------------------------------//
    // region: - Types
    //--------------------------------------------------------------------------------------//
    public interface Delegate
    {
        void        DecoPage_didLoad(DecoTimelinePageController ctlr);

        void        DecoPage_onBtnAdd(DecoTimelinePageController ctlr, DecoLayer2 layer);
        void        DecoPage_onSelectDeco(DecoTimelinePageController ctlr, DecoLayer2 layer,
                                          DecoDurationBase decoDuration);
        void        DecoPage_onSelectActionFrame(DecoTimelinePageController ctlr, DecoLayer2 layer,
                                                 ActionFrame actionFrame);

        void        DecoPage_willChangeDecoDuration(DecoTimelinePageController ctlr, DecoLayer2 layer,
                                                    DecoDurationBase decoDuration);
        void        DecoPage_isChangingDecoDuration(DecoTimelinePageController ctlr, DecoLayer2 layer,
                                                    DecoDurationBase decoDuration);
        void        DecoPage_didChangeDecoDuration(DecoTimelinePageController ctlr, DecoLayer2 layer,
                                                   DecoDurationBase decoDuration, boolean canUndo);
    }
    /// endregion Types

    //--------------------------------------------------------------------------------------//
    // region: - Variables & Properties
    //--------------------------------------------------------------------------------------//
    private int                 mPageNo;

    @BindView(R.id.container_layer)
    LinearLayout        mLayerContainer;
    @BindView(R.id.view_layer1)
    DecoLayer2          mLayer1;
    @BindView(R.id.view_layer2)
    DecoLayer2          mLayer2;
    @BindView(R.id.view_layer3)
    DecoLayer2          mLayer3;

    /**
     * Holds the three bound layers in view order. The index here matches the index into the page's
     * spec array.
     */
    private DecoLayer2[]        mAllLayers;
    /**
     * Holds only the layers whose spec is available. Only these get the listener, player and
     * scroll view, and only these receive updates, help calls and lookups.
     */
    private List<DecoLayer2>    mValidLayerList;

    private ComplexPlayerController     mPlayer = null;
    private VLHScrollView       mParentScrollView = null;

    private Delegate            mDelegate = null;
    /// endregion Variables & Properties

    private DecoLayer2  mEditDecoLayer = null;
    private boolean mEditMode = false;

    //--------------------------------------------------------------------------------------//
    // region: - Constructor & Initialization
    //--------------------------------------------------------------------------------------//
    public DecoTimelinePageController(int pageNo, ComplexPlayerController player,
                                      VLHScrollView scrollView, Delegate delegate)
    {
        // This constructor supplies the player and scroll view. configureUI reads both for every
        // available layer.
        mPageNo = pageNo;
        mPlayer = player;
        mParentScrollView = scrollView;
        mDelegate = delegate;
    }

    /**
     * Restores from a bundle and leaves the page number at 0 and the player, scroll view and
     * delegate unset.
     */
    public DecoTimelinePageController(@Nullable Bundle bundle)
    {
        super(bundle);
    }

    @Override
    protected void onViewBound(View view)
    {
        super.onViewBound(view);
        // Must run after binding, because configureUI reads the bound layer fields.
        configureUI();
    }

    @Override
    protected void onAttach(@NonNull View view)
    {
        super.onAttach(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view)
    {
        // Destroys all three layers, including ones that were hidden as unavailable.
        for ( int i = 0; i < mAllLayers.length; i++ )
        {
            mAllLayers[i].destroy();
        }
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy()
    {
        // Drops the outside references when the controller itself is destroyed.
        mPlayer = null;
        mParentScrollView = null;
        mDelegate = null;
        super.onDestroy();
    }

    private void configureUI()
    {
        mAllLayers = new DecoLayer2[] {
                mLayer1, mLayer2, mLayer3
        };
        mValidLayerList = new ArrayList<>();

        DecoUXDef.DecoLayerSpec[] layerSpecList;
        layerSpecList = DecoUXDef.getLayerSpecForPage(mPageNo);

        // Spec i configures layer i. An unavailable layer becomes INVISIBLE rather than GONE, so
        // it keeps its row in the container. Layers past the end of the spec array keep their
        // layout visibility and are never added to the valid list.
        for ( int layerIdx = 0; layerIdx < layerSpecList.length; layerIdx++ )
        {
            DecoLayer2 layer = mAllLayers[layerIdx];
            DecoUXDef.DecoLayerSpec layerSpec = layerSpecList[layerIdx];

            layer.applyDecoSpec(mPageNo, layerSpec);

            layer.setVisibility( layerSpec.mAvailable ? View.VISIBLE : View.INVISIBLE );

            if ( layerSpec.mAvailable )
            {
                mValidLayerList.add(layer);
            }
        }

        // Sets the horizontal margin to half the scroll view width, so a width of 1080 gives 540.
        // Android reports a width of 0 before layout, and then the margin is 0.
        for ( DecoLayer2 layer : mValidLayerList )
        {
            layer.setListener(this);
            layer.setProject(mPlayer.mProject);
            layer.setPlayer(mPlayer);
            layer.setParentScrollView( mParentScrollView );
            layer.setHorizMargin( mParentScrollView.getWidth() / 2 );
        }


        // Fires only after every valid layer has been fully wired.
        if ( mDelegate != null )
        {
            mDelegate.DecoPage_didLoad(this);
        }
    }

    /**
     * 해당 페이지의 모든 레이어를 해제한다.
     */
    public void     release()
    {
        // Destroys the layers as onDestroyView does and drops the references. The valid list is
        // kept, so the getters still return the destroyed layers.
        for ( int i = 0; i < mAllLayers.length; i++ )
        {
            mAllLayers[i].destroy();
        }
        mPlayer = null;
        mDelegate = null;
        mParentScrollView = null;
    }

    public int      getPageNo()
    {
        return mPageNo;
    }
    public List<DecoLayer2>     getDecoLayerList()
    {
        // Returns the internal list itself. Changing it changes which layers receive updates.
        return mValidLayerList;
    }

    public DecoLayer2   getDecoLayer(String decoType)
    {
        // Returns the first valid layer whose deco type matches, or null if none does. decoType
        // must not be null, because equals is called on it.
        for ( int i = 0; i < mValidLayerList.size(); i++ )
        {
            DecoLayer2 level2Layer = mValidLayerList.get(i);
            if ( decoType.equals(level2Layer.getDecoType()) )
            {
                return level2Layer;
            }
        }
        return null;
    }

    public boolean      containsDecoLayer(DecoLayer2 layer )
    {
        for ( int i = 0; i < mValidLayerList.size(); i++ )
        {
            if ( mValidLayerList.get(i).equals(layer) )
            {
                return true;
            }
        }
        return false;
    }

    public void     setScrollXPos(float contentOffsetX)
    {
        // Skips valid layers that have since been hidden, even though configureUI made all of them
        // VISIBLE.
        for ( int i = 0; i < mValidLayerList.size(); i++ )
        {
            DecoLayer2 layer = mValidLayerList.get(i);
            if ( layer.getVisibility() == View.VISIBLE )
            {
                layer.setIconOffsetX(contentOffsetX);
            }
        }
    }
    /**
     * Hands the new player to the valid layers only. Unavailable layers never get it.
     */
    public void     setPlayer(ComplexPlayerController player)
    {
        mPlayer = player;
        for ( int i = 0; i < mValidLayerList.size(); i++ )
        {
            mValidLayerList.get(i).setPlayer(mPlayer);
        }
    }
    public void     setParentScrollView(VLHScrollView scrollView)
    {
        mParentScrollView = scrollView;
        for ( int i = 0; i < mValidLayerList.size(); i++ )
        {
            mValidLayerList.get(i).setParentScrollView(scrollView);
        }
    }
    /// endregion Constructor & Initialization

    //--------------------------------------------------------------------------------------//
    // region: - Update Time
    //--------------------------------------------------------------------------------------//
    @Override
    public void updateToTime(@NonNull CMTime time)
    {
        // Guards against updates that arrive after the view is gone, since the layers belong to
        // the destroyed view.
        if (isViewDestroyed())
        {
            return;
        }
        super.updateToTime(time);

        for ( int i = 0; i < mValidLayerList.size(); i++ )
        {
            DecoLayer2 layer = mValidLayerList.get(i);
            layer.updateToTime(time);
        }
    }
    @Override
    public void updateState()
    {
        if (isViewDestroyed())
        {
            return;
        }
        super.updateState();

        for ( int i = 0; i < mValidLayerList.size(); i++ )
        {
            DecoLayer2 layer = mValidLayerList.get(i);
            layer.updateState();
        }
    }

    /**
     * The help fade and remove calls below each go to every valid layer in list order.
     */
    public void     helpFadeOut()
    {
        for ( int i = 0; i < mValidLayerList.size(); i++ )
        {
            DecoLayer2 layer = mValidLayerList.get(i);
            layer.helpFadeOut();
        }
    }

    public void     helpFadeIn()
    {
        for ( int i = 0; i < mValidLayerList.size(); i++ )
        {
            DecoLayer2 layer = mValidLayerList.get(i);
            layer.helpFadeIn();
        }
    }

    public void     removeHelp()
    {
        for ( int i = 0; i < mValidLayerList.size(); i++ )
        {
            DecoLayer2 layer = mValidLayerList.get(i);
            layer.removeHelp();
        }
    }
    /// endregion Update Time


    /// 데코 편집 모드로 진입
    public void     enterDecoEditMode(DecoLayer2 decoInLayer, DecoData decoData)
    {
        // Edit mode must start here before exitEditMode is called. The layer gets the duration
        // that it looks up for decoData.
        mEditMode = true;
        mEditDecoLayer = decoInLayer;

        mEditDecoLayer.enterEditMode( decoInLayer.decoDuration( decoData ) );

        float offsetY = 0.f;
        // Slides the container up by the layer's own Y so the layer sits at the container's top. A
        // layer at y=120 moves the container to -120. The first layer, at y=0, needs no move.
        if ( mEditDecoLayer.getY() > 0 )
        {
            offsetY = -(mEditDecoLayer.getY() );
            AnimationHelper.animationYPos(mLayerContainer, (int)offsetY, AnimationHelper.ANI_TIME_DEFAULT, null );
        }

        // The other layers are only made transparent and stay in the layout. Matching uses equals
        // against decoInLayer.
        mLayer1.setAlpha( mLayer1.equals(decoInLayer) ? 1.f : 0.f );
        mLayer2.setAlpha( mLayer2.equals(decoInLayer) ? 1.f : 0.f );
        mLayer3.setAlpha( mLayer3.equals(decoInLayer) ? 1.f : 0.f );
    }

    /// 데코 편집 모드로부터 나온다.
    public void     exitEditMode()
    {
        // Must follow enterDecoEditMode, because mEditDecoLayer is dereferenced before it is
        // cleared.
        mEditDecoLayer.exitEditMode();
        mEditMode = false;
        mEditDecoLayer = null;

        // Returns the container to Y 0 and shows all three layers, including any that were hidden
        // as unavailable.
        AnimationHelper.animationYPos(mLayerContainer, 0, AnimationHelper.ANI_TIME_DEFAULT, null );

        mLayer1.setAlpha( 1.f );
        mLayer2.setAlpha( 1.f );
        mLayer3.setAlpha( 1.f );
    }

    /**
     * Returns null outside edit mode.
     */
    public DecoLayer2   getEditDecoLayer() { return mEditDecoLayer; }

    //--------------------------------------------------------------------------------------//
    // region: - DecoLayer.Listener
    //--------------------------------------------------------------------------------------//
    @Override
    public void DecoLayer_onBtnAdd(DecoLayer2 decoLayer)
    {
        // This method and those below pass each layer event on with this page attached. After
        // release or destroy the delegate is null, so events are dropped.
        if ( mDelegate != null )
        {
            mDelegate.DecoPage_onBtnAdd(this, decoLayer);
        }
    }

    @Override
    public void DecoLayer_onSelectDeco(DecoLayer2 decoLayer, DecoDurationBase decoDuration)
    {
        if ( mDelegate != null )
        {
            mDelegate.DecoPage_onSelectDeco(this, decoLayer, decoDuration);
        }
    }

    @Override
    public void DecoLayer_onSelectActionFrame(DecoLayer2 decoLayer, ActionFrame actionFrame)
    {
        if ( mDelegate != null )
        {
            mDelegate.DecoPage_onSelectActionFrame(this, decoLayer, actionFrame);
        }
    }

    @Override
    public void DecoLayer_willChangeDecoDuration(DecoLayer2 decoLayer, DecoDurationBase decoDuration)
    {
        if ( mDelegate != null )
        {
            mDelegate.DecoPage_willChangeDecoDuration(this, decoLayer, decoDuration);
        }
    }

    @Override
    public void DecoLayer_isChangingDecoDuration(DecoLayer2 decoLayer, DecoDurationBase decoDuration)
    {
        if ( mDelegate != null )
        {
            mDelegate.DecoPage_isChangingDecoDuration(this, decoLayer, decoDuration);
        }
    }

    @Override
    public void DecoLayer_didChangeDecoDuration(DecoLayer2 decoLayer, DecoDurationBase decoDuration, boolean canUndo)
    {
        if ( mDelegate != null )
        {
            mDelegate.DecoPage_didChangeDecoDuration(this, decoLayer, decoDuration, canUndo);
        }
    }
    /// endregion DecoLayer.Listener

    @Override
    protected int layoutResID() { return R.layout.controller_deco_timeline_page; }
}
