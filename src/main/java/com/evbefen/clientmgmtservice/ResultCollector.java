/*
 * Collects broadcasts that carry one expected action, from start until completion. start clears
 * the list and counters and sets WAITING. onReceive adds a Result for each matching broadcast and
 * sets DONE by the completion rule; in multiResult mode the Result comes from the
 * ordered-broadcast result code and data, otherwise from the intent extras. finishBroadcast forces
 * DONE. getResults hands out the collected list only once the state is DONE.
 */
package com.evbefen.clientmgmtservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class ResultCollector extends BroadcastReceiver {
    public static final class State {
        // Variables
        public static final int IDLE;
        public static final int WAITING;
        public static final int DONE;
        private static final int[] VALUES;

        // Static initializer
        static {
            IDLE = 1;
            WAITING = 2;
            DONE = 3;
            VALUES = new int[]{
                    State.IDLE,
                    State.WAITING,
                    State.DONE
            };
        }

        // Constructor
        protected State() {
        }
    }

    public final class Result {
        // Variables
        int code;
        String data;

        // Constructor
        Result(int resCode, String resData) {
            code = 0;
            data = "";
            code = resCode;
            data = resData;
        }
    }
    
    // Variables
    private boolean multiResult = false;
    /**
     * Starts at IDLE, so broadcasts that arrive before start are ignored.
     */
    int state = State.IDLE;

    private List<Result> results = new ArrayList<ResultCollector.Result>();

    private String expectedAction = "";
    private boolean completeOnFirst = true;
    private int maxCount = 0;
    private int receivedCount = 0;
    
    // Methods
    public final void finishBroadcast() {
        state = State.DONE;
        // Only an ordered broadcast can be aborted, which stops its delivery to later receivers.
        if (isOrderedBroadcast())
            abortBroadcast();
    }
    
    public final void start(final String action, final boolean completeOnFirst, final int maxCount,
                            boolean multiResult) {
        state = State.WAITING;
        results.clear();
        expectedAction = action;
        this.completeOnFirst = completeOnFirst;
        this.multiResult = multiResult;
        this.maxCount = maxCount;
        receivedCount = 0;
    }

    public final List<Result> getResults() {
        // Before DONE a new empty list is returned; at DONE it is the internal list itself, which
        // the next start clears.
        if (state == State.DONE) {
            return results;
        }
        return new ArrayList<Result>();
    }
    
    @Override 
    public final void onReceive(final Context context, final Intent intent) {
        new StringBuilder("onReceive>> action = ").append(intent.getAction()).toString();
        final String action = intent.getAction();
        if (action == null) return;
        if (state == State.WAITING && action.equals(expectedAction)) {
            if (multiResult) {
                results.add(new Result(this.getResultCode(), this.getResultData()));
            } else {
                // Without the return-code extra the default 1 applies, so that broadcast adds
                // nothing but still counts toward completion.
                int retCode = intent.getIntExtra("CLIENT_MGMT_RECEIVER_RET_CODE", 1);
                if (retCode == 0) {
                    String retData = intent.getStringExtra("CLIENT_MGMT_RECEIVER_RES");
                    results.add(new Result(retCode, retData));
                }
            }
            // With completeOnFirst, the first match ends collection even if nothing was added.
            // Otherwise maxCount matches are needed, e.g. 3 ends on the third; a maxCount of 0 or
            // less never reaches DONE here and needs finishBroadcast.
            if (!completeOnFirst) {
                if (maxCount > 0) {
                    if (++receivedCount >= maxCount) {
                        state = State.DONE;
                    }
                }   // receive it multiple times
            } else {
                state = State.DONE;
            }
            new StringBuilder("onReceive>> Received ").append(receivedCount).append(" data").toString();
        }
    }
}
