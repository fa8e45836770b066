/*
 * Drives the editing menu for one selected visual clip. It shows or hides its buttons by ANDing
 * each button's command bit with a mask chosen from the clip's kind. Single-step commands go
 * straight to the Delegate. Commands with options push a submenu controller onto the router; the
 * submenu reports back through an anonymous delegate and is closed by popping it. Playback time
 * and state updates are passed on to the open submenu. switchVisualClip swaps the clip in place
 * and reopens the same kind of submenu when the new clip allows it.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.alrivia.videointro.videoeditor.intromaker.editor.EditorNotiHelper;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.frame.FrameAdjust;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

public class ClipMenuController extends TimedControllerBase {

    /**
     * Receives every command from this menu and the change made in its submenus. Each call passes
     * this controller, so the receiver can read the clip through getVisualClip.
     */
    public interface Delegate {
        void                ClipCmd_resizeClip(ClipMenuController cmc);
        void                ClipCmd_changeTimeRange(ClipMenuController cmc, int cmd);
        void                ClipCmd_changeClipSpeed(ClipMenuController cmc, float speed);
        void                ClipCmd_deleteClip(ClipMenuController cmc);
        void                ClipCmd_splitClip(ClipMenuController cmc);
        void                ClipCmd_duplicateClip(ClipMenuController cmc);
        void                ClipCmd_changeColor(ClipMenuController cmc, ColorInfo colorInfo);
        void                ClipCmd_changeAudioSettings(ClipMenuController cmc, VisualClip.AudioSettings audioSettings);
        void                ClipCmd_changeAdjustment(ClipMenuController cmc, FrameAdjust adjust);
        void                ClipCmd_changeFilter(ClipMenuController cmc, float level, String filterCode);
        void                ClipCmd_showInfo(ClipMenuController cmc, VisualClip vc);
        void                ClipCmd_moveClip(ClipMenuController cmc, int direction);   // direction : 1(right), 2(left)
        void                ClipCmd_requestIAP(ClipMenuController cmc, String productCode);
        void                ClipCmd_finish(ClipMenuController cmc);
    }
    
    /**
     * Values passed as cmd to ClipCmd_changeTimeRange. START_FROM_CURRENT and END_TO_CURRENT come
     * from both the from-now/to-now buttons and the time-range submenu. START_FROM_FIRST and
     * END_TO_LAST come only from the submenu.
     */
    public static final int     CLIP_CMD_TIMERANGE_START_FROM_FIRST = 1;
    public static final int     CLIP_CMD_TIMERANGE_START_FROM_CURRENT = 2;
    public static final int     CLIP_CMD_TIMERANGE_END_TO_CURRENT = 3;
    public static final int     CLIP_CMD_TIMERANGE_END_TO_LAST = 4;
    
    /**
     * Values passed as direction to ClipCmd_moveClip, chosen in onBtnMove by which move button was
     * tapped.
     */
    public static final int     CLIP_CMD_MOVE_TO_RIGHT = 1;
    public static final int     CLIP_CMD_MOVE_TO_LEFT = 2;


    // menu button tag

    private static final int    CLIP_CMD_RESIZE = 1;
    /**
     * Each command is a distinct power of two, so a menu mask can be tested against a button's tag
     * with a single AND.
     */
    private static final int    CLIP_CMD_TIMERANGE = 2;
    private static final int    CLIP_CMD_AUDIO = 4;
    private static final int    CLIP_CMD_SPEED = 8;
    private static final int    CLIP_CMD_DUPLICATE = 32;
    private static final int    CLIP_CMD_REVERSE = 16;
    private static final int    CLIP_CMD_DELETE = 256;
    private static final int    CLIP_CMD_SPLIT = 64;
    private static final int    CLIP_CMD_COLOR = 128;
    private static final int    CLIP_CMD_ADJUST = 512;
    private static final int    CLIP_CMD_FILTER = 1024;

    
    private static final int    CLIP_CMD_STILL_CUT = 4096;

    private static final int    CLIP_CMD_NONE = 0;
    private static final int    CLIP_CMD_ALL = 0xFFFF;
    
    private static final int    CLIP_MENU_FOR_NONE = 0;
    /**
     * Video allows every button in mBtnList except color. Photo also drops time range, audio and
     * speed. Blank allows duplicate, split, color and delete. For example, CLIP_MENU_FOR_PHOTO &
     * CLIP_CMD_AUDIO is 0, so audio is hidden for photos.
     */
    private static final int    CLIP_MENU_FOR_VIDEO = (CLIP_CMD_RESIZE | CLIP_CMD_TIMERANGE | CLIP_CMD_AUDIO | CLIP_CMD_SPEED | CLIP_CMD_DUPLICATE | CLIP_CMD_SPLIT | CLIP_CMD_DELETE | CLIP_CMD_ADJUST | CLIP_CMD_FILTER);
    private static final int    CLIP_MENU_FOR_PHOTO = (CLIP_CMD_RESIZE | CLIP_CMD_DUPLICATE | CLIP_CMD_SPLIT | CLIP_CMD_DELETE | CLIP_CMD_ADJUST | CLIP_CMD_FILTER);
    private static final int    CLIP_MENU_FOR_BLANK = (CLIP_CMD_DUPLICATE | CLIP_CMD_SPLIT | CLIP_CMD_COLOR | CLIP_CMD_DELETE);
    
    /**
     * Tag key under which each pushed submenu receives its command bit.
     */
    private static final String kMENU_CODE = "menuCode";
    

    private Project                                               mProject = null;
    private VisualClip                                            mVisualClip = null;
    private Delegate                                              mDelegate = null;
    private ComplexPlayerController                               mPlayer = null;
    private View[]                                                mBtnList = null;
    /**
     * Submenu currently pushed on the router, or null when none is open; updateToTime and
     * updateState forward to it.
     */
    private TimedControllerBase                                   mSubMenuController = null;
    /**
     * The adjust and filter submenus are also kept under their own types so updateLockedUI can
     * reach their locked-state refresh.
     */
    private ClipAdjustSubmenuController                           mClipAdjustSubmenu = null;
    private ClipFilterSubmenuController                           mClipFilterSubmenu = null;
    /**
     * Command bit of the submenu last opened, or CLIP_CMD_NONE when none is open.
     */
    private int                                                   mLastMenuCode = CLIP_CMD_NONE;
    /**
     * Set only by the four-argument constructor. Inside the anonymous delegates below, this would
     * be the anonymous object, so they pass me to the Delegate instead.
     */
    private ClipMenuController                                    me = null;
    
    @BindView (R.id.btn_done)
    protected Button mBtnDone;

    @BindView (R.id.btn_timerange)
    protected DRImageTextButton2         mBtnTimeRange;

    @BindView (R.id.btn_audio)
    protected DRImageTextButton2         mBtnAudio;

    @BindView (R.id.btn_speed)
    protected DRImageTextButton2         mBtnSpeed;

    @BindView (R.id.btn_move_to_left)
    protected ViewGroup                  mBtnMoveToLeft;

    @BindView (R.id.btn_move_to_right)
    protected ViewGroup                  mBtnMoveToRight;

    @BindView (R.id.btn_delete)
    protected DRImageTextButton2         mBtnDelete;

    @BindView (R.id.btn_split)
    protected DRImageTextButton2         mBtnSplit;

    @BindView (R.id.btn_duplicate)
    protected DRImageTextButton2         mBtnDuplicate;

    @BindView (R.id.btn_resize)
    protected DRImageTextButton2         mBtnResize;

    @BindView (R.id.btn_color)
    protected DRImageTextButton2         mBtnColor;

    @BindView (R.id.btn_filter_adjust)
    protected DRImageTextButton2         mBtnAdjust;
    
    @BindView (R.id.btn_filter_fx)
    protected DRImageTextButton2         mBtnFilter;

    /**
     * The to-now and from-now buttons are not in mBtnList, so clip kind never hides them;
     * updateRangedButtons only enables or disables them.
     */
    @BindView(R.id.btn_to_now)
    protected DRImageTextButton2         mUntilNowBtn;

    @BindView(R.id.btn_from_now)
    protected DRImageTextButton2         mFromNowBtn;



    
    @Override
    protected int layoutResID() { return R.layout.controller_clip_menu; }

    /**
     * Leaves project, clip, player and delegate null. Delegate calls are skipped behind their null
     * checks, and menuTypeForClip(null) hides every button in mBtnList.
     */
    public ClipMenuController( @Nullable Bundle args )
    {
        super( args );
    }
    
    public ClipMenuController( Project proj, VisualClip vc, ComplexPlayerController player, Delegate delegate )
    {
        mProject = proj;
        mVisualClip = vc;
        mPlayer = player;
        mDelegate = delegate;

        me = this;
    }
    
    /**
     * The tags must be set before configureMenu runs, because configureMenu reads each tag back as
     * its command bit. Done, info, move and from/to-now buttons stay out of mBtnList, so they are
     * shown for every clip kind.
     */
    @Override
    protected void onViewBound( @NonNull View view )
    {
        super.onViewBound( view );
        
        mBtnResize.setTag( CLIP_CMD_RESIZE );
        mBtnTimeRange.setTag( CLIP_CMD_TIMERANGE );
        mBtnAudio.setTag( CLIP_CMD_AUDIO );
        mBtnSpeed.setTag( CLIP_CMD_SPEED );
        mBtnDuplicate.setTag( CLIP_CMD_DUPLICATE );
        mBtnDelete.setTag( CLIP_CMD_DELETE );
        mBtnSplit.setTag( CLIP_CMD_SPLIT );
        mBtnColor.setTag( CLIP_CMD_COLOR );
        mBtnAdjust.setTag( CLIP_CMD_ADJUST );
        mBtnFilter.setTag( CLIP_CMD_FILTER );
        
        mBtnList = new View[]{
                mBtnResize,
                mBtnTimeRange,
                mBtnAudio,
                mBtnSpeed,
                mBtnDuplicate,
                mBtnDelete,
                mBtnSplit,
                mBtnColor,
                mBtnAdjust,
                mBtnFilter,
        };

        configureMenu();
    }

    @Override
    protected void onAttach( @NonNull View view ) {

        super.onAttach( view );

        update();
    }

    /**
     * Drops view-bound references. Later time and state updates return early because of their
     * isViewDestroyed checks.
     */
    @Override
    protected void onDestroyView( @NonNull View view ) {

        mBtnList = null;

        mSubMenuController = null;

        super.onDestroyView( view );
    }

    /**
     * Releases the model, player and delegate references once the controller is gone for good.
     */
    @Override
    protected void onDestroy() {

        mProject = null;
        mVisualClip = null;
        mPlayer = null;
        mDelegate = null;

        super.onDestroy();
    }

    /**
     * The base class gets the first chance at back. Otherwise the Delegate is asked to finish.
     * True is returned either way, so back never passes beyond this menu.
     */
    @Override
    public boolean handleBack()
    {
        if( super.handleBack() ) return true;

        if( mDelegate != null ) {
            mDelegate.ClipCmd_finish( this );
        }
        
        return true;
    }

    @OnClick( R.id.btn_done )
    protected void onBtnDone()
    {
        if( !isInteractionEnabled() ) return;

        if( mDelegate != null ) {
            mDelegate.ClipCmd_finish(  this );
        }
    }

    /**
     * Both move buttons share this handler. Only the left button maps to CLIP_CMD_MOVE_TO_LEFT;
     * anything else moves right.
     */
    @OnClick( { R.id.btn_move_to_left, R.id.btn_move_to_right } )
    protected void onBtnMove( View btn )
    {
        if( !isInteractionEnabled() ) return;

        if( mDelegate != null )
        {
            int direction = btn.equals( mBtnMoveToLeft ) ? CLIP_CMD_MOVE_TO_LEFT : CLIP_CMD_MOVE_TO_RIGHT;
            mDelegate.ClipCmd_moveClip( this, direction );
        }

        // Runs after the Delegate so the enabled state reflects the clip's mClipIndex after any
        // reorder.
        updateClipMoveUI();
    }

    @OnClick( R.id.btn_from_now )
    protected void onBtnFromNow() {

        if( !isInteractionEnabled() ) return;

        if( mDelegate != null ) {
            mDelegate.ClipCmd_changeTimeRange( this, CLIP_CMD_TIMERANGE_START_FROM_CURRENT );
        }
    }

    @OnClick( R.id.btn_to_now )
    protected void onBtnToNow() {

        if( !isInteractionEnabled() ) return;

        if( mDelegate != null ) {
            mDelegate.ClipCmd_changeTimeRange( this, CLIP_CMD_TIMERANGE_END_TO_CURRENT );
        }
    }

    @OnClick( R.id.btn_info )
    protected void onBtnInfo()
    {
        if( !isInteractionEnabled() ) return;

        if( mDelegate != null ) {
            mDelegate.ClipCmd_showInfo( this, mVisualClip );
        }
    }
    
    /**
     * Every listed button carries its command bit as a tag from onViewBound. The cast unboxes that
     * Integer, and a tag matching no case does nothing.
     */
    @OnClick( { R.id.btn_resize, R.id.btn_timerange, R.id.btn_split, R.id.btn_delete,
          R.id.btn_color, R.id.btn_audio, R.id.btn_speed, R.id.btn_duplicate, R.id.btn_filter_adjust, R.id.btn_filter_fx } )
    protected void onBtnMenuItem( DRImageTextButton2 btn )
    {
        if( !isInteractionEnabled() ) return;

        int cmd = (int)btn.getTag();

        switch( cmd ) {
        case CLIP_CMD_RESIZE:
            if( mDelegate != null )   // 클립을 자른다.
            {
                mDelegate.ClipCmd_resizeClip( this );
            }
            break;

        case CLIP_CMD_TIMERANGE:
        {
            handleBtnTimeRange();
            break;
        }

        case CLIP_CMD_AUDIO:
        {
            handleBtnAudio();
            break;
        }

        case CLIP_CMD_SPEED:
        {
            handleBtnSpeed();
            break;
        }

        case CLIP_CMD_DELETE:       // 클립을 삭제한다.
        {
            if( mDelegate != null )
            {
                mDelegate.ClipCmd_deleteClip( this );
            }
            break;
        }

        case CLIP_CMD_SPLIT:       // 현재 시간을 기준으로 클립을 두개로 나눈다.
        {
            if( mDelegate != null )
            {
                mDelegate.ClipCmd_splitClip( this );
            }
            break;
        }

        case CLIP_CMD_DUPLICATE:       // 클립을 복제한다.
        {
            if( mDelegate != null )
            {
                mDelegate.ClipCmd_duplicateClip( this );
            }
            break;
        }

        case CLIP_CMD_COLOR:
        {
            handleBtnColor();
            break;
        }

        case CLIP_CMD_ADJUST:
            handleBtnAdjust();
            break;

        case CLIP_CMD_FILTER:
            handleBtnFilter();
            break;
        }
    }

    /**
     * Wraps the clip in a time-range submenu. Each of its four callbacks is mapped to the matching
     * time-range command, and its finish callback pops it.
     */
    private void handleBtnTimeRange() {

        TimedControllerBase controller = new ClipTimeRangeSubmenuController( mVisualClip, new ClipTimeRangeSubmenuController.Delegate() {
            @Override
            public void ClipTimeRangeCmd_onFinish() {

                closeSubmenuController();
            }

            @Override
            public void ClipTimeRangeCmd_onSetStartFromStart() {

                if( mDelegate != null ) {
                    mDelegate.ClipCmd_changeTimeRange( me, CLIP_CMD_TIMERANGE_START_FROM_FIRST );
                }
            }

            @Override
            public void ClipTimeRangeCmd_onSetStartFromCurrent() {

                if( mDelegate != null ) {
                    mDelegate.ClipCmd_changeTimeRange( me, CLIP_CMD_TIMERANGE_START_FROM_CURRENT );
                }
            }

            @Override
            public void ClipTimeRangeCmd_onSetEndToCurrent() {

                if( mDelegate != null ) {
                    mDelegate.ClipCmd_changeTimeRange( me, CLIP_CMD_TIMERANGE_END_TO_CURRENT );
                }
            }

            @Override
            public void ClipTimeRangeCmd_onSetEndToEnd() {

                if( mDelegate != null ) {
                    mDelegate.ClipCmd_changeTimeRange( me, CLIP_CMD_TIMERANGE_END_TO_LAST );
                }
            }
        } );

        showSubmenuController( controller, CLIP_CMD_TIMERANGE );
    }

    /**
     * Playback is stopped before the submenu changes volume. Only the finished audio settings are
     * passed to the Delegate.
     */
    private void handleBtnAudio() {

        TimedControllerBase controller = new ClipAudioSubmenuController( mVisualClip, new ClipAudioSubmenuController.Delegate() {

            @Override
            public void onClipAudio_willChangeVolume( ClipAudioSubmenuController cmc ) {

                EditorNotiHelper.stopPlayback();
            }

            @Override
            public void onClipAudio_settingChanged( ClipAudioSubmenuController cmc, VisualClip.AudioSettings audioSetting ) {

                if( mDelegate != null ) {
                    mDelegate.ClipCmd_changeAudioSettings( me, audioSetting );
                }
            }

            @Override
            public void onClipAudio_finish( ClipAudioSubmenuController cmc ) {

                closeSubmenuController();
            }
        } );

        showSubmenuController( controller, CLIP_CMD_AUDIO );
    }

    /**
     * Intermediate speed changes are ignored. Only the final speed reaches the Delegate.
     */
    private void handleBtnSpeed() {

        TimedControllerBase controller = new ClipSpeedSubmenuController( mVisualClip, new ClipSpeedSubmenuController.Delegate() {

            @Override
            public void onClipSpeed_changingSpeed( ClipSpeedSubmenuController clipSpeedCtrl ) {

            }

            @Override
            public void onClipSpeed_changedSpeed( ClipSpeedSubmenuController clipSpeedCtrl, float speed ) {

                if( mDelegate != null ) {
                    mDelegate.ClipCmd_changeClipSpeed( me, speed );
                }
            }

            @Override
            public void onClipSpeed_finish( ClipSpeedSubmenuController clipSpeedCtrl ) {

                closeSubmenuController();
            }
        } );

        showSubmenuController( controller, CLIP_CMD_SPEED );
    }

    /**
     * Each color picked in the submenu is passed to the Delegate at once; finish just pops the
     * submenu.
     */
    private void handleBtnColor()
    {
        ClipColorSubmenuController controller = new ClipColorSubmenuController( mVisualClip,
                new ClipColorSubmenuController.Delegate() {

                    @Override
                    public void ClipColorPopupView_onFinish( ClipColorSubmenuController controller )
                    {
                        closeSubmenuController();
                    }
                    
                    @Override
                    public void ClipColorPopupView_onChangeColor( ClipColorSubmenuController controller, ColorInfo colorInfo )
                    {
                        if( mDelegate != null )
                        {
                            mDelegate.ClipCmd_changeColor( me, colorInfo );
                        }
                    }
                } );
        
        showSubmenuController( controller, CLIP_CMD_COLOR );
    }

    /**
     * While values are changing, only the player is refreshed, for a live preview. Once a change
     * is final, the player refreshes and the Delegate is told. Finish clears the adjust reference
     * whether or not anything was applied, so updateLockedUI stops reaching it.
     */
    private void handleBtnAdjust()
    {
        mClipAdjustSubmenu = new ClipAdjustSubmenuController( mVisualClip, new ClipAdjustSubmenuController.Delegate() {

            @Override
            public void onClipAdjust_changing( ClipAdjustSubmenuController cmc )
            {
                mPlayer.refreshClip();
            }

            @Override
            public void onClipAdjust_changed( ClipAdjustSubmenuController cmc, FrameAdjust adjust )
            {
                mPlayer.refreshClip();
                
                if( mDelegate != null )
                {
                    mDelegate.ClipCmd_changeAdjustment( me, adjust );
                }
            }

            @Override
            public void onClipAdjust_requestIAP( ClipAdjustSubmenuController cmc, String productCode )
            {
                if( mDelegate != null )
                {
                    mDelegate.ClipCmd_requestIAP( me, productCode );
                }
            }

            @Override
            public void onClipAdjust_finish( ClipAdjustSubmenuController cmc, boolean isApplied )
            {
                mClipAdjustSubmenu = null;
                closeSubmenuController();
            }
        });

        showSubmenuController( mClipAdjustSubmenu, CLIP_CMD_ADJUST );
    }

    /**
     * Same pattern as adjust, but the player is refreshed through update, and the final level and
     * filter code go to the Delegate.
     */
    private void handleBtnFilter()
    {
        mClipFilterSubmenu = new ClipFilterSubmenuController( mVisualClip, new ClipFilterSubmenuController.Delegate() {

            @Override
            public void onClipFilter_changing( ClipFilterSubmenuController clipFilterCtrlr )
            {
                mPlayer.update();
            }

            @Override
            public void onClipFilter_changed( ClipFilterSubmenuController clipFilterCtrlr, float level, String filterCode )
            {
                mPlayer.update();

                if( mDelegate != null )
                {
                    mDelegate.ClipCmd_changeFilter( me, level, filterCode );
                }
            }

            @Override
            public void onClipFilter_requestIAP( ClipFilterSubmenuController clipFilterCtrlr, String productCode )
            {
                if( mDelegate != null )
                {
                    mDelegate.ClipCmd_requestIAP( me, productCode );
                }
            }

            @Override
            public void onClipFilter_finish( ClipFilterSubmenuController clipFilterCtrlr, boolean anyChanged )
            {
                mClipFilterSubmenu = null;
                closeSubmenuController();
            }
        });

        showSubmenuController( mClipFilterSubmenu, CLIP_CMD_FILTER );
    }
    
    public VisualClip getVisualClip()
    {
        return mVisualClip;
    }
    
    /**
     * Needs mBtnList, so it only works after onViewBound. Example for a blank clip: the mask is
     * 32|64|128|256 = 480. Resize has tag 1, and 1 & 480 = 0, so it is GONE. Color has tag 128,
     * and 128 & 480 = 128, so it is VISIBLE. GONE also removes a button's space from the layout.
     */
    public void configureMenu()
    {
        int enableMask = menuTypeForClip( mVisualClip );
        
        for( int i = 0; i < mBtnList.length; i++ )
        {
            View b = mBtnList[i];
            
            int tag = (int)b.getTag();
            int bf = tag & enableMask;
         
            b.setVisibility( (bf != 0) ? View.VISIBLE : View.GONE );
        }

        updateClipMoveUI();
    }

    /**
     * Leaves before touching bound buttons once the view is gone. The open submenu gets the same
     * time so it stays in step with the player.
     */
    @Override
    public void updateToTime(@NonNull CMTime t) {

        if( isViewDestroyed() ) return;

        super.updateToTime( t );
        updateRangedButtons(t);


        if( mSubMenuController != null ) {
            mSubMenuController.updateToTime(t);
        }
    }

    @Override
    public void updateState() {
        if( isViewDestroyed() ) return;

        super.updateState();

        if( mSubMenuController != null ) {
            mSubMenuController.updateState();
        }
    }

    /**
     * Only the adjust and filter submenus, the two that can request a purchase, have locked UI to
     * refresh; closed ones are null and skipped.
     */
    public void updateLockedUI() {

        if( isViewDestroyed() ) return;

        if( mClipAdjustSubmenu != null ) {
            mClipAdjustSubmenu.updateLockedUI();
        }

        if( mClipFilterSubmenu != null ) {
            mClipFilterSubmenu.updateLockedUI();
        }
    }



    /**
     * 클립 종류에 따라 메뉴 구성
     */
    private int menuTypeForClip( VisualClip vc ) {

        // A null clip gets no menu items.
        if( vc == null ) return CLIP_MENU_FOR_NONE;

        // Video is tested first, then photo, then blank. A clip that reports none of the three
        // gets no menu buttons.
        if( vc.isVideo() ) {
            return CLIP_MENU_FOR_VIDEO;
        }
        else if( vc.isPhoto() ) {
            return CLIP_MENU_FOR_PHOTO;
        }
        else if( vc.isBlank() ) {
            return CLIP_MENU_FOR_BLANK;
        }

        return CLIP_MENU_FOR_NONE;
    }

    /**
     * Example: with 3 clips, index 0 disables left and index 2 disables right. A single clip
     * disables both. A null clip or project counts as both first and last, so both are disabled.
     * Disabled buttons are also dimmed to the configured alpha.
     */
    private void updateClipMoveUI() {

        int idx = (mVisualClip != null) ? mVisualClip.mClipIndex : 0;
        boolean bFirst = idx == 0;
        boolean bLast = mVisualClip == null || mProject == null || idx == (mProject.visualClipListCount() - 1);

        mBtnMoveToLeft.setEnabled( !bFirst );        
        mBtnMoveToLeft.setAlpha( (bFirst) ? VimoModuleConfig.Dim_Alpha : 1 );

        mBtnMoveToRight.setEnabled( !bLast );
        mBtnMoveToRight.setAlpha( (bLast) ? VimoModuleConfig.Dim_Alpha : 1 );
    }

    /**
     * The current time is handed over before the push, so the submenu starts in sync. The menu
     * code is remembered for switchVisualClip. FadeChangeHandler(false) keeps this menu's view in
     * place under the submenu while it is shown.
     */
    private void showSubmenuController( TimedControllerBase controller, int menuCode ) {

        mSubMenuController = controller;
        mSubMenuController.setCurrentTime( mCurrentTime );

        mSubMenuController.setTag( kMENU_CODE, menuCode );

        mLastMenuCode = menuCode;

        getRouter().pushController( RouterTransaction.with( mSubMenuController )
                .pushChangeHandler( new FadeChangeHandler( false ) )
                .popChangeHandler( new FadeChangeHandler() ) );
    }

    /**
     * Resetting mLastMenuCode stops a later clip switch from reopening a submenu the user closed.
     * Popping assumes the submenu is the router's top controller.
     */
    private void closeSubmenuController() {

        mSubMenuController = null;

        mLastMenuCode = CLIP_CMD_NONE;

        getRouter().popCurrentController();
    }

    /**
     * From-now and to-now are judged in the clip's source time, and split in timeline time. All
     * three are disabled unless the playhead lies inside the clip.
     */
    private void updateRangedButtons(CMTime t) {

        if( mVisualClip == null || !mVisualClip.mClipTimeRange.containsTime(t) ) {

            mUntilNowBtn.setEnabled(false);
            mFromNowBtn.setEnabled(false);

        } else {

            // From-now stays enabled only while at least the minimum duration remains between the
            // playhead and the source end. To-now stays enabled only while at least that much lies
            // after the source start.
            CMTime srcTime = mVisualClip.toSrcTime( t );

            CMTime s1 = CMTime.Sub(mVisualClip.getSourceTimeRange().getEnd(),
                    VimoModuleConfig.CLIP_MIN_DURATION_CMTIME);
            mFromNowBtn.setEnabled(CMTime.Compare(srcTime, s1) <= 0);

            s1 = CMTime.Add(mVisualClip.getSourceTimeRange().start,
                    VimoModuleConfig.CLIP_MIN_DURATION_CMTIME);
            mUntilNowBtn.setEnabled(CMTime.Compare(srcTime, s1) >= 0);
        }

        if( mVisualClip != null ) {

            // Built from the same minimum duration in seconds, on the nano time scale.
            CMTime margin = CMTime.NewWithSeconds( VimoModuleConfig.CLIP_MIN_DURATION, VimoModuleConfig.TIME_SCALE_NANO);
            // Example: for a clip spanning timeline 0 to 10 with margin m, the range becomes m to
            // 10−m with duration 10−2m. Splitting is allowed only there, and only if 10−2m ≥ m, so
            // the clip must be at least 3m long.
            CMTimeRange range = CMTimeRange.Make( mVisualClip.mClipTimeRange.start, mVisualClip.mClipTimeRange.duration );
            // keep a margin at both ends of the clip where splitting is not allowed
            range.start = CMTime.Add( range.start, margin );
            range.duration = CMTime.Sub( range.duration, CMTime.MulByFloat64( margin, 2.0f ) );

            // With a null clip this block is skipped, and the split button keeps its last state.
            if( CMTime.Compare( range.duration, margin ) < 0 ||
                !range.containsTime( t ) )
            {
                mBtnSplit.setEnabled(false);
            } else {

                mBtnSplit.setEnabled(true);
            }
        }
    }

    /**
     * The current clip must already be set, since its identifier is read. A null clip or one with
     * the same identifier changes nothing. An open submenu is popped by clearing the fields
     * directly rather than through closeSubmenuController, so mLastMenuCode survives for the
     * reopen check below.
     */
    public void switchVisualClip( VisualClip vc ) {

        if( isViewDestroyed() ) return;

        if( vc != null && !vc.mIdentifier.equals( mVisualClip.mIdentifier )) {

            mVisualClip = vc;

            configureMenu();

            if( mSubMenuController != null ) {

                mSubMenuController = null;
                mClipAdjustSubmenu = null;
                mClipFilterSubmenu = null;

                getRouter().popCurrentController();
            }

            int mask = menuTypeForClip( vc );
            // Example: with filter last open, switching to a blank clip gives 480 & 1024 = 0, so
            // the code is reset and nothing reopens. Switching to a photo reopens the filter
            // submenu for it. Resize, delete, split and duplicate never set mLastMenuCode.
            if( (mask & mLastMenuCode) != 0 ) {

                switch( mLastMenuCode ) {

                    case CLIP_CMD_TIMERANGE:
                        handleBtnTimeRange();
                        break;

                    case CLIP_CMD_AUDIO:
                        handleBtnAudio();
                        break;

                    case CLIP_CMD_SPEED:
                        handleBtnSpeed();
                        break;

                    case CLIP_CMD_COLOR:
                        handleBtnColor();
                        break;

                    case CLIP_CMD_ADJUST:
                        handleBtnAdjust();
                        break;

                    case CLIP_CMD_FILTER:
                        handleBtnFilter();
                        break;
                }
            }
            else {
                mLastMenuCode = CLIP_CMD_NONE;
            }

            // Refreshes the whole menu for the new clip, after any submenu has been reopened.
            update();
        }
    }
}
