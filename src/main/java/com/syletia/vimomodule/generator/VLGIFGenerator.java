/*
 * Renders a project into an animated GIF on a background thread at 10 frames per second. Each
 * frame redraws the first visual clip's image, loaded scaled to the output size, and paints the
 * project's overlay decorations for that time on top. The cancel, complete and error flags and the
 * listener come from VLGeneratorBase.
 */
package com.syletia.vimomodule.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.syletia.vimomodule.project.Project;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;
import com.waynejo.androidndkgif.GifEncoder;

public class VLGIFGenerator extends VLGeneratorBase {

    private static final int GIF_FPS = 10;

    private Project mProject;

    private CGSize mOutputSize;

    private String mOutputPath;

    public VLGIFGenerator(Project project, CGSize outputSize, String outputPath) {

        mProject = project;
        mOutputSize = outputSize;

        mOutputPath = outputPath;
    }

    @Override
    public boolean start() {

        // start returns true at once; progress, finish and errors reach the listener from this
        // worker thread.
        new Thread(() -> {

            Bitmap drawBitmap = Bitmap.createBitmap((int)mOutputSize.width, (int)mOutputSize.height, Bitmap.Config.ARGB_8888);
            Canvas drawCanvas = new Canvas(drawBitmap);

            Bitmap bitmap = BitmapUtil.loadBitmapScaled(mProject.getVisualClipAtIndex(0).getSourcePath(), mOutputSize);

            CMTime timeCurrent = CMTime.kCMTimeZero();
            CMTime timeEnd = mProject.getDuration();

            GifEncoder encoder = new GifEncoder();

            try {
                encoder.init(drawBitmap.getWidth(), drawBitmap.getHeight(), mOutputPath, GifEncoder.EncodingType.ENCODING_TYPE_SIMPLE_FAST);

                while(mCancel == false) {

                    // Breaks only once the time passes the end, so a frame at exactly the duration
                    // is still encoded, e.g. 1 s gives frames at 0, 0.1, … 1.0.
                    if(CMTime.Compare(timeEnd, timeCurrent) < 0) {
                        break;
                    }


                    drawCanvas.drawBitmap(bitmap, new Matrix(), null);
                    OverlayDecoRenderer.renderOverlayDecoInProject(mProject, drawCanvas, timeCurrent);

                    // The delay of 100 matches the 0.1 s step set by GIF_FPS.
                    encoder.encodeFrame(drawBitmap, 100);

                    timeCurrent = CMTime.Add(timeCurrent, CMTime.New(1, GIF_FPS));

                    if(mListener != null) {

                        // Capped at 1 because the last step can pass the duration.
                        mListener.VimoGenerator_onProgress(Math.min(1.0f, timeCurrent.getSeconds() / timeEnd.getSeconds()));
                    }
                }


                // Also reached after a cancel, so the file is still closed, mComplete is set and
                // onFinish reports success as !mCancel.
                encoder.close();

                mComplete = true;

                if(mListener != null) {

                    mListener.VimoGenerator_onFinish(mOutputPath, !mCancel);
                }

            }
            catch (Exception e) {
                // Any exception during init or encoding sets mError and sends its text to the
                // listener instead of onFinish.
                mError = true;

                if(mListener != null) {

                    mListener.VimoGenerator_onError(e.toString());
                }
            }

        }).start();

        return true;
    }

    @Override
    public void cancel() {

        if(mCancel) {
            return;
        }

        mCancel = true;
    }
}
