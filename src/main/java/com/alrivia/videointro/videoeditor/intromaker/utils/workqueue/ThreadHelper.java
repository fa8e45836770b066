package com.alrivia.videointro.videoeditor.intromaker.utils.workqueue;

/**
 * Static helper for starting a bare thread and handing it back to the caller.
 */
public class ThreadHelper {

    /**
     * 새로운 쓰레드를 생성하고 실행한다.
     * @param	runnable			쓰레드로 실행할 Runnable 객체
     * @return	생성된 쓰레드 객체
     */
    public static Thread startNewThread(Runnable runnable) {
        // The thread is already started on return, so callers must not call start again; a second
        // start throws IllegalThreadStateException.
        Thread thread = new Thread(runnable);
        thread.start();

        return thread;
    }
}
