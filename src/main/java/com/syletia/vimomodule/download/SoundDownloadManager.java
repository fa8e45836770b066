/*
 * Downloads sound assets on a background AsyncTask and tracks each download's progress in a shared
 * list. startSoundDownload skips sounds already listed, adds a DownloadInfo, and starts the task.
 * The task tries the primary download URL, then the extra URL, streaming into the path given by
 * the sound manager. Percentages are published as strings and parsed on the UI thread into the
 * DownloadInfo, then forwarded to the listener. When the task ends, the entry is removed, a
 * successful asset is marked available, and the listener receives a finish or fail callback.
 */
package com.syletia.vimomodule.download;

import android.os.AsyncTask;
import android.util.Log;

import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.DecoManagerFacade;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CopyOnWriteArrayList;

public class SoundDownloadManager {
    private static SoundDownloadManager gInstance;

    /**
     * getter
     * @return instance
     */
    public static SoundDownloadManager sharedManager() {
        // Creates the shared instance on first call.
        if(gInstance == null)
            gInstance = new SoundDownloadManager();

        return gInstance;
    }

    /**
     * A single listener; setting a new one replaces the old. Null is allowed and checked before
     * every callback.
     */
    protected Listener mListener = null;
    public void setListener(Listener mListener) { this.mListener = mListener; }

    public class DownloadInfo {
        public NSDictionary mSoundInfo;             //< 사운드 에셋 정보
        /**
         * Percentage from 0 to 100, updated only while a listener is set.
         */
        public int mProgress;
    }

    // 다운로드 상태 정보 목록
    protected CopyOnWriteArrayList<DownloadInfo> mDownloadList = new CopyOnWriteArrayList<>();

    /**
     * 지정한 사운드가 다운로드 중인지 여부 반환
     * @param soundInfo 확인할 사운드 정보
     * @return 다운로드 여부
     */
    public boolean isDownloading(NSDictionary soundInfo) {
        // Entries are matched with equals() on the sound dictionary.
        for(DownloadInfo info : mDownloadList) {
            if(info.mSoundInfo.equals(soundInfo) )
                return true;
        }

        return false;
    }

    /**
     * 지정한 사운드의 다운로드 퍼센트 반환
     * @param soundInfo 정보 가져올 사운드 데이터
     * @return 다운로드 퍼센트
     */
    public int getProgressFromSoundInfo(NSDictionary soundInfo) {
        for(DownloadInfo info : mDownloadList) {
            if(info.mSoundInfo.equals(soundInfo) )
                return info.mProgress;
        }

        // With no list entry, the sound counts as complete, so finished or never-started sounds
        // read 100.
        return 100;
    }

    /**
     * Start Sound Download from URL.
     * @param soundInfo
     */
    public void startSoundDownload(NSDictionary soundInfo) {
        // A second start for a sound already in the list is ignored.
        if(isDownloading(soundInfo))
            return;

        DownloadInfo downloadInfo   = new DownloadInfo();
        downloadInfo.mSoundInfo     = soundInfo;
        downloadInfo.mProgress      = 0;

        // add new info
        mDownloadList.add(downloadInfo);

        new DownloadFileFromURL(downloadInfo).execute(DecoManagerFacade.getAssetDownloadURL(soundInfo));
    }

    /**
     * Background Async Task to download file
     * */
    protected class DownloadFileFromURL extends AsyncTask<String, String, Boolean> {
        /**
         * Used both as the read buffer and as the BufferedInputStream size.
         */
        private static final int BUFFER_SIZE = 256*1024; //256K

        public SoundDownloadManager.DownloadInfo mDownloadInfo;

        public DownloadFileFromURL(SoundDownloadManager.DownloadInfo info) {
            this.mDownloadInfo = info;
        }

        protected boolean tryDownload(String downloadURL) {
            // A null URL fails at once, which lets doInBackground move on to the extra URL.
            if(downloadURL == null) {
                return false;
            }

            int     read    = -1;
            long    total   = 0;

            URLConnection   connection  = null;
            InputStream     input       = null;
            OutputStream    output      = null;

            byte[] 	buffer	= new byte[BUFFER_SIZE];

            try {
                URL             url         = new URL(downloadURL);
                connection  = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();
                // input stream to read file
                input = new BufferedInputStream(url.openStream(), BUFFER_SIZE);
                // Output stream to write file
                output = new FileOutputStream(DecoSoundManager2.shared().getSoundPath(mDownloadInfo.mSoundInfo));

                // read() returns -1 at end of stream; each chunk is counted before it is written.
                while ((read = input.read(buffer)) != -1) {
                    total += read;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lengthOfFile > 0) {
                        // total is a long, so total*100 does not overflow int. Example: 131072 of
                        // 524288 bytes publishes "25". Nothing is published when the server gives
                        // no length (-1).
                        publishProgress("" + (int) ((total * 100)/lengthOfFile));
                    }

                    // writing buffer to file
                    output.write(buffer, 0, read);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                return true;
            } catch (Exception e) {
                // Any exception, including a failed connection or open, is logged and the method
                // returns false.
                Log.e("Error: ", String.valueOf(e.getMessage()));
            } finally {
                // Closing again after the normal close is harmless, because exceptions here are
                // ignored.
                try { if (output != null) output.close(); } catch (Exception ignored) {}
                try { if (input != null) input.close(); } catch (Exception ignored) {}
                // Only HTTP connections have a disconnect to release.
                if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
            }

            return false;
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected Boolean doInBackground(String... f_url) {
            // The extra URL is tried only after the primary download fails.
            if(tryDownload(AssetCommonAccess.getDownloadURL(mDownloadInfo.mSoundInfo))) {
                return true;
            } else if(tryDownload(AssetCommonAccess.getExtraDownloadURL(mDownloadInfo.mSoundInfo))) {
                return true;
            }

            return false;
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            if(mListener != null) {
                // Parses the string produced by publishProgress back into the percentage.
                mDownloadInfo.mProgress = Integer.parseInt(progress[0]);
                mListener.onProgressSoundDownload(SoundDownloadManager.sharedManager(), mDownloadInfo.mSoundInfo, mDownloadInfo.mProgress);
            }
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            // Remove from download list
            SoundDownloadManager.this.mDownloadList.remove(mDownloadInfo);

            // Notify Completion
            if(isSuccess) {
                // The asset is marked available before the listener hears of the finish.
                DecoManagerFacade.setAssetAvailable(mDownloadInfo.mSoundInfo, true);
                if(mListener != null) {
                    mListener.onFinishSoundDownload(SoundDownloadManager.sharedManager(), mDownloadInfo.mSoundInfo );
                }
            }
            else {
                if(mListener != null) {
                    mListener.onFailSoundDownload(SoundDownloadManager.sharedManager(), mDownloadInfo.mSoundInfo );
                }
            }

            // The reference is dropped once the entry has been removed and reported.
            mDownloadInfo = null;
        }

    }

    /**
     * AsyncTask runs these callbacks on the main thread; each completed task ends with either a
     * finish or a fail call.
     */
    public interface Listener {
        void onFinishSoundDownload(SoundDownloadManager manager, NSDictionary soundInfo);
        void onFailSoundDownload(SoundDownloadManager manager, NSDictionary soundInfo);
        void onProgressSoundDownload(SoundDownloadManager manager, NSDictionary soundInfo, int progress);
    }


}
