/*
 * Runs the settings screen inside a Conductor router. When the view is bound it shows the app-info
 * text, calls CrashAll.loadAndshow and, if AppConfig.VLLO_TRACE_USER_ACTION is set, reports the
 * screen to AnswersHelper. SettingsController_ViewBinding sends each tapped row to one @OnClick
 * handler. A handler pops this controller, pushes a StoreController2 or a DialogController with
 * fade transitions, or starts an activity. Every external intent uses REQUEST_COMMON, and
 * onActivityResult only forwards to super, so no result is acted on here.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.introvd.base.utlisads.CrashAll;
import com.alrivia.videointro.videoeditor.intromaker.Answers.AnswersHelper;
import com.alrivia.videointro.videoeditor.intromaker.AppConfig;
import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPTransactionActivity;

import java.lang.reflect.Field;

public class SettingsController extends BaseController {
    /**
     * Assigned by SettingsController_ViewBinding and set back to null by its unbind, so it is only
     * usable between those two calls.
     */
    @BindView(R.id.text_app_version_code)
    TextView mTextAppVersionInfo;

    /**
     * One shared code for the review, social and email intents, because no result is told apart.
     */
    private static final int REQUEST_COMMON = 1;

    /**
     * Layout that must contain every id bound in SettingsController_ViewBinding, or binding
     * throws.
     */
    protected int layoutResID() {
        return R.layout.controller_settings;
    }

    @Override
    protected void onViewBound(@NonNull View view) {
        super.onViewBound(view);
        // Runs after super.onViewBound, and mTextAppVersionInfo must already be bound here or
        // setText fails on null.
        showAppVersionInfo();
        CrashAll.loadAndshow(getActivity(),"show_settings_controller");
        if (AppConfig.VLLO_TRACE_USER_ACTION) {
            AnswersHelper.currentContentView(AnswersHelper.APP_SETTING);
        }
    }


    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btn_back)
    protected void onBtnBack(View target) {
        // Removes this controller from the router's back stack and returns to whatever was below
        // it.
        getRouter().popCurrentController();
    }

    @OnClick(R.id.view_item_store)
    protected void onItemStore(View target) {
        // Both push and pop use a fade, so leaving the store fades back into this screen.
        getRouter().pushController(RouterTransaction.with(new StoreController2("", null))
                .pushChangeHandler(new FadeChangeHandler())
                .popChangeHandler(new FadeChangeHandler()));
    }

    @OnClick(R.id.view_item_restore)
    protected void onItemRestore(View target) {
        Intent transactionActivity = new Intent(getApplicationContext(), IAPTransactionActivity.class);
        // The extra is keyed by a plain string, so the key here must match the one the receiving
        // activity reads.
        transactionActivity.putExtra("IAPTransactionActivity.isRestore", true);

        startActivity(transactionActivity);
    }

    @OnClick(R.id.view_item_review)
    protected void onItemReview(View target) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        goToMarket.addCategory(Intent.CATEGORY_DEFAULT);
        // The market scheme is handled by an installed store app. If none is installed, the catch
        // below only logs, and nothing visible happens.
        goToMarket.setData(Uri.parse("market://details?id=com.alrivia.videointro.videoeditor.intromaker"));

        try {
            startActivityForResult(goToMarket, REQUEST_COMMON);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.view_item_visit_facebook)
    protected void onItemVisitFacebook(View target) {
        Uri uri = Uri.parse("https://www.facebook.com/examplepage");
        startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_COMMON);
    }

    @OnClick(R.id.view_item_visit_insta)
    protected void onItemVisitInstagram(View target) {
        Uri uri = Uri.parse("http://instagram.com/example_official");
        startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_COMMON);
    }

    /**
     * Unlike the other handlers this takes no View, and the binding calls it with no argument.
     */
    @OnClick(R.id.view_item_visit_youtube)
    protected void onItemVisitYouTube() {
        Uri uri = Uri.parse("https://www.youtube.com/c/ExampleOfficial");
        startActivityForResult(new Intent(Intent.ACTION_VIEW, uri), REQUEST_COMMON);
    }

    @OnClick(R.id.view_item_send_email)
    protected void onItemSendMail(View target) {
        // Builds a body such as "Device: <manufacturer> <model>, Android <release>", followed by
        // the matching API name.
        StringBuilder builder = new StringBuilder();

        builder.append("Device: ");
        builder.append(Build.MANUFACTURER);
        builder.append(" ");
        builder.append(Build.MODEL);
        builder.append(", Android ");
        builder.append(Build.VERSION.RELEASE);

        // check api level
        for (Field field : (Build.VERSION_CODES.class).getFields()) {
            // Walks every public constant of Build.VERSION_CODES and appends each one whose value
            // equals SDK_INT. For example, with SDK_INT 30 the field named R matches, which adds "
            // - R - API 30".
            String fieldName = field.getName();
            // Stays -1 if the read fails. SDK_INT is never negative, so a field that can't be read
            // never matches.
            int fieldValue = -1;

            try {
                // The constants are static, so the object passed to getInt is ignored.
                fieldValue = field.getInt(new Object());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                builder.append(" - ").append(fieldName).
                        append(" - ").append("API ").append(fieldValue);
            }
        }
        // Ends the device line before the app-info text is added from AppConfig.getAppInfoString.
        builder.append("\n");

        AppConfig.getAppInfoString(builder);

        Intent i = new Intent(Intent.ACTION_SEND);

        // The MIME type decides which apps are offered for ACTION_SEND.
        i.setType("plain/text");
        // EXTRA_EMAIL takes an array of recipient addresses, not a single string.
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "");
        i.putExtra(Intent.EXTRA_TEXT, builder.toString());
        try {
            // If no app accepts the intent, the catch shows an error dialog instead.
            startActivityForResult(i, REQUEST_COMMON);
        } catch (Exception e) {
            e.printStackTrace();
            String tileText = getResources().getString(R.string.common_error);
            String messageText = getResources().getString(R.string.settings_email_error_message);
            String[] btnTexts = {getResources().getString(R.string.common_ok)};

            // The single OK button and a cancel both just pop the dialog.
            DialogController controller = new DialogController(tileText, messageText, btnTexts, new DialogController.Delegate() {
                @Override
                public void onBtnClick(DialogController dialogController, int index) {
                    getRouter().popCurrentController();
                }

                @Override
                public void onCancel(DialogController dialogController) {
                    getRouter().popCurrentController();
                }
            });

            // FadeChangeHandler(false) keeps the settings view attached beneath the dialog while
            // it is shown.
            getRouter().pushController(RouterTransaction.with(controller)
                    .pushChangeHandler(new FadeChangeHandler(false))
                    .popChangeHandler(new FadeChangeHandler()));
        }
    }

    @OnClick(R.id.view_item_exit)
    protected void onItemAppQuit(View target) {
        String tileText = getResources().getString(R.string.setting_exit_title);
        String messageText = getResources().getString(R.string.setting_exit_popup_title);
        // Button order fixes the index: 0 is exit and 1 is no.
        String[] btnTexts = {getResources().getString(R.string.common_exit),
                getResources().getString(R.string.common_no)};

        DialogController controller = new DialogController(tileText, messageText, btnTexts, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController dialogController, int index) {
                // The dialog is popped first, whichever button was pressed.
                getRouter().popCurrentController();

                if (index == 0) {
                    // Finishes the activity and then ends the process with System.exit(0).
                    getActivity().finish();
                    System.exit(0);
                }
            }

            @Override
            public void onCancel(DialogController dialogController) {
                getRouter().popCurrentController();
            }
        });

        getRouter().pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler()));
    }

    /**
     * Shows whatever AppConfig.getAppInfoString leaves in a fresh builder as the version text.
     */
    private void showAppVersionInfo() {
        StringBuilder builder = new StringBuilder();

        AppConfig.getAppInfoString(builder);

        mTextAppVersionInfo.setText(builder.toString());
    }
}
