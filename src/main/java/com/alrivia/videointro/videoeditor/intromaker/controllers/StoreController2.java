/*
 * Shows the in-app store: a fixed grid of feature tiles and two purchase buttons, one for the full
 * feature set and one for watermark removal. The grid is built only after the first global layout,
 * because each cell's size is the measured list size split into three columns and four rows. The
 * button labels show either the price or a completed state. They are refreshed on attach, on each
 * price-update notification while attached, and when the purchase or restore activity returns.
 * Leaving through either back path reports to the optional delegate.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvatix.swfinterface.SWFView;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPHelper;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPTransactionActivity;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.syletia.vimoutil.observe.ObservingService;
import com.syletia.vimoutil.util.DpConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class StoreController2 extends BaseController implements ViewTreeObserver.OnGlobalLayoutListener {
    private final static int REQUEST_IN_APP = 1;
    private static final int ITEM_SPACING = DpConverter.dpToPx(1);


	//여기 정의에 의해서 , TABLE VIEW CELL에서의 BACKGROUND그림 , ICON의 이미지 이름이 정해질것이다...
	//이렇게 image 이름을 정한다.

    private static String gItemNames[] =
            {"sticker", "label", "caption", "textstyle", "recentstyle", "transition", "bgm", "effect", "adjust", "ad"};
    /**
     * Index-aligned with gItemNames: tile i uses the drawables store_grid_<name> and
     * store_icon_grid_<name> with this title, so both arrays must keep the same length and order.
     */
    private static int gItemTitleResIDs[] = {
        R.string.store_item_all_motion_pack_title,  //모든 모션팩
        R.string.store_item_all_labels_pack_title, //모든 라벨팩
        R.string.store_item_caption_title,  //캡션
        R.string.store_item_characterwise_style_title, //한문자 스타일
        R.string.store_item_recent_text_style_title, //최근텍스쳐스타일
        R.string.store_item_graphic_transition_title, //트랜지션
        R.string.store_item_premium_bgm_title, //배경음악
        R.string.store_item_premium_sound_effects_title, //음향이펙트
        R.string.store_item_filter_adjustments_title, //필터 , 효과
        R.string.store_item_watermark_title //워터마크삭제
    };

    @BindView(R.id.fl_main_container)
    protected FrameLayout mRootView;

    @BindView(R.id.view_indicator)
    protected SWFView mIndicator;

    @BindView(R.id.rv_store_items)
    protected RecyclerView mRvStoreItems;

    @BindView(R.id.view_group_waiting)
    protected ViewGroup mViewWaiting;

    @BindView(R.id.btn_purchase_all)
    protected Button mBtnPurchaseAll;

    @BindView(R.id.btn_remove_watermark)
    protected Button mBtnRemoveWatermark;

    /**
     * Optional listener told when the user leaves the store; it is null for the Bundle constructor
     * and is cleared in onDestroy.
     */
    private Delegate mDelegate;
    /**
     * Built in prepareStoreItems before the adapter is set, and read by the adapter for each
     * position and for the item count.
     */
    private List<StoreItem> mStoreItems;

    public StoreController2(String targetItemName, Delegate dlgt) {
        mDelegate = dlgt;
    }

    public StoreController2(@Nullable Bundle args) {
        super(args);
        mDelegate = null;
    }

	@Override
	protected int layoutResID() {
		return R.layout.controller_store2; }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);

        // Asks for fresh prices; the buttons are redrawn whenever an IAP_PRICE_UPDATE notification
        // reaches the observer added in onAttach.
        IAPHelper.sharedManager().requestIAPPrice();

        if (AppConfig.VLLO_TRACE_USER_ACTION) {
            AnswersHelper.currentContentView(AnswersHelper.STORE);
        }

        // The list has zero width and height until the first layout pass, and configureUI divides
        // those sizes into cells.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this); // wait until root view is layouted and configure UI
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed before configureUI so that later layout passes do not rebuild
        // the adapter again.
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        configureUI();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);

        // Draws the current state at once, without waiting for the next price notification.
        updateIAPStatus();
        // Registered under the same context and name keys that onDetach removes, so each attach is
        // matched by one removal. The callback may arrive off the UI thread, hence the checks
        // before and after posting.
        ObservingService.addObserver("IAP_Noti_context", "IAP_PRICE_UPDATE", new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (isViewDestroyed()) {
                    return;
                }

                getActivity().runOnUiThread(() -> {
                    if (isViewDestroyed()) {
                        return;
                    }

                    updateIAPStatus();
                });
            }
        });
    }

    @Override
    protected void onDetach(@NonNull View view) {
        super.onDetach(view);

        ObservingService.removeObserver("IAP_Noti_context", "IAP_PRICE_UPDATE");
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        // Covers a view destroyed before its first layout pass, when onGlobalLayout never removed
        // the listener.
        getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDelegate = null;
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // skip if already destroyed
        if (isViewDestroyed() || isBeingDestroyed() || isDestroyed()) {
            return;
        }

        if (requestCode == REQUEST_IN_APP) {
            updateIAPStatus();
        }
    }

    @Override
    public boolean handleBack() {
        // If the superclass handles back, the delegate is not notified. Otherwise the delegate is
        // told and false lets the router perform its default pop.
        if (super.handleBack()) {
            return true;
        }

        if (mDelegate != null) {
            mDelegate.onComplete(this);
        }
        return false;
    }

    @OnClick(R.id.btn_back)
    protected void onBtnBack(View sender) {
        // Unlike handleBack, this path pops this controller itself after notifying the delegate.
        if (mDelegate != null) {
            mDelegate.onComplete(this);
        }
        getRouter().popCurrentController();
    }

    @OnClick(R.id.btn_restore)
    protected void onBtnRestore() {
        // Restore mode sends no product name; the result comes back to onActivityResult under
        // REQUEST_IN_APP.
        Intent inAppTransIntent = new Intent(this.getApplicationContext(), IAPTransactionActivity.class);
        inAppTransIntent.putExtra("IAPTransactionActivity.isRestore", true);

        startActivityForResult(inAppTransIntent, REQUEST_IN_APP);
    }

    @OnClick(R.id.btn_purchase_all)
    protected void onBtnPurchaseAll() {
        purchaseItem("com.alrivia.videointro.videoeditor.intromaker.allfeatures");
    }

    @OnClick(R.id.btn_remove_watermark)
    protected void onBtnRemoveWatermark() {
        purchaseItem("com.alrivia.videointro.videoeditor.intromaker.watermark");
    }

    /**
     * A null product is ignored. Otherwise the transaction activity is started in purchase mode,
     * and its result refreshes the buttons through onActivityResult.
     */
    protected void purchaseItem(String productName) {
        if (productName == null) {
            return;
        }

        Intent inAppTransIntent = new Intent(this.getApplicationContext(), IAPTransactionActivity.class);
        inAppTransIntent.putExtra("IAPTransactionActivity.isRestore", false);
        inAppTransIntent.putExtra("IAPTransactionActivity.productName", productName);

        startActivityForResult(inAppTransIntent, REQUEST_IN_APP);
    }

    /**
     * For each of the two products: if it is owned, the button shows the complete text, stops
     * taking clicks and uses the focus tint. If not, it shows the price string and uses the normal
     * tint.
     */
    private void updateIAPStatus() {
        {// purchase all
            String title;
            boolean isPurchased = IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.allfeatures");
            if (isPurchased) {
                title = getResources().getString(R.string.store_purchase_complete);
            } else {
                title = IAPProduct.shared().getProductPrice(("com.alrivia.videointro.videoeditor.intromaker.allfeatures"));
            }

            mBtnPurchaseAll.setText(title);
            mBtnPurchaseAll.setClickable(!isPurchased);
            mBtnPurchaseAll
                    .setBackgroundTintList(ColorStateList.valueOf(isPurchased ? ColorManager.Focus_Color : ColorManager.Vimo_Color));
        }

        {// remove watermark
            String title;
            boolean isPurchased = IAPProduct.shared().isProductAvailable("com.alrivia.videointro.videoeditor.intromaker.watermark");
            if (isPurchased) {
                title = getResources().getString(R.string.store_purchase_complete);
            } else {
                title = IAPProduct.shared().getProductPrice(("com.alrivia.videointro.videoeditor.intromaker.watermark"));
            }
            mBtnRemoveWatermark.setText(title);
            mBtnRemoveWatermark.setClickable(!isPurchased);
            mBtnRemoveWatermark
                    .setBackgroundTintList(ColorStateList.valueOf(isPurchased ? ColorManager.Focus_Color : ColorManager.Vimo_Color));
        }
    }


    private void configureUI() {
        prepareStoreItems();

        // consume touch event while waiting
        mViewWaiting.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        updateIAPStatus();
        final int storeItemViewWidth = mRvStoreItems.getWidth();
        final int storeItemViewHeight = mRvStoreItems.getHeight();

        // Integer division gives fixed cells: a 1080 x 1600 px list gives 360 x 400 px cells.
        // Three columns by four rows hold twelve tiles without scrolling.
        final int eachGridItemViewWidth = storeItemViewWidth/3;
        final int eachGridItemViewHeight = storeItemViewHeight/4;
        
        // Vertical scrolling is turned off, so every tile has to fit inside the measured list
        // height.
        GridLayoutManager VarifiedLayoutManager = new GridLayoutManager(getActivity(),3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        mRvStoreItems.setHasFixedSize(true);
        mRvStoreItems.setLayoutManager(VarifiedLayoutManager);
        mRvStoreItems.setAdapter(new RecyclerView.Adapter<ViewHolderForStore>() {
            

            @NonNull
            @Override
            public ViewHolderForStore onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_view_store, parent, false);

                // Inflating with a parent gives the layout root's params; new params are made only
                // if none were set.
                ViewGroup.LayoutParams params = cell.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(eachGridItemViewWidth,eachGridItemViewHeight);
                } else {
                    params.width = eachGridItemViewWidth;
                    params.height = eachGridItemViewHeight;
                }

                cell.setLayoutParams(params);

                return new ViewHolderForStore(cell);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolderForStore viewholder, int i) {
                // A drawable name that getIdentifier did not find gives 0, which clears the
                // background rather than keeping a recycled holder's old image.
                viewholder.mLinearForBackground.setBackgroundResource(mStoreItems.get(i).getmBackgroundImgResID());
                viewholder.mIvForIcon.setImageResource(mStoreItems.get(i).getmIconImgResID());
                int ItemTitleResID =mStoreItems.get(i).getTitleResID();
                // The coming-soon tile has title 0, and setText(0) would throw a
                // resource-not-found error, so it gets empty text instead.
                if(ItemTitleResID!=0) viewholder.mTvForText.setText(ItemTitleResID);
                else viewholder.mTvForText.setText("");
            }

            @Override
            public int getItemCount() {
                return mStoreItems.size();
            }
        });
    }

    private void prepareStoreItems() {
        String packageName = getActivity().getPackageName();

        // Capacity is one more than the number of names, to make room for the coming-soon tile.
        mStoreItems = new ArrayList<>(gItemNames.length+1);
        for (int i = 0; i < gItemNames.length; i++) {
            int background = getResources().getIdentifier("store_grid_"+gItemNames[i],"drawable", packageName);
            int icon = getResources().getIdentifier("store_icon_grid_"+gItemNames[i],"drawable", packageName);
            mStoreItems.add(new StoreItem(background,icon,gItemTitleResIDs[i]));
        }

        // With the ten names defined, this adds an eleventh tile. It uses the coming-soon drawable
        // as its background, with no icon and no title.
        if(gItemNames.length  < 12){
            // fill with a "coming soon" item
            mStoreItems.add(new StoreItem(R.drawable.store_icon_grid_comming_soon,0,0));
        }
    }



    /**
     * ButterKnife.bind fills the three fields from the cell through the generated binding class.
     */
    class ViewHolderForStore extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_background_in_rv)
        protected LinearLayout mLinearForBackground;

        @BindView(R.id.iv_icon_in_rv)
        protected ImageView mIvForIcon;

        @BindView(R.id.tv_txt_in_rv)
        protected TextView mTvForText;

        private ViewHolderForStore(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Holds three resource IDs for one tile; 0 means that part is absent and is cleared when
     * bound.
     */
    public static class StoreItem {
        private int mBackgroundImgResID;
        private int mIconImgResID;
        private int mTitleResID;

        public StoreItem(int mBackgroundImgResID, int mIconImgResID, int TitleResID){
            this.mBackgroundImgResID=mBackgroundImgResID;
            this.mIconImgResID=mIconImgResID;
            this.mTitleResID=TitleResID;

        }
        public int getmBackgroundImgResID(){
        return mBackgroundImgResID;
        }
        public int getmIconImgResID(){
            return mIconImgResID;
        }
        public int getTitleResID(){
            return mTitleResID;
        }
    }


    /**
     * Called when the user leaves the store through the back button or through system back when
     * the superclass does not handle it.
     */
    public interface Delegate {
        void onComplete(StoreController2 sender);
    }
}
