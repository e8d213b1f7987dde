/*
 * Callback that receives a finished PID data string; BaseCaptureActivity implements it to return
 * the result to its caller.
 */
package com.evbefen.rdservice.capture;

public interface PidResultListener
{

    void deliverPidData(String data);

}
