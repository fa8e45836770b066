/*
 * Runs a voice-over recording screen in which one record button moves through these states in
 * turn: ready, a three-step countdown, recording, finished, and back to ready for a retake.
 * Playback time arrives through updateToTime. Before recording starts, it enables the button only
 * while the time is before an end limit. While recording, it stretches the sound data's time range
 * up to the current time and draws amplitude ripples. A MediaRecorder writes to the sound data's
 * temp path, and finishing a take renames that file to the sound path. The Delegate hears about
 * each step, and the done and cancel buttons end the work by reporting either completion or
 * cancellation.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.base.TimedControllerBase;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.sound.SoundRecordData;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.time.TimeConvert;

public class AudioRecordController extends TimedControllerBase {

    //------------------------------------------------------
    // delegate
    //------------------------------------------------------

    public interface Delegate {
        /**
         * Returns the start time for a new take, and prepareRecording builds a zero-length range
         * from it. The other callbacks report state changes. onDecoUpdate follows every change
         * this class makes to the sound data's time range.
         */
        CMTime onPrepareRecording(AudioRecordController controller, SoundRecordData soundData);
        void onStartRecording(AudioRecordController controller, SoundRecordData soundData);
        void onStopRecording(AudioRecordController controller, SoundRecordData soundData);
        void onResetRecording(AudioRecordController controller, SoundRecordData soundData);
        void onDecoUpdate(AudioRecordController controller, SoundRecordData soundData);
        void onComplete(AudioRecordController controller, SoundRecordData soundData);
        void onCancel(AudioRecordController controller, SoundRecordData soundData);
    }



    //------------------------------------------------------
    // member variables
    //------------------------------------------------------
    private Delegate mDelegate = null;

    //view
    @BindView(R.id.container_space)
    protected View mContainerSpace;
    /**
     * The one button that drives the record state machine in onBtnRecordControl.
     */
    @BindView(R.id.container_btn_record_control)
    protected ViewGroup mContainerBtnRecord;
    /**
     * Holds short-lived circle views, one added per amplitude sample and one per countdown tick,
     * each removed when its animation ends.
     */
    @BindView(R.id.view_waveform)
    protected ViewGroup mViewWaveform;
    @BindView(R.id.iv_record_icon)
    protected ImageView mIvRecordIcon;
    /**
     * Shows the duration of the sound data's current time range.
     */
    @BindView(R.id.tv_record_time)
    protected TextView mTvRecordTime;

    @BindView(R.id.container_btn_cancel)
    protected View mContainerBtnCancel;
    @BindView(R.id.container_btn_done)
    protected View mContainerBtnDone;





    //record
    private static final int STATE_RECORD_READY = 257;
    /**
     * States are compared only for equality. transitionUIState picks its UI changes from the pair
     * of old and new state.
     */
    private static final int STATE_RECORD_COUNTDOWN = 258;
    private static final int STATE_RECORDING = 259;
    private static final int STATE_FINISHED = 513;
    /**
     * Indexed by mCountdownValue - 1, so a countdown of 3, 2, 1 shows the third, second, then
     * first image.
     */
    private static final int[] COUNTDOWN_RES_ID = {R.drawable.voice_time_1, R.drawable.voice_time_2,
            R.drawable.voice_time_3};
    /**
     * Milliseconds for both the fade and the growth of each ripple.
     */
    private static final int WAVE_ANI_DURATION = 240;
    /**
     * Height in pixels given to the top spacer in configureUI.
     */
    private int mTopSpaceForLayer = 0;
    private int mRecordState = STATE_RECORD_READY;
    private MediaRecorder mMediaRecorder;
    /**
     * Latest play time at which a take may begin. The record button is disabled from this time on.
     */
    private CMTime mEndTime;
    private SoundRecordData mSoundRecordData;
    private int mCountdownValue = 0;
    private Handler mCountdownHandler;
    /**
     * Set when the recorder actually starts and cleared on reset. onBtnDone uses it to choose
     * between onComplete and onCancel.
     */
    private boolean mSoundAvailable = false;
    /**
     * Running maximum of sampled amplitudes, starting at Short.MAX_VALUE. It never falls below any
     * amplitude seen, so ripple scale stays at or below 0.8.
     */
    private float mAmpCaliber = Short.MAX_VALUE;


    //------------------------------------------------------
    // constructor / destructor
    //------------------------------------------------------
    public AudioRecordController(int topSpaceForLayer, SoundRecordData soundRecordData, CMTime maxEndTime, Delegate delegate ) {
        super();
        mTopSpaceForLayer = topSpaceForLayer;
        mSoundRecordData = soundRecordData;
        // Leaves room for at least the minimum deco duration of audio. For example, with a max end
        // of 10 s and a minimum of 1 s, a take can start only before 9 s.
        mEndTime = CMTime.Sub(maxEndTime, VimoModuleConfig.DECO_MIN_DURATION_CMTIME); // margin for audio
        mDelegate = delegate;

        mRecordState = STATE_RECORD_READY;
        mSoundAvailable = false;

        // Bound to the Looper of the constructing thread; every countdown tick runs on it.
        mCountdownHandler = new Handler();
    }

    public AudioRecordController( @Nullable Bundle args ) {
        super( args );
    }

    //------------------------------------------------------
    // override - conductor's view life cycle ( call order이 보장되는것 )
    // 1 : onContextAvailable
    // 2 : onCreateView   ( 미구현 이며 당연히 super 호출 불필요. 대신 layoutResID 구현함 )
    // 3 : onViewBound    ( ButterKnife의 @BindView가 처리되는 곳 )
    // 4 : onAttach
    // 5 : onDetach
    // 6 : onDestroyView
    // 7 : onDestroy
    //------------------------------------------------------
    @Override
    protected int layoutResID() {
        return R.layout.controller_audio_record;
    }


    @Override
    protected void onViewBound(View view ) {
        super.onViewBound(view);
        // configureUI touches bound views, so it must run after super.onViewBound has bound them.
        configureUI();
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        update();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
    }

    @Override
    protected void onDestroy() {
        mDelegate = null;
        mSoundRecordData = null;

        // Drops any pending countdown tick so countdown cannot run after destroy, then frees the
        // recorder.
        mCountdownHandler.removeCallbacksAndMessages(null);
        mCountdownHandler = null;

        releaseRecorder();


        super.onDestroy();
    }

    //------------------------------------------------------
    // override - back button handle
    //------------------------------------------------------
    @Override
    public boolean handleBack() {
        // If the base class does not consume back, back acts like Cancel and is always reported as
        // handled.
        if(super.handleBack()) {
            return true;
        }

        onBtnCancel();
        return true;
    }

    //------------------------------------------------------
    // event - ui
    //------------------------------------------------------
    @OnClick(R.id.container_btn_cancel)
    protected void onBtnCancel() {
        // The take is discarded before the delegate hears of the cancel.
        finishWork(true);
        if(mDelegate != null) {
            mDelegate.onCancel(this, mSoundRecordData);
        }
    }

    @OnClick(R.id.container_btn_done)
    protected void onBtnDone() {
        // Ends any live take, renaming its file, then reports onComplete only if recording started
        // since the last reset. Pressing done while still ready sends onCancel.
        finishWork(false);
        if(mDelegate != null) {
            if(mSoundAvailable) {
                mDelegate.onComplete(this, mSoundRecordData);
            }
            else {
                mDelegate.onCancel(this, mSoundRecordData);
            }
        }
    }

    @OnClick(R.id.container_btn_record_control )
    protected void onBtnRecordControl() {

        // Each tap moves one step: ready to countdown if the recorder opens, countdown back to
        // ready as an abort, recording to finished, and finished to ready with a reset.
        switch (mRecordState) {
            case STATE_RECORD_READY:
                if(prepareRecording()) {
                    transitionUIState(mRecordState, STATE_RECORD_COUNTDOWN);
                }
                else {
                    // The state stays ready when the recorder cannot be created.
                    showWarningDialog(getResources().getString(R.string.common_warning), "Cannot open audio recording session.");
                }
                break;

            case STATE_RECORD_COUNTDOWN:
                cancelRecording();
                transitionUIState(mRecordState, STATE_RECORD_READY);
                break;

            case STATE_RECORDING:
                finishRecording();
                transitionUIState(mRecordState, STATE_FINISHED);
                break;

            case STATE_FINISHED:
                resetRecording();
                transitionUIState(mRecordState, STATE_RECORD_READY);
                break;

            default:
                break;
        }
    }

    //------------------------------------------------------
    // TimedControllerBase - override
    //------------------------------------------------------
    @Override
    public void updateToTime(@NonNull CMTime time) {
        // Bound views are nulled once the view is destroyed, so late time updates must stop here.
        if(isViewDestroyed()) {
            return;
        }

        super.updateToTime(time);

        // While recording, the button's enabled state is left alone, and the time range is
        // extended instead.
        if(mRecordState == STATE_RECORDING) {
            updateRecordingState(time);
        }
        else {
            // A time strictly before mEndTime enables the button. A time equal to or after it dims
            // the button to half alpha and disables it.
            if(CMTime.Compare(time, mEndTime) < 0) {
                mContainerBtnRecord.setAlpha(1.0f);
                mContainerBtnRecord.setEnabled(true);
            }
            else {
                mContainerBtnRecord.setAlpha(0.5f);
                mContainerBtnRecord.setEnabled(false);
            }
        }
    }


    //------------------------------------------------------
    // public methods
    //------------------------------------------------------
    public void finishRecordingEx() {
        // Ignored unless a take is in progress; otherwise it stops the same way a tap on the
        // record button does.
        if (mRecordState != STATE_RECORDING) {
            return;
        }
        finishRecording();
        transitionUIState(mRecordState, STATE_FINISHED);
    }

    //------------------------------------------------------
    // private methods
    //------------------------------------------------------
    private void updateRecordingState(CMTime playTime) {
        if(mMediaRecorder == null) {
            return;
        }

        //update time
        CMTimeRange timeRange = CMTimeRange.MakeFromTo(mSoundRecordData.getTimeRange().start, playTime);
        // The start stays fixed and the end follows play time, so the duration grows with
        // playback. The org duration is kept equal to it.
        mSoundRecordData.setTimeRange(timeRange);
        mSoundRecordData.setOrgDuration(timeRange.duration);

        updateRecordTime();

        //amplitude
        float amp = mMediaRecorder.getMaxAmplitude();
        // getMaxAmplitude reports the peak since its last call. For example, 16383 against a
        // caliber of 32767 gives a ripple scale of about 0.4.
        mAmpCaliber = Math.max(amp, mAmpCaliber);
        addSoundAmpAnimation( ((amp * 0.8f) / mAmpCaliber) );

        //delegate
        if(mDelegate != null) {
            mDelegate.onDecoUpdate(this, mSoundRecordData);
        }
    }


    private void updateRecordTime() {
        // The duration is cut to whole milliseconds before formatting.
        String timeString = TimeConvert.timeToStringMMSS_S( (long)mSoundRecordData.getTimeRange().duration.getMilliseconds() );
        mTvRecordTime.setText(timeString);
    }

    private void finishWork(boolean isCancel) {
        // The pending tick is removed first so it cannot start recording after the work ends.
        cancelCountdown();

        if(isCancel) {
            cancelRecording();
        }
        else {
            finishRecording();
        }

        // Clears ripples that are still animating.
        mViewWaveform.removeAllViews();
    }

    private boolean prepareRecording() {
        // createRecorder returns null if any setup step throws, and then nothing else is changed.
        mMediaRecorder = createRecorder( mSoundRecordData.getTempPath() );
        if(mMediaRecorder == null) {
            return false;
        }

        //update time
        if(mDelegate != null) {
            // The take starts empty at the delegate's start time and grows in
            // updateRecordingState. Without a delegate the time range is left as it was.
            CMTime startTime = mDelegate.onPrepareRecording(this, mSoundRecordData);

            CMTimeRange timeRange = CMTimeRange.Make(startTime, CMTime.kCMTimeZero());
            mSoundRecordData.setTimeRange(timeRange);

            updateRecordTime();
            mDelegate.onDecoUpdate(this, mSoundRecordData);
        }

        return true;
    }

    private void cancelRecording() {
        // Unmute only when a take was running, because only startRecording mutes. Aborting a
        // countdown leaves the volume untouched.
        if(mRecordState == STATE_RECORDING && mMediaRecorder != null) {
            setAudioMute(false);
        }
        // Unlike finishRecording, the temp file is not renamed to the sound path.
        releaseRecorder();
        if(mDelegate != null) {
            mDelegate.onStopRecording(this, mSoundRecordData);
        }
    }

    private void startRecording() {
        if(mMediaRecorder == null) {
            return;
        }

        // The music stream stays muted for the length of the take. finishRecording or
        // cancelRecording undo this.
        setAudioMute(true);
        mMediaRecorder.start();
        mSoundAvailable = true;

        if(mDelegate != null) {
            mDelegate.onStartRecording(this, mSoundRecordData);
        }
    }

    private void finishRecording() {
        if(mMediaRecorder == null) {
            return;
        }

        // The recorder is freed before its temp file is moved to the sound path.
        releaseRecorder();
        setAudioMute(false);

        FileUtil.renameFile(mSoundRecordData.getTempPath(), mSoundRecordData.getSoundPath());
        if(mDelegate != null) {
            mDelegate.onStopRecording(this, mSoundRecordData);
        }
    }

    private void resetRecording() {
        // Keeps the start but zeroes the duration and clears the flag, so done reports cancel
        // until a new take starts.
        CMTimeRange timeRange = CMTimeRange.Make(mSoundRecordData.getTimeRange().start, CMTime.kCMTimeZero());
        mSoundRecordData.setTimeRange(timeRange);

        updateRecordTime();
        mSoundAvailable = false;
        if(mDelegate != null) {
            mDelegate.onResetRecording(this, mSoundRecordData);
            mDelegate.onDecoUpdate(this, mSoundRecordData);
        }
    }

    private @Nullable MediaRecorder createRecorder(String dstPath) {
        MediaRecorder mediaRecorder = null;
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(dstPath);
            mediaRecorder.prepare();
            return mediaRecorder;
        }
        catch(Exception e) {
            e.printStackTrace();
            // A recorder that was partly set up is released before null is returned.
            if(mediaRecorder != null) {
                mediaRecorder.release();
            }
            return null;
        }
    }

    private void releaseRecorder() {
        if(mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void addSoundAmpAnimation(float scale) {
        ViewGroup parent = mViewWaveform;
        // Inflates with the application context.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        //create
        View view = inflater.inflate(R.layout.audio_record_amp_circle, parent, false);
        // Every call adds a new view, and nothing limits how many are alive at once.
        parent.addView(view);

        //alpha
        ViewPropertyAnimator aniA = view.animate();
        aniA.setDuration(WAVE_ANI_DURATION).alpha(0.0f).start();

        //scale and remove
        ViewPropertyAnimator aniS = view.animate();
        // view.animate() returns the same animator for a view, so the fade and the scale run
        // together. scaleXBy adds to the current scale, so 0.5 takes a scale of 1 to 1.5.
        aniS.setDuration(WAVE_ANI_DURATION)
                .scaleXBy(scale).scaleYBy(scale)
                .withEndAction(() -> {
                    // Bindings may be cleared before the animation ends.
                    if(mViewWaveform != null) {
                        mViewWaveform.removeView(view);
                    }
                })
                .start();
    }

    private void startCountdown() {
        // Three ticks one second apart, so recording begins about three seconds after the tap.
        mCountdownValue = 3;
        countdown();
    }

    private void cancelCountdown() {
        mCountdownValue = 0;
        // Removes every pending callback on the handler, not only countdown ticks.
        mCountdownHandler.removeCallbacksAndMessages(null);
    }

    private void countdown() {
        // Trace: 3 shows image index 2, then 2 shows index 1, then 1 shows index 0. At 0 while
        // still in countdown, recording starts.
        if(mRecordState == STATE_RECORD_COUNTDOWN && mCountdownValue == 0) {
            startRecording();
            // Leaving countdown cancels the countdown, sets the pause icon and hides done.
            transitionUIState(mRecordState, STATE_RECORDING);
            return;
        }

        //update UI
        mIvRecordIcon.setImageResource(COUNTDOWN_RES_ID[mCountdownValue - 1]);
        addSoundAmpAnimation(0.5f);

        //delay
        mCountdownHandler.postDelayed( () -> {
            --mCountdownValue;
            countdown();
        }, 1000);
    }

    /**
     * Side effects depend on the old state and then the new one. Pairs not handled only update
     * mRecordState; for example, finished to ready swaps just the icon.
     */
    private void transitionUIState(int orgState, int newState) {
        //-- original state
        switch (orgState) {
            case STATE_RECORD_READY:
                if(newState == STATE_RECORD_COUNTDOWN) {
                    // The countdown starts here, so it runs only after prepareRecording has
                    // succeeded.
                    startCountdown();
                    enableButtons(false);
                }
                break;

            case STATE_RECORD_COUNTDOWN:
                cancelCountdown();

                switch (newState) {
                    case STATE_RECORD_READY:
                        mIvRecordIcon.setImageResource(R.drawable.voice_record);
                        enableButtons(true);
                        break;

                    case STATE_RECORDING:
                        mIvRecordIcon.setImageResource(R.drawable.voice_record_pause);
                        mContainerBtnDone.setVisibility(View.GONE);
                        break;
                }
                break;

            case STATE_RECORDING:
                if(newState == STATE_FINISHED) {
                    mIvRecordIcon.setImageResource(R.drawable.voice_retake);
                    mContainerBtnDone.setVisibility(View.VISIBLE);
                    enableButtons(true);
                }
                break;

            case STATE_FINISHED:
                if(newState == STATE_RECORD_READY) {
                    mIvRecordIcon.setImageResource(R.drawable.voice_record);
                }
                break;

            default:
                break;
        }

        //--new state
        mRecordState = newState;
    }

    private void enableButtons(boolean enabled) {
        // Disabled buttons use the same half alpha as the disabled record button.
        float alpha = (enabled) ? 1.0f : 0.5f;

        mContainerBtnDone.setEnabled(enabled);
        mContainerBtnDone.setAlpha(alpha);

        mContainerBtnCancel.setEnabled(enabled);
        mContainerBtnCancel.setAlpha(alpha);
    }




    private void configureUI() {
        // Replaces the spacer's layout params so its height equals the constructor's value.
        mContainerSpace.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTopSpaceForLayer) );
        updateRecordTime();
    }

    private void showWarningDialog(String title, String msg) {
        // There is one OK button. Tapping it or dismissing the dialog both pop the dialog.
        String[] buttons = { getResources().getString(R.string.common_ok) };
        DialogController dialog = new DialogController(title, msg, buttons, new DialogController.Delegate() {
            @Override
            public void onBtnClick(DialogController controller, int index) {
                getRouter().popCurrentController();
            }

            @Override
            public void onCancel(DialogController controller) {
                getRouter().popCurrentController();
            }
        } );

        // The dialog fades in on push and fades out on pop.
        getRouter().pushController(
                RouterTransaction.with(dialog)
                        .pushChangeHandler(new FadeChangeHandler(false))
                        .popChangeHandler(new FadeChangeHandler())
        );
    }
    /**
     * Returns whether the music stream was already muted on M and later. Below M it returns false.
     */
    private boolean setAudioMute(boolean on) {
        boolean isMute = false;
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Uses isStreamMute and the mute adjustments from M onward, and setStreamMute on older
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, on ? AudioManager.ADJUST_MUTE :
                    AudioManager.ADJUST_UNMUTE, 0);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, on);
        }
        return isMute;
    }
}
