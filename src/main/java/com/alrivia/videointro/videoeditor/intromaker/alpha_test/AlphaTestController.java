/*
 * Runs a text-splitting check each time the view is bound. A fixed seven-line string goes through
 * VMTextHelper.splitText, and each returned component writes its debug form into one shared
 * StringBuilder. The whole dump is then logged as a single debug entry, while layoutResID supplies
 * the layout that the generated binding class wires.
 */
package com.alrivia.videointro.videoeditor.intromaker.alpha_test;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.syletia.vimomodule.VMTextEngine.VMTextHelper;

import java.util.List;

public class AlphaTestController extends BaseController
{
    @BindView(R.id.iv_test)
    protected ImageView mIvTest;

    @Override
    protected void onViewBound(View view)
    {
        super.onViewBound(view);

        // This is called on every view bind, so recreating the view logs the split again.
        testTextSplit();
    }

    @Override
    protected void onAttach(@NonNull View view)
    {
        super.onAttach(view);
    }

    private void testTextSplit()
    {
        // Every line but the last ends in a newline, so the seven lines are separated by six line
        // breaks.
        String test = "";
        test += "There was a boy.\n";
        test += "A very strange enchanted boy.\n";
        test += "They say he wandered very far, very far, over lands and sea.\n";
        test += "A little shy and sad of eye but very wise was he.\n";
        test += "And then one day, a magic day he passed my way.\n";
        test += "And while we spoke of many things, fools and kings this he said to me.\n";
        test += "The greatest thing you'll ever learn is just to love and be loved in return.";

        StringBuilder sb = new StringBuilder();

        // The leading newline starts the dump on its own line inside the single log entry.
        sb.append("\n");

        List<VMTextHelper.StringComp> stringCompList = VMTextHelper.splitText(test);

        for (VMTextHelper.StringComp sc : stringCompList)
        {
            // All components append into the same builder, so one Log call prints the whole split.
            sc.debugString(sb);
        }

        Log.d("choi", sb.toString());
    }

    @Override
    protected int layoutResID()
    {
        return R.layout.controller_alpha_test;
    }

    @OnClick(R.id.btn_test1)
    protected void onBtnTest1()
    {

    }

    @OnClick(R.id.btn_test2)
    protected void onBtnTest2()
    {

    }
}
