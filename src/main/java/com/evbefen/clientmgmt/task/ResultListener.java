/*
 * Receives a finished ProgressTask's result, which is null when runTask threw.
 */
package com.evbefen.clientmgmt.task;

public interface ResultListener {
    boolean onResult(Object result);
}
