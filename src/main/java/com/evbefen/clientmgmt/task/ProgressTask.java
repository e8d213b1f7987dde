/*
 * Base AsyncTask that runs a subclass's runTask in the background while a ProgressDialogFragment,
 * tagged with the task name, is on screen, and then gives the result to a ResultListener.
 * onPreExecute finds or shows the dialog. doInBackground stores any failure in errorMessage and
 * yields null. onPostExecute and onCancelled ask the dialog to dismiss and queue a result or
 * cancel message on a TaskHandler. The constructor flushes that handler, which unpauses it, so the
 * listener is called as soon as the looper delivers the message. The task holds its context
 * weakly, and the handler holds the task weakly.
 */
package com.evbefen.clientmgmt.task;

import android.app.FragmentManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.evbefen.clientmgmt.exception.TaskException;
import com.evbefen.messaging.PauseHandler;

import java.lang.ref.WeakReference;

public abstract class ProgressTask
        // <Parameter, Progress, Result>
        extends AsyncTask<Object, Object, Object>
        implements ProgressDialogFragment.Listener {
    /**
     * Held weakly so the running task does not stop the context from being garbage-collected.
     */
    protected WeakReference<Context> contextRef = null;
    protected String taskName;
    protected FragmentManager fragmentManager;
    protected ResultListener listener;
    protected String errorMessage = null;
    /**
     * Handler binds to the Looper of the thread that constructs the task, so the task must be
     * created on a thread that has a Looper, usually the main thread.
     */
    private TaskHandler handler = new TaskHandler(this);
    private ProgressDialogFragment progressFragment;
    /**
     * Set only by notifyFragment. onPreExecute sends the started notice again to a reused dialog
     * only when this is true.
     */
    private boolean progressPending = false;
    private boolean finished = false;
    private long startTime;
    public int requestCode = -1;
    private boolean showProgress = true;


    public ProgressTask(Context context, String taskName, FragmentManager fragmentManager,
                        ResultListener listener, int requestCode) {
        this.contextRef = new WeakReference<Context>(context);
        this.startTime = System.currentTimeMillis();
        this.taskName = taskName;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.requestCode = requestCode;
        // Handlers start paused; flushing here unpauses this one, so the result messages are sent
        // at once instead of held.
        this.handler.flushMessages();
    }

    private void dismissProgress() {
        if (progressFragment != null) {
            // Clearing the reference after the request makes a second call do nothing.
            progressFragment.requestDismiss();
            progressFragment = null;
        }
    }

    protected abstract Object runTask(Object... objects) throws TaskException;

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    protected final void notifyFragment() {
        progressPending = true;
        // Requires a dialog to exist: it must come after onPreExecute, with showProgress true.
        progressFragment.onTaskStarted();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Object objResult = null;
        try {
            // Runs on the background thread and catches any exception, not only TaskException. A
            // failure leaves errorMessage set and the result null, so a null result alone does not
            // show whether runTask failed.
            objResult = runTask(params);
        } catch (Exception ex) {
            new StringBuilder().append("Error of ").append(taskName).append(": ").append(ex);
            ex.printStackTrace();
            errorMessage = ex.getMessage();
        }
        return objResult;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressFragment != null) {
            dismissProgress();
        }
        // Deliver the cancellation through the handler.
        Message msg = Message.obtain(handler);
        // A cancelled task reaches no listener: TaskHandler consumes code 22 without calling
        // onResult.
        msg.what = 22;
        handler.enqueueMessage(msg);
        finished = true;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (progressFragment != null) {
            dismissProgress();
        }
        // Deliver the result through the handler.
        Message msg = Message.obtain(handler);
        // Code 21 carries the result in obj, and TaskHandler gives it to listener.onResult.
        msg.what = 21;
        msg.obj = result;
        handler.enqueueMessage(msg);
        finished = true;
    }

    @Override
    protected void onPreExecute() {
        if (this.showProgress) {
            // A dialog already registered under the task name, for example one the fragment
            // manager kept through recreation, is reused unless it was dismissed.
            this.progressFragment =
                    (ProgressDialogFragment) fragmentManager.findFragmentByTag(taskName);
            if (progressFragment == null || progressFragment.dismissed) {
                progressFragment = new ProgressDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("title", this.taskName);
                progressFragment.setArguments(bundle);
                progressFragment.listener = this;
                // show adds the dialog with the task name as its tag, which lets a later task with
                // the same name find it.
                progressFragment.show(fragmentManager, this.taskName);
            } else {
                // If fragment persisted through task creation, notify if task started.
                if (progressPending) {
                    progressFragment.listener = this;
                    progressFragment.onTaskStarted();
                }
            }
        }
    }

    static final class TaskHandler extends PauseHandler {
        WeakReference<ProgressTask> taskRef;

        public TaskHandler(ProgressTask pauseHandlerTask) {
            taskRef = new WeakReference<>(pauseHandlerTask);
        }

        @Override
        public final boolean processMessage(Message msg) {
            // If the task has been collected, the method returns false and the message stays
            // queued.
            ProgressTask task = taskRef.get();
            boolean result = false;
            if (task != null) {
                switch (msg.what) {
                    // Task finished.
                    case 21: {
                        if (task.listener != null) {
                            // onResult's return value is ignored; the message is removed either
                            // way.
                            task.listener.onResult(msg.obj);
                        }
                        result = true;
                        break;
                    }

                    // Task cancelled.
                    case 22:
                        result = true;
                        break;

                }
            }
            return result;
        }
    }
}
