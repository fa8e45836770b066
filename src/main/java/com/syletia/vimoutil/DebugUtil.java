/*
 * Logs debugging diagnostics: heap and system memory figures in whole megabytes, elapsed-time
 * checkpoints gathered into one log line, and per-key call counters shared across the process. The
 * memory and counter helpers are static, and the counter table is their only shared state.
 * TimeCheck is an instance whose clock starts at construction, so check calls record time since
 * then and print emits everything gathered so far.
 */
package com.syletia.vimoutil;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.Hashtable;
import java.util.Map;

public class DebugUtil {

    public static class MemoryCheck {

        /**
         * Used heap is allocated total minus free, and available is measured against maxMemory,
         * the ceiling the heap may grow to. Integer division truncates each value to megabytes, so
         * a 200 MB ceiling with 63.9 MB used logs used 63 and avail 137.
         */
        public static void printHeapUsage(String TAG) {
            Runtime info = Runtime.getRuntime();
            long maxHeap = info.maxMemory() / (1024 * 1024); //Byt -> MB
            long realUsed = (info.totalMemory() - info.freeMemory()) / (1024 * 1024);//Byt -> MB
            long availHeap = maxHeap - realUsed;
            Log.d(TAG, "App - usedMem: " + realUsed
                    + ", maxHeap: " + maxHeap
                    + ", availHeap: " + availHeap);
        }

        public static void printSystemMemory(Context context, String TAG) {
            ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);

            int totalMemory = (int) (memInfo.totalMem / (1024 * 1024)); //Byt -> MB
            int availMemory = (int) (memInfo.availMem / (1024 * 1024)); //Byt -> MB;
            // Dividing as doubles before scaling keeps the fraction from truncating to zero: 1500
            // MB free of 4000 MB gives 37.5, logged as 37.
            int availPercent = (int) (((double) memInfo.availMem / (double) memInfo.totalMem) * 100);

            Log.d(TAG, "System - isLow: " + memInfo.lowMemory
                    + ", availMem: " + availMemory
                    + ", totalMem: " + totalMemory
                    + ", percent: " + availPercent);
        }
    }

    public static class TimeCheck {

        /**
         * Collects the label and every checkpoint so one print call emits a single line.
         */
        private StringBuilder mMsg = new StringBuilder(512);
        private long          mStartTime;

        public TimeCheck(String message) {
            mMsg.append(message).append(" -");
            // elapsedRealtime is monotonic, so wall-clock changes do not distort the deltas.
            mStartTime = SystemClock.elapsedRealtime();
        }

        /**
         * Each delta is measured from construction, not from the previous checkpoint: checkpoints
         * at 100 and 250 ms append "a: 100 b: 250".
         */
        public long check(String checkPoint) {
            long now = SystemClock.elapsedRealtime();
            long delta = now - mStartTime;
            mMsg.append(" ").append(checkPoint).append(": ").append(delta);
            return delta;
        }

        public void print(String TAG) {
            Log.d(TAG, mMsg.toString());
        }
    }

    public static class GlobalCounter{

        /**
         * Lives for the whole process and holds one counter per key.
         */
        private static Map<String, Integer> mTableCounter = new Hashtable<>();

        /**
         * Returns the value before incrementing: the first call for a key returns 0 and stores 1,
         * and the next returns 1. The lock keeps the read and the put together as one step.
         */
        public static int getCountAndIncrement(String callerClassName){

            String key = callerClassName;
            int countValue;
            synchronized (mTableCounter) {
            if(mTableCounter.containsKey(key)){//존재하는 키인경우 value를 1증가 시키고 가져온다.
                countValue = mTableCounter.get(key);
                mTableCounter.put(key, countValue + 1);
            }else{//존재하지 않는 키인경우 1로 키를 설정하고 0을 가져온다.
                countValue = 0;
                mTableCounter.put(key, countValue + 1);//1
            }
            }

            return countValue;
        }

        //키(Class)에 대한 카운트를 초기화 시킨다.
        public static void resetCounter(String callerClassName){
            // Setting 0 makes the next getCountAndIncrement return 0 again, and creates the key if
            // it was absent.
            mTableCounter.put(callerClassName, 0);
        }

    }
}
