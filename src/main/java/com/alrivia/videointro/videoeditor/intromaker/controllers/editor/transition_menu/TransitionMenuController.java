package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.SimpleSwapChangeHandler;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.resourceManager.TransitionInfo;
import com.syletia.vimomodule.resourceManager.TransitionManager;
import com.syletia.vimomodule.resourceManager.TransitionPack;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.DpConverter;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TransitionMenuController  extends TimedControllerBase {

    public interface Delegate {
        void ClipTransition_prev(TransitionMenuController controller, VisualClip clip);      // 전환효과 팝업 메뉴 prev 클릭시 호출되는 메소드
        void ClipTransition_next(TransitionMenuController controller, VisualClip clip);  // 전환효과 팝업 메뉴 next 클릭시 호출되는 메소드
        void ClipTransition_applyAll(TransitionMenuController controller, VisualClip clip, VisualClipTransition transition); // 전환효과 팝업 메뉴 applyAll 버튼 클릭시 호출되는 메소드
        void ClipTransition_showStore(TransitionMenuController controller, String groupName); // 전환효과 팝업 메뉴 하단의 lock 버튼 클릭시 호출되는 메소드
        void ClipTransition_finish(); // 전환효과 팝업 메뉴 하단의 완료버튼 클릭시 호출되는 메소드
        void ClipTransition_didChangeTransition(VisualClip visualClip, VisualClipTransition previousTransition, VisualClipTransition newTransition, boolean enableChangeCurrentTime);  // 전환효과 팝업 메뉴 값 변경이 완료되면 호출되는 메소드
    }

    @BindView(R.id.btn_prev)            protected View mBtnPrev;
    @BindView(R.id.btn_next)            protected View mBtnNext;
    @BindView(R.id.btn_apply_all)       protected View mBtnApplyAll;
    @BindView(R.id.container_sub_menu)  protected ViewGroup mContainerSubmenu;              // 서브메뉴 컨트롤러가 들어있는 Container
    @BindView(R.id.container_trans_packs) protected ViewGroup mContainerTransPacks;         // 각각의 전환 패키지를 나타내는 버튼이 모여있는 Container
    @BindView(R.id.container_lock_menu) protected FrameLayout mContainerLockMenu;           // 전환 패키지 구입을 위한 Container
    @BindView(R.id.btn_done)            protected Button mBtnDone;                          // 전환 확인 버튼

    private static final String TAG_PACK = "pack";

    /**
     * member values
     */
    private VisualClip mVisualClip = null;                                                  // 전환효과가 적용될 대상 비디오클립
    private VisualClip mNextClip = null;                                                    // VisualClip 객체의 다음 클립객체
    private int mClipCount = 0;                                                             // 미디어의 클립 개수
    private VisualClipTransition mBeforeTransition = null;                                  // 변화전의 기존 전환 객체
    private VisualClipTransition mCurTransitionRef = null;                                  // 현재 적용되어 있는 전환 객체 (변경하면 클립의 전환값이 변경됨)
    private CMTime mMaxDuration;                                                            // 전환의 최대 길이를 나타내는 값
    private TransitionMenuController.Delegate mDelegate = null;                             // 다른 컨트롤러에서 값 변경을 수신하기위한 delegate 변수

    private Router mSubRouter;                                                              // 서브메뉴를 관리하는 Router
    private TimedControllerBase mSubmenuController;                                         // 현재 표시 중인 서브메뉴 컨트롤러
    private List<TransitionPack> mPackList;                                                 // 전환 패키지들을 담고있는 리스트
    private List<DRImageTextButton2> mBtnPackList;                                          // 각 전환 패키지를 나타내는 버튼을 담고있는 리스트

    /**
     * Picking a pack applies its first transition with that transition's default duration. A pack
     * with an empty transition list would throw on get(0).
     */
    private View.OnClickListener gOnPackClicked = v -> {
        TransitionPack transitionPack = (TransitionPack)((DRImageTextButton2)v).getTag();
        TransitionInfo transitionInfo = transitionPack.getTransitionList().get(0);              // 선택한 transitionpack에 있는 전환의 첫번째 전환 정보를 가져온다.
        changeValue(transitionInfo.getName(), transitionInfo.getDefaultDuration());             // 첫번째 전환 정보의 이름과 전환 길이를 설정한다.
        notifyChanged(true);                                                            // 값이 변경되었음을 알려준다. 이때 현재 시간을 변경하는 옵션을 true로 한다.
    };

    /**
     * 해당 컨트롤러의 생성자 함수
     * @param b 값을 복원할때 사용하는 변수
     */
    public TransitionMenuController(@Nullable Bundle b) {
        super(b);
    }

    /**
     *  전환 메뉴 컨트롤러 생성자 함수
     * @param visualClip 이전 클립
     * @param nextClip 다음 클립
     * @param clipCount 전체 클립개수
     * @param delegate 이 컨트롤러로부터 이벤트를 받을 객체
     */
    public TransitionMenuController(VisualClip visualClip, VisualClip nextClip, int clipCount, Delegate delegate){
        super();

        mVisualClip = visualClip;
        mNextClip = nextClip;
        mClipCount = clipCount;
        mDelegate = delegate;

        // mBeforeTransition is a detached snapshot of the old value, while mCurTransitionRef is
        // the clip's live object. Writing to mCurTransitionRef changes the clip directly. Both
        // clips and the end transition must be non-null, since all three are dereferenced here.
        mBeforeTransition = mVisualClip.getEndTransition().copy();              // 현재 전환값을 mBeforeTransition 변수에 저장
        mCurTransitionRef = mVisualClip.getEndTransition();                     // 전환값을 직접 변경할 mCurTransitionRef 변수 초기화
        // A transition may not exceed half of either neighbouring clip. For example, clips of 4s
        // and 3s give halves of 2s and 1.5s, so the maximum is 1.5s. changeValue clamps every new
        // duration to this value.
        mMaxDuration = CMTime.Min(mVisualClip.mDisplayTimeRange.halfDuration(), mNextClip.getDisplayTimeRange().halfDuration()); // 전환의 최대 길이를 설정한다.
        mSubmenuController = null;
    }

    /**
     * 컨트롤러가 화면에 요청하는 값을 초기화를 하기 위한 함수
     * @param view controllerView의 초기화를 위한 view
     */
    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        mSubRouter = this.getChildRouter(mContainerSubmenu);                                // 서브메뉴 컨트롤러를 관리하기 위한 SubRouter를 가져옴
        // Allows the only submenu on the child router to be popped, so closeSubmenuController can
        // empty the container before pushing the next submenu.
        mSubRouter.setPopsLastView(true);                                                   // 마지막 컨트롤러도 pop할 수 있도록 설정

        // configureMenu runs on every view bind and rebuilds the pack buttons for the new view.
        this.configureMenu();                                                               // configureMenu() 함수를 호출하여 초기화 작업 시작
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        // Refreshes on every attach, so changes made while detached are shown.
        this.update();                                                             // 컨트롤러가 가리키는 view를 업데이트함
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // The buttons belong to the view being destroyed. configureMenu refills this list when the
        // view is bound again.
        mBtnPackList.clear();                                                         // 버튼 리스트를 비운다.
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        this.mVisualClip = null;
        this.mNextClip = null;
        this.mCurTransitionRef = null;
        this.mDelegate = null;
        this.mPackList = null;
        super.onDestroy();
    }

    @Override
    public boolean handleBack() {
        // Child routers get the back press first. While the lock menu is showing, back reverts to
        // no transition instead of closing. The press is always consumed.
        if (super.handleBack()) return true;
        if (mContainerLockMenu.getVisibility() == View.VISIBLE) {
            cancelLockedTransition(true);                                               // 잠긴 전환을 취소하고 전환 없음으로 설정
        } else {
            if (mDelegate != null) mDelegate.ClipTransition_finish();                   // view overlay 닫기 설정
        }

        return true;
    }

    @OnClick(R.id.btn_prev)
    protected void onBtnPrev() {
        if (mDelegate != null) mDelegate.ClipTransition_prev(this, mVisualClip);        // prev 버튼 클릭 이벤트 부여
    }

    @OnClick(R.id.btn_next)
    protected void onBtnNext() {
        if (mDelegate != null) mDelegate.ClipTransition_next(this, mVisualClip);        // next 버튼 클릭 이벤트 부여
    }

    @OnClick(R.id.btn_apply_all)
    protected void onBtnApplyAll() {
        if (mDelegate != null) mDelegate.ClipTransition_applyAll(this, mVisualClip, mCurTransitionRef);     // applyall 버튼 클릭 이벤트 부여
    }

    @OnClick(R.id.btn_done)
    protected void onBtnDone() {
        if (mDelegate != null) mDelegate.ClipTransition_finish();     // done 버튼 클릭 이벤트 부여
    }

    @OnClick(R.id.btn_cancel)
    protected void onBtnCancelLock() {
        cancelLockedTransition(true);                                               // 잠긴 전환을 취소하고 전환 없음으로 설정
    }

    @OnClick(R.id.btn_lock)
    protected void onBtnLock() {
        if (mDelegate != null) {
            // Opens the store for this fixed group name, then closes the menu. Neither happens
            // without a delegate.
            mDelegate.ClipTransition_showStore(this, "com.syletia.graphic_transition");        // lock 버튼 클릭시 스토어 열기
            mDelegate.ClipTransition_finish();                                                   // view overlay 닫기 설정
        }
    }

    /**
     * 전환 메뉴 컨트롤러의 변수 값 업데이트시 호출되는 메소드
     */
    @Override
    public void updateState() {
        if (this.isViewDestroyed()) return;

        super.updateState();
        // The reference must be refreshed before the menu and submenu updates, because both read
        // its mType.
        mCurTransitionRef = mVisualClip.getEndTransition();                     // 전환 메뉴 컨트롤러가 참조할 전환값 갱신
        this.updateMenuState();                                             // 전환 메뉴 컨트롤러의 메뉴, 서브메뉴 업데이트
        this.updateSubmenuState();
    }

    @Override
    public void updateToTime(@NonNull CMTime time) {
        if (this.isViewDestroyed()) return;

        super.updateToTime(time);
        if (mSubmenuController != null) mSubmenuController.updateToTime(time);          // 서브메뉴의 현재 시간을 갱신한다.
    }

    /**
     * 편집 대상 전환을 다른 두 클립 사이의 전환으로 바꾸는 메서드
     * @param visualClip 전환이 적용될 앞 클립
     * @param nextClip 다음 클립
     */
    public void switchTransition(VisualClip visualClip, VisualClip nextClip) {
        // A null clip on either side leaves the current target unchanged. mClipCount is not
        // recomputed here; mMaxDuration follows the new pair.
        if (visualClip == null || nextClip == null) return;

        mVisualClip = visualClip;
        mNextClip = nextClip;
        mMaxDuration = CMTime.Min(mVisualClip.mDisplayTimeRange.halfDuration(), mNextClip.getDisplayTimeRange().halfDuration());
        mBeforeTransition = mVisualClip.getEndTransition().copy();                      // 현재 전환값을 mBeforeTransition 변수에 저장
        mCurTransitionRef = mVisualClip.getEndTransition();
        this.update();
    }

    private void updateMenuState() {
        if (this.isViewDestroyed()) return;

        TransitionPack pack = TransitionManager.INSTANCE.getPackagInfoByItemName(mCurTransitionRef.mType); // 현재 전환의 패키지 정보를 가져옴

        // The menu edits the transition between clip i and clip i+1. Prev exists when i > 0, and
        // next exists only when clip i+2 exists. With 4 clips, index 1 gives 3 < 4, so next is
        // enabled. Index 2 gives 4, the last transition, so next is disabled.
        boolean enablePrev = mVisualClip.mClipIndex > 0;                            // prev 버튼의 활성화 여부
        boolean enableNext = mVisualClip.mClipIndex + 2 < mClipCount;               // next 버튼의 활성화 여부

        mBtnPrev.setEnabled(enablePrev); mBtnPrev.setAlpha(enablePrev ? 1.0f : VimoModuleConfig.Dim_Alpha);                 // prev 버튼 활성화/비활성화 여부 설정
        mBtnNext.setEnabled(enableNext); mBtnNext.setAlpha(enableNext ? 1.0f : VimoModuleConfig.Dim_Alpha);                 // next 버튼 활성화/비활성화 여부 설정
        mBtnApplyAll.setEnabled(true);  mBtnApplyAll.setAlpha(1.0f);                                                       // applyall 버튼 활성화 설정

        for (DRImageTextButton2 btn : mBtnPackList) {                               // 각각의 버튼리스트에 대해서 수행한다.
            TransitionPack p = (TransitionPack)btn.getTag();
            // The focused pack is matched by name. Packs that are not available get the lock
            // overlay.
            btn.setFocus(p.getPackName().equals(pack.getPackName()));               // 해당 버튼의 패키지 이름이 현재 전환의 패키지 이름과 동일하다면 버튼에 포커스 설정

            btn.showOverlayImage(!p.isAvailable());                                 // 이용 가능한 패키지라면 Overlay Image를 감춘다.
        }

        // The lock menu and the Done button are mutually exclusive: a locked pack shows the
        // purchase menu and hides Done.
        mContainerLockMenu.setVisibility(pack.isAvailable() ? View.GONE : View.VISIBLE);        // Container의 화면 표시 여부를 설정
        mBtnDone.setVisibility(!pack.isAvailable() ? View.GONE : View.VISIBLE);                 // Done 버튼의 화면 표시 여부를 설정.
    }

    /**
     * 전환에 따른 서브메뉴를 설정하는 메소드
     */
    private void updateSubmenuState() {
        if (this.isViewDestroyed()) return;

        TransitionPack pack = TransitionManager.INSTANCE.getPackagInfoByItemName(mCurTransitionRef.mType);          // 현재 전환의 이름값으로부터 전환의 트랜지션 packinfo를 가져옴

        // 서브메뉴컨트롤러가 있고 서브메뉴컨트롤러의 태그가 현재 트랜지션value의 packagInfo데이터와 일치한다면
        if (mSubmenuController != null && mSubmenuController.getTag(TAG_PACK) == pack) {
            ((TransitionSubmenuInterface)mSubmenuController).setTransitionObject(mCurTransitionRef);             // 서브메뉴컨트롤러에 전환값의 값을 직접 참조시킴
            mSubmenuController.updateState();                                                                        // 서브메뉴컨트롤러의 상태를 업데이트 함
        } else {
            closeSubmenuController();                                                                                // 서브메뉴의 컨트롤러를 닫음.
            // A resource type other than JSON or SWF leaves no submenu shown.
            switch (pack.getResourceType()) {
                case "JSON":
                    // json 타입의 transitionPack인 경우, transitionpack, 현재 전환과 최대 전환 길이를 입력으로 하는 TransitionJSONSubmenuController를 생성
                    mSubmenuController = new TransitionJSONSubmenuController(
                        pack,
                        mCurTransitionRef,
                        mMaxDuration,
                        new TransitionJSONSubmenuController.Delegate() {                               //서브 메뉴 컨트롤러의 값 변경 후 메뉴 컨트롤러의 값도 같이 변경
                            @Override
                            public void didSelectTransition(@NotNull String name, float duration) {
                                changeValue(name, duration);
                                notifyChanged(true);
                            }

                            @Override
                            public void didChangeDuration(float duration) {
                                // A duration change keeps the current transition type.
                                changeValue(mCurTransitionRef.mType, duration);
                                notifyChanged(true);
                            }

                            // Values from an ongoing drag are ignored. Only the final
                            // didChangeDuration changes the clip.
                            @Override
                            public void isChangingDuration(float duration) {
                            }
                        }
                    );
                    break;
                case "SWF":
                    // swf 타입의 transitionPack인 경우, transitionpack과 현재 전환을 입력으로 하는 TransitionSWFSubmenuController를 생성
                    mSubmenuController = new TransitionSWFSubmenuController(pack, mCurTransitionRef, new TransitionSWFSubmenuController.Delegate() {
                        @Override
                        public void didSelectTransition(@NotNull String name, float duration) {
                            changeValue(name, duration);
                            notifyChanged(true);
                        }
                    });
                    break;
                default:
                    mSubmenuController = null;
                    break;
            }

            if (mSubmenuController != null) {
                // The pack tag is what the identity check above compares against on the next
                // update.
                mSubmenuController.setTag(TAG_PACK, pack);                          // mSubmenuController의 TAG를 만들고 Value로 pack을 추가한다.
                mSubRouter.pushController(RouterTransaction.with(mSubmenuController)
                        .pushChangeHandler(new SimpleSwapChangeHandler())
                        .popChangeHandler(new SimpleSwapChangeHandler()));          // 서브메뉴 컨트롤러를 스택에 저장한다.
            }
        }
    }

    private void cancelLockedTransition(boolean enableChangeCurrentTime) {          // 잠긴 전환을 취소하고 전환 없음으로 설정
        // Cancelling a locked transition sets "transition_none" with zero duration. The menu is
        // then refreshed before listeners are told.
        changeValue("transition_none", 0.0f);                                       // 전환값을 제거값으로 설정
        this.update();
        this.notifyChanged(enableChangeCurrentTime);                                // 변경 사항을 알림
    }

    private void changeValue(String type, float duration) {
        mCurTransitionRef.mType = type;                                             // 전환 이름을 변경한다.
        // The duration is clamped in seconds. For example, a request of 2.0s with a 1.5s maximum
        // stores 1.5s.
        mCurTransitionRef.mDuration = CMTime.NewWithSeconds(Math.min(duration, mMaxDuration.getSeconds()));
    }

    private void notifyChanged(boolean enableChangeCurrentTime) {
        // The delegate receives the snapshot from before this change. The new snapshot is taken
        // only afterwards, so the next notification reports the change relative to this one.
        if (mDelegate != null) mDelegate.ClipTransition_didChangeTransition(mVisualClip, mBeforeTransition, mCurTransitionRef, enableChangeCurrentTime);
        mBeforeTransition = mCurTransitionRef.copy();
    }

    private void closeSubmenuController() {                                         // 서브메뉴의 컨트롤러를 닫음.
        // Pops only if a submenu is present, but always forgets the reference so the next update
        // builds a new one.
        if (mSubRouter.hasRootController()) mSubRouter.popCurrentController();      // subRouter에 컨트롤러가 있다면 마지막 컨트롤러를 수거.
        mSubmenuController = null;
    }

    /**
     * Creates one 60dp square button per pack, tagged with its pack. The click listener and
     * updateMenuState read that tag. Lock overlays start hidden and are set in updateMenuState.
     */
    private void configureMenu() {
        mPackList = TransitionManager.INSTANCE.getPackageList();                          // 전환 packagelist를 가져온다.
        mBtnPackList = new LinkedList<>();

        for(TransitionPack pack : mPackList){
            DRImageTextButton2 btn = new DRImageTextButton2(this.getActivity());
            int wh = DpConverter.dpToPx(60);
            btn.setLayoutParams(new ViewGroup.LayoutParams(wh, wh));
            btn.setTitle(pack.getDisplayName());                                        // 버튼의 이름 설정
            btn.setImageResource(pack.getIconResID());                                  // 버튼의 이미지 설정
            btn.setBgImageResource(R.drawable.icon_transition_bg_box);                  // 버튼의 뒷 배경 설정
            btn.setEnabled(true);
            btn.showOverlayImage(false);
            btn.setOverlayImageResID(R.drawable.sticker_lock);
            btn.setTag(pack);                                                           // 버튼의 tag를 변경
            btn.setOnClickListener(gOnPackClicked);                                     // 버튼클릭시 발생하는 리스너 객체 설정

            mContainerTransPacks.addView(btn);                                          // container transpack에 추가한다.
            mBtnPackList.add(btn);                                                      // 버튼 리스트에 추가한다.
        }
    }

    @Override
    protected int layoutResID() {
        return R.layout.controller_transition_menu;
    }
}
