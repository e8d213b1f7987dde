/*
 * Drives an iris capture device over USB from an Android activity and turns each capture into a
 * PID block, or an error PID block, passed to deliverPidData. showDeviceInfo probes the first
 * device, returns device and RD service XML as the activity result, then finishes. For a capture,
 * prepareCapture must run first: it creates the controller, session and settings and registers the
 * USB detach receiver. beginCapture then opens the first device, loads preferences and starts a
 * CaptureTask, which streams or polls the device on a worker thread, publishes images to the UI,
 * fetches result images and builds PID data by PidMode. In onPostExecute the task stops the
 * capture and delivers the outcome, and the captureRunning and cameraReady flags, the session and
 * the static controller are shared by beginCapture, stopCapture, releaseCapture and the task.
 */
package com.evbefen.rdservice.irisentinel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.evbefen.capture2.AdditionalHeader;
import com.evbefen.capture2.CaptureConfig;
import com.evbefen.capture2.CaptureStatus;
import com.evbefen.capture2.CaptureStopOption;
import com.evbefen.capture2.CommunicationChannel;
import com.evbefen.capture2.DefaultValue;
import com.evbefen.capture2.StnDeviceInfo;
import com.evbefen.capture2.EyeSubType;
import com.evbefen.capture2.ImageCompressionCriteria;
import com.evbefen.capture2.ImageFormat;
import com.evbefen.capture2.ImageFrame;
import com.evbefen.capture2.ImageKind;
import com.evbefen.capture2.RawBuffer;
import com.evbefen.capture2.SessionId;
import com.evbefen.capture2.StnStatus;
import com.evbefen.capture2.UsbController;
import com.evbefen.i.support.IriUtils;
import com.evbefen.i.support.PidXml;
import com.evbefen.i.support.PrefsStore;
import com.evbefen.i.support.RootDetector;
import com.evbefen.i.support.SafetyNetChecker;
import com.evbefen.i.support.SoundPlayer;
import com.evbefen.biometric.BiometricProcessor;
import com.evbefen.biometric.ProcessResult;
import com.evbefen.pidgen.LocalPidGenerator;
import com.evbefen.pid.IrisPID;
import com.evbefen.pid.PIDData;
import com.evbefen.rdservice.capture.BaseCaptureActivity;
import com.evbefen.rdservice.capture.PidResultListener;
import com.evbefen.usb.driver.NotificationHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IriSentinelRDActivity extends BaseCaptureActivity {
    /**
     * A new session object is made by showDeviceInfo and by prepareCapture. beginCapture opens the
     * device into it and hands the same object to the worker, so capture, stop and close all act
     * on one session.
     */
    private SessionId session = null;
    /**
     * This stays null until prepareCapture assigns it, and releaseCapture skips stopping and
     * closing while it is null.
     */
    private static UsbController usbController = null;
    /**
     * A new instance is created by each prepareCapture and filled by loadPreferences before each
     * worker starts. The worker reads captureMode, countInterval and streamEnabled from this same
     * object.
     */
    private CaptureSettings captureConfig = null;
    private NotificationHelper notifier = null;

    /**
     * Holds the frames of the last finished capture, refilled from the worker's own list in
     * onPostExecute. isCapturing returns true while this list is null or empty.
     */
    private List<ImageFrame> captures = new ArrayList<>();

    /**
     * Status 5 becomes error code 710 and every other status becomes 999. The resulting error PID
     * block is delivered at once. Clearing cameraReady lets the next beginCapture show the ready
     * text again.
     */
    private void reportStatus(final StnStatus s) {
        int errCode = 999;
        if (s.intValue() == 5) {
            errCode = 710;
        }

        deliverPidData(PidXml.buildErrorPidData(errCode));
        cameraReady = false;
    }

    /**
     * Returns 0 after copying the stored settings into captureConfig. If the interval preference
     * is not an integer, it shows a dialog and returns -1; on that path nothing after the interval
     * is applied and captureCount is not advanced.
     */
    private int loadPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String capInterval = prefs.getString("count_interval_pref", "3");
        int intervalVal;
        try {
            intervalVal = Integer.parseInt(capInterval);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            showMessageDialog(getString(ResourceIds.StringIds.error) + " !", getString(ResourceIds.StringIds.settings_correct_number));
            return -1;
        }
        captureConfig.countInterval = intervalVal;

        // Only "0" and "1" change the capture mode; any other stored value keeps whatever mode was
        // already set.
        String captureMode = prefs.getString("capture_mode_pref", "0");
        if (captureMode.equals("0")) {
            // A stored "0" selects capture mode 1 and a stored "1" selects mode 2. The worker
            // passes this mode to startCapturing.
            captureConfig.setCaptureMode(1);
        } else if (captureMode.equals("1")) {
            captureConfig.setCaptureMode(2);
        }

        String prefix = prefs.getString("prefix_name_pref",
                getString(ResourceIds.StringIds.settings_pre_default));
        // The session name is the prefix, an underscore and the running count; for example, prefix
        // "IRIS" with count 7 gives "IRIS_7".
        String sessionName = prefix + "_" + captureCount;
        // A name of 32 characters or more is cut to its first 31, so the stored name is always
        // shorter than 32.
        if (sessionName.length() >= 32) {
            sessionName = sessionName.substring(0, 31);
        }
        captureConfig.fileNamePrefix = sessionName;

        // The count is advanced after the name is built, so each successful call gives the next
        // capture a new suffix.
        captureCount++;

        boolean bestImages = prefs.getBoolean("best_images_pref", true);
        captureConfig.bestImages = bestImages;
        // Streaming is set on whatever the preferences say, so a worker started after this call
        // takes the streaming branch of its loop.
        captureConfig.streamEnabled = true;

        return 0;
    }

    /**
     * Starts a SafetyNet attestation when Play Services are available, then checks the two static
     * result flags. If either flag is set, it returns false and normal creation goes on. Otherwise
     * it marks the su check as done and returns true.
     */
    @Override
    public final boolean isCreateHandled() {
        SafetyNetChecker attestor = new SafetyNetChecker();
        if (SafetyNetChecker.isPlayServicesAvailable(this)) {
            attestor.startAttestation((Context) this);
        }
        if (SafetyNetChecker.ctsProfileMatch || SafetyNetChecker.basicIntegrity) {
            return false;
        }
        RootDetector.suChecked = true;
        return true;
    }

    @Override
    public final boolean isResumeHandled() {
        return false;
    }

    /**
     * Reports true while no frames are held, that is, until onPostExecute copies frames in, or
     * while the list is null.
     */
    @Override
    public final boolean isCapturing() {
        return captures == null || captures.isEmpty();
    }

    /**
     * Reports device state through the activity result, then always finishes. It returns "READY"
     * with the device XML when a serial was read and that XML is not null. It returns "USED" when
     * enumeration, open or the info read gives status 5, and "NOTREADY" when no serial was
     * obtained. If the READY device XML is null, no result is set before finish.
     */
    @Override
    public final void showDeviceInfo() {
        captureRequested = true;

        // This uses its own local controller reference, not the static field, and opens only the
        // first handle listed.
        UsbController usbCtrl = UsbController.getInstance(this);

        session = new SessionId();
        ArrayList<String> deviceList = new ArrayList<>();
        CommunicationChannel channel = new CommunicationChannel();
        StnStatus status = usbCtrl.enumerateDevices(channel, deviceList);
        String deviceHandle = "";

        if (status.intValue() == 0 && deviceList.size() > 0) {
            deviceHandle = deviceList.get(0);
            status = usbCtrl.openDevice(deviceHandle, session);
        }

        // The serial is cleared before probing so a serial from an earlier call cannot reach this
        // result. It is set again only when readDeviceInfo returns 0.
        deviceCode = null;
        if (status.intValue() == 0) {
            StnDeviceInfo probeInfo = new StnDeviceInfo();
            status = usbCtrl.readDeviceInfo(session, probeInfo);
            if (status.getValue() != 0) {
                // Status 5 on the info read returns "USED" with device info built for a null
                // serial, and the method returns early. Any other non-zero status falls through to
                // the NOTREADY branch.
                if (status.intValue() == 5) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("DEVICE_INFO",
                            IrisPID.getInstance(this).getDeviceInfo(deviceCode,
                                    PrefsStore.getEnvironment(getApplicationContext())));
                    returnIntent.putExtra("RD_SERVICE_INFO", buildRdServiceXml(this, "USED"));
                    setResult(RESULT_OK, returnIntent);
                    finish();
                    return;
                }
            } else {
                deviceCode = probeInfo.serialNumber;
            }
        } else if (status.intValue() == 5) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("DEVICE_INFO",
                    IrisPID.getInstance(this).getDeviceInfo(deviceCode,
                            PrefsStore.getEnvironment(getApplicationContext())));
            returnIntent.putExtra("RD_SERVICE_INFO", buildRdServiceXml(this, "USED"));
            setResult(RESULT_OK, returnIntent);
            finish();
            return;
        }

        // A non-empty serial asks for device info in environment 1 through getEnvironmentFor. The
        // USED and NOTREADY branches use getEnvironment instead.
        if (deviceCode != null && !deviceCode.isEmpty()) {
            String deviceXml = IrisPID.getInstance(getApplicationContext())
                    .getDeviceInfo(deviceCode, PrefsStore.getEnvironmentFor(getApplicationContext(), 1));
            if (deviceXml != null) {
                Intent data = new Intent();
                String rdXml = buildRdServiceXml(this, "READY");
                data.putExtra("DEVICE_INFO", deviceXml);
                data.putExtra("RD_SERVICE_INFO", rdXml);

                setResult(RESULT_OK, data);
            }
        } else {
            // A null or empty serial gives "NOTREADY", with the device info built for that serial.
            Intent data = new Intent();
            data.putExtra("DEVICE_INFO",
                    IrisPID.getInstance(this).getDeviceInfo(deviceCode,
                            PrefsStore.getEnvironment(getApplicationContext())));
            data.putExtra("RD_SERVICE_INFO", buildRdServiceXml(this, "NOTREADY"));
            setResult(RESULT_OK, data);
        }

        finish();
    }

    /**
     * This must run before beginCapture, which uses usbController, session and captureConfig
     * without null checks. The receiver registered here is unregistered by releaseCapture.
     */
    @Override
    public final void prepareCapture() {
        initViews();

        // The controller is kept in a static field so stopCapture and releaseCapture reach the
        // same instance the worker uses.
        usbController = UsbController.getInstance(this);
        session = new SessionId();
        captureConfig = new CaptureSettings();
        notifier = NotificationHelper.getInstance(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");

        registerReceiver(usbDetachReceiver, filter);
    }

    /**
     * Clears both image views and both flags, then enumerates devices and fills the spinner. It
     * opens and reads the first device and, if preferences load, starts a CaptureTask. Failures
     * are shown as status text; with no device, error code 720 is delivered.
     */
    @Override
    public final void beginCapture() {
        captureView.setImageBitmap(null);
        leftCaptureView.setImageBitmap(null);
        cameraReady = false;
        captureRunning = false;

        ArrayList<String> devices = new ArrayList<>();
        CommunicationChannel channel = new CommunicationChannel();
        StnStatus status = usbController.enumerateDevices(channel, devices);

        if (status.intValue() == 0 && devices.size() > 0) {
            ArrayList<String> aliases = new ArrayList<>();
            // The spinner shows aliases when alias creation succeeds and the raw handles when it
            // fails, so the spinner is filled either way.
            status = ConnectDeviceReceiver.createAliases(this, devices, aliases);
            if (status.getValue() != 0) {
                new StringBuilder("openDevice>>createAlias fail with err code ").append(status.getValue());
                aliases = new ArrayList<>();
                aliases.addAll(devices);
            }
            populateDeviceSpinner(aliases);

            // The first handle is opened whichever entry the spinner lists first.
            String devHandle = devices.get(0);
            status = usbController.openDevice(devHandle, session);

            if (status.intValue() == 0) {
                StnDeviceInfo info = new StnDeviceInfo();

                status = usbController.readDeviceInfo(session, info);
                if (status.intValue() == 0) {
                    deviceCode = info.serialNumber;
                    // Shows the ready text once; the flag is cleared again by stopCapture and
                    // reportStatus.
                    if (!cameraReady) {
                        cameraReady = true;
                        showStatusText(getString(ResourceIds.StringIds.cam_ready));
                    }

                    // Guards against starting a second worker while one already runs; the flag is
                    // cleared only when stopCapture stops the capture successfully.
                    if (!captureRunning) {
                        if (loadPreferences() < 0) {
                            showStatusText(getString(ResourceIds.StringIds.config_get_failed));
                        } else {
                            // The worker gets the shared session, sound player, timeout and
                            // settings before execute. execute passes the controller and then this
                            // activity, the order in which doInBackground casts its two arguments.
                            CaptureTask worker = new CaptureTask(pidOptions, this);
                            worker.session = session;
                            worker.sounds = sounds;
                            worker.timeoutMillis = captureTimeout;
                            worker.config = captureConfig;
                            worker.execute(usbController, this);

                            // The flag is set as soon as execute returns, so from here on
                            // stopCapture sends a real stop query to the device.
                            captureRunning = true;
                        }
                    }

                    // This check runs after the worker is launched and changes only what is shown,
                    // so a firmware version of zero or less does not stop the capture.
                    if (info.firmwareVersion > 0) {
                        showStatusText(getString(ResourceIds.StringIds.opendevice_connected));
                    } else {
                        showMessageDialog(getResources().getString(ResourceIds.StringIds.error),
                                getResources().getString(ResourceIds.StringIds.opendevice_version_incompatible));
                    }
                } else {
                    reportStatus(status);
                }
            } else if (status.intValue() == 25) {
                showStatusText(getResources().getString(ResourceIds.StringIds.opendevice_accessdenied));
                requestUsbPermission();
                usbController.closeDevice(session);
            } else {
                showStatusText(getResources().getString(ResourceIds.StringIds.opendevice_failed));
                usbController.closeDevice(session);
            }
        } else {
            // No device, or a failed enumeration, empties the spinner and delivers error PID code
            // 720.
            populateDeviceSpinner(null);
            showStatusText(getResources().getString(ResourceIds.StringIds.opendevice_notfound));
            deliverPidData(PidXml.buildErrorPidData(720));
        }
    }

    @Override
    public final Object cancelCapture() {
        // Returns the StnStatus from stopCapture as a plain Object.
        return stopCapture();
    }

    /**
     * Stops any running capture, closes the session and cancels all notifications. Any exception
     * from unregistering is swallowed, so calling this when prepareCapture never registered the
     * receiver does not throw.
     */
    @Override
    public final void releaseCapture() {
        if (usbController != null) {
            stopCapture();
            usbController.closeDevice(session);
        }

        if (notifier != null) {
            notifier.manager.cancelAll();
        }

        try {
            unregisterReceiver(usbDetachReceiver);
        } catch (Exception ignored) { }
    }

    @Override
    public final byte[] getFaceImage() {
        // Returns the raw data of the first held frame, or null when none is held. onPostExecute
        // passes this data to generatePidData.
        return captures.size() > 0 ? captures.get(0).data : null;
    }

    @Override
    public final void resetDevice() {
        // Replaces every shown notification with a device-disconnected message. notifier is only
        // assigned in prepareCapture.
        notifier.manager.cancelAll();
        notifier.showMessage(getString(ResourceIds.StringIds.device_disconnected));
    }

    @Override
    public final void initViews() {
        super.initViews();

        // The left view is cleared, hidden and shrunk to 1 by 1 pixel, so only the main view takes
        // layout space.
        leftCaptureView.setImageBitmap(null);
        leftCaptureView.setVisibility(View.INVISIBLE);
        leftCaptureView.getLayoutParams().height = 1;
        leftCaptureView.getLayoutParams().width = 1;

        captureView.getLayoutParams().width = screenWidth;
        // The main view gets a 4:3 shape with integer division; for example, width 1080 gives 3 *
        // 270 = 810, and width 1081 also gives 810.
        captureView.getLayoutParams().height = 3 * (captureView.getLayoutParams().width / 4);
    }

    /**
     * Sends the stop query only while a capture is running. If stop fails the error is delivered
     * and captureRunning stays true. Returns status 0 when there was nothing to stop.
     */
    protected final StnStatus stopCapture() {
        StnStatus status = new StnStatus(0);

        if (captureRunning) {
            CaptureStopOption stopConf = new CaptureStopOption();
            status = usbController.stopCapturing(session, stopConf);

            if (status.intValue() != 0) {
                reportStatus(status);
            } else {
                captureRunning = false;
            }
        }

        // cameraReady is cleared whether or not a stop query was sent.
        if (cameraReady) {
            cameraReady = false;
        }

        return status;
    }

    /**
     * Runs one capture. doInBackground drives the device and records an end code on the activity
     * with setCaptureStatus. onProgressUpdate draws preview and result images on the UI thread,
     * and onPostExecute turns the end code and any PID data into one delivered result. The class
     * is static, so it reaches the activity only through callback and the execute arguments.
     */
    final static class CaptureTask extends AsyncTask {
        /**
         * These are the PID options. Besides the empty check, they supply the environment, the
         * quality_score parameter and the text checked by validateUIDAICert.
         */
        String options;
        /**
         * PID XML built inside the worker in local or signed mode. When it is not null,
         * onPostExecute delivers it directly instead of building one from frames.
         */
        String pidData;
        SessionId session;
        /**
         * The worker's own frame list. onPostExecute copies it into the activity's list only on
         * the path that builds PID data from frames.
         */
        List<ImageFrame> captures = new ArrayList<ImageFrame>();
        /**
         * Holds the first byte of the device quality buffer as decimal text, or null when quality
         * is not requested.
         */
        private String qualityScore = null;
        final PidResultListener callback;
        /**
         * Set once the device first reports state 2 while streaming, and passed to
         * showCaptureImages with every later image.
         */
        boolean eyeDetected = false;
        /**
         * The last device status the worker saw. onPostExecute compares it with the stop result to
         * decide whether to report a device error.
         */
        StnStatus status;
        CaptureSettings config = null;
        /**
         * Left at -1, the first loop check would end the task with code 700, since an elapsed time
         * of 0 already exceeds -1. beginCapture sets it from captureTimeout.
         */
        long timeoutMillis = -1;
        SoundPlayer sounds = null;

        CaptureTask(String options, PidResultListener callback) {
            this.callback = callback;
            this.options = options;
        }

        /**
         * Starts capturing with the mode and interval from config, then loops until the device
         * reports state 3, fetches two result images and builds PID data by PidMode. Each exit
         * stores an end code: 100 for no options, -1 when the start fails, 700 on timeout and 730
         * on abort or no qualified eye. It stores 740 on a signing or certificate failure, 7 for
         * an empty quality buffer, the device status on loop or quality errors, and 0 otherwise.
         */
        @Override
        protected final Object doInBackground(Object[] args) {
            UsbController usbCtrl = (UsbController) args[0];
            IriSentinelRDActivity activity = (IriSentinelRDActivity) args[1];

            List<ImageFrame> streamCaptures = new ArrayList<ImageFrame>();
            CaptureStatus liveStatus = new CaptureStatus();
            CaptureStatus endStatus = new CaptureStatus();
            DefaultValue restoreDefault = new DefaultValue();
            ImageFormat eyeImageApply = new ImageFormat();
            List<EyeSubType> eyeSetting = new ArrayList<>();

            // Empty or null options end the task before the device is touched, with status 100.
            if (options == null || options.equals("")) {
                activity.setCaptureStatus(100);
                return activity;
            }

            eyeDetected = false;
            long startTime = System.currentTimeMillis();

            status = usbCtrl.startCapturing(session, config.captureMode, config.countInterval);
            if (status.intValue() != 0) {
                // The status field keeps the failed start status, which onPostExecute later
                // compares with the stop result.
                activity.setCaptureStatus(-1);
                return activity;
            }

            CaptureConfig captureConf = new CaptureConfig();
            captureConf.marker = null;
            captureConf.streaming = true;
            captureConf.imageFlags = 1;
            captureConf.format = new ImageFormat(2);
            captureConf.limit = 80;
            captureConf.frameRate = 24;
            // Makes the state-2 text and sound play once per capture, even though the device can
            // report state 2 on many passes.
            boolean eyeDetectedAnnounced = false;
            boolean running = true;
            while (running) {
                // Time is measured from just before startCapturing, so the timeout covers the
                // whole loop but not the image fetches after it.
                if (System.currentTimeMillis() - startTime > timeoutMillis) {
                    activity.setCaptureStatus(700);
                    return activity;
                }

                // Streaming mode streams preview frames. Otherwise the device state is only polled,
                // with an extra 60 ms pause per pass.
                if (config.streamEnabled) {
                    status = usbCtrl.capture(
                            session,
                            captureConf.imageFlags,
                            captureConf.format,
                            captureConf.limit,
                            liveStatus,
                            restoreDefault,
                            eyeImageApply,
                            eyeSetting,
                            streamCaptures
                    );

                    if (status.intValue() == 0) {
                        if (liveStatus.intValue() == 2 && !eyeDetected) {
                            eyeDetected = true;
                        }

                        // Only the first streamed frame is previewed. publishProgress hands the
                        // activity and the bitmap to onProgressUpdate on the UI thread.
                        if (streamCaptures.size() > 0) {
                            final ImageFrame frame = streamCaptures.get(0);
                            Bitmap previewImage = toGrayscaleBitmap(frame.data, frame.width, frame.height);
                            publishProgress(activity, previewImage);
                        }
                    } else if (status.intValue() == 11) {
                        status = usbCtrl.getCapturingStatus(session, liveStatus);
                        endStatus.setValue(liveStatus.getValue());
                    }
                } else {
                    status = usbCtrl.getCapturingStatus(session, liveStatus);
                    endStatus.setValue(liveStatus.getValue());
                    PidXml.sleepQuietly(60L);
                }

                // Any non-zero status ends the task with that status as the end code; after status
                // 11, this is the poll's status.
                if (status.intValue() != 0) {
                    activity.setCaptureStatus(status.getValue());
                    return activity;
                }

                if (liveStatus.intValue() == 2) {
                    if (!eyeDetectedAnnounced) {
                        activity.showStatusText(activity.getString(ResourceIds.StringIds.capture_eyey_detected));
                        sounds.keepMovingSound.start();
                        endStatus.setValue(2);
                        eyeDetectedAnnounced = true;
                    }
                } else if (liveStatus.intValue() == 3) {
                    // State 3 is the only way the loop ends without returning. It leads to the
                    // image fetches below.
                    activity.showStatusText(activity.getString(ResourceIds.StringIds.capture_finished));
                    sounds.captureSound.start();
                    endStatus.setValue(3);
                    running = false;
                } else if (liveStatus.intValue() == 4) {
                    endStatus.setValue(4);
                    activity.showStatusText(activity.getString(ResourceIds.StringIds.capture_aborted));
                    // State 4 ends the task with 730, one of the codes onPostExecute delivers as
                    // an error block.
                    activity.setCaptureStatus(730);
                    return activity;
                }

                // The pause is 1000 / 24 = 41 ms with integer division, on top of the 60 ms pause
                // when polling.
                PidXml.sleepQuietly(1000 / captureConf.frameRate);
            }

            if (endStatus.getValue() == 3) {
                ImageFrame whiteCapture = new ImageFrame();
                // This first result image is the one drawn on screen. The second fetch, made only
                // if this one succeeds, gives the iris data used for PID generation and kept in
                // captures.
                status = usbCtrl.getResultImage(session, new EyeSubType(0), new AdditionalHeader(0),
                        new ImageFormat(2), new ImageKind(1),
                        new ImageCompressionCriteria(1), 1, whiteCapture);

                ImageFrame irisCapture = new ImageFrame();
                // a failed on-screen image keeps its status, so no empty frame is shown
                if (status.intValue() == 0) {
                    status = usbCtrl.getResultImage(session, new EyeSubType(0), new AdditionalHeader(4),
                            new ImageFormat(10), new ImageKind(7),
                            new ImageCompressionCriteria(0), 3584, irisCapture);
                }
                
                // When the device code is null or empty, PID work is skipped but the display image
                // is still published.
                if (status.intValue() == 0) {
                    if (deviceCode != null && !deviceCode.isEmpty()) {
                        String timestamp = BiometricProcessor.formatTimestamp(new Date());
                        String envVar = IriUtils.getEnvironment(options);
                        // the PID mode decides how the PID block is built
                        if (1 == PrefsStore.PidMode.local - 1) {
                            // Local mode builds PID data from the iris data and timestamp alone,
                            // with no signing, certificate or quality step.
                            PIDData pData = LocalPidGenerator.getInstance(activity).generatePidData(irisCapture.data, timestamp);
                            pidData = pData.getPIDData();

                            captures.add(irisCapture);
                        } else {
                            // Other modes first process the iris data into signResult. A
                            // processing failure, or a certificate check on options that is not
                            // OK, ends with 740.
                            ProcessResult signResult = new ProcessResult();
                            String dc = IrisPID.getInstance(activity).getDC(deviceCode, envVar);
                            if (BiometricProcessor.process(irisCapture.data,
                                    dc, timestamp, deviceCode,
                                    envVar, signResult) != BiometricProcessor.Status.SUCCESS) {
                                activity.setCaptureStatus(740);
                                return activity;
                            }

                            if (IrisPID.getInstance(activity.getApplicationContext()).validateUIDAICert(options)
                                    != IrisPID.ErrorCode.OK.ordinal()) {
                                activity.setCaptureStatus(740);
                                return activity;
                            }

                            // Quality is read only when the value returned for quality_score is
                            // exactly "yes".
                            String isQualityScore = IriUtils.getParamValue(options, "quality_score", "yes");
                            if ("yes".equals(isQualityScore)) {
                                RawBuffer qualBuffered = new RawBuffer();
                                status = usbCtrl.getResultImageQuality(session, new EyeSubType(0), qualBuffered);
                                if (status.intValue() == 0 && qualBuffered.data != null && qualBuffered.data.length > 0) {
                                    // Only the first byte is kept, as signed decimal text: byte
                                    // 0x4B gives "75", and a byte above 0x7F prints as a negative
                                    // number.
                                    qualityScore = String.valueOf(qualBuffered.data[0]);
                                } else {
                                    // an empty score is no data (7), not a success
                                    activity.setCaptureStatus(status.intValue() != 0 ? status.intValue() : 7);
                                    return activity;
                                }
                            } else {
                                qualityScore = null;
                            }

                            // Signed mode builds the PID block now from the signature value and
                            // quality score, and keeps the frame. Deferred mode leaves pidData
                            // null and only keeps the frame, so onPostExecute builds the block or
                            // opens the preview. Any other mode keeps neither.
                            if (1 != PrefsStore.PidMode.signed - 1) {
                                if (1 == PrefsStore.PidMode.deferred - 1) {
                                    this.pidData = null;
                                    captures.add(irisCapture);
                                }
                            } else {
                                PIDData pidData = IrisPID.getInstance(activity).generatePidData(IriSentinelRDActivity.pidOptions,
                                        irisCapture.data, deviceCode, envVar, signResult.getValue(), timestamp, qualityScore);
                                // When generation returns null, pidData stays null and
                                // onPostExecute builds the PID block from the kept frame instead.
                                if (pidData != null) {
                                    this.pidData = pidData.getPIDData();
                                }

                                captures.add(irisCapture);
                            }
                        }
                    }

                    // The display image is published whenever both fetches succeeded, whether or
                    // not PID data was built.
                    Bitmap irisImage = toGrayscaleBitmap(whiteCapture.data, whiteCapture.width, whiteCapture.height);
                    this.publishProgress(activity, irisImage);
                }

                // Status 12 from either fetch ends with 730 after the no-qualified-eye text and
                // sound. Any other non-zero fetch status reaches end code 0, and onPostExecute
                // then finds it in status.
                if (status.intValue() == 12) {
                    activity.showStatusText(activity.getString(ResourceIds.StringIds.capture_noqualified));
                    sounds.noEyeQualifiedHeatherSound.start();

                    activity.setCaptureStatus(730);
                    return activity;
                }
            }

            activity.setCaptureStatus(0);
            return activity;
        }

        @Override
        protected final void onProgressUpdate(Object... param) {
            IriSentinelRDActivity finishedActivity = (IriSentinelRDActivity) param[0];
            Bitmap capImage = (Bitmap) param[1];

            // Preview frames and the final display image go through the same call, together with
            // the current eyeDetected flag.
            finishedActivity.showCaptureImages(null, capImage, eyeDetected);
        }

        /**
         * Runs on the UI thread after doInBackground. Codes 100, 700, 730 and 740 are delivered as
         * an error PID block with that code. Any other code leads to a device error report, PID
         * data from the worker, a face preview, or a PID block built from the first frame.
         */
        @Override
        protected final void onPostExecute(Object result) {
            IriSentinelRDActivity finishedActivity = (IriSentinelRDActivity) result;
            StnStatus outputStatus = new StnStatus(0);
            StnStatus deviceStatus = null;
            int endState = finishedActivity.getCaptureStatus();

            // Status 32 is reported as 730 and skips stopCapture, so deviceStatus stays null.
            if (endState == 32) {
                endState = 730;
            } else {
                deviceStatus = finishedActivity.stopCapture();
            }

            if (endState != 100 &&
                    endState != 700 &&
                    endState != 730 &&
                    endState != 740) {

                // deviceStatus is not null here, because code 32 became 730 and is excluded above.
                // A non-zero last status is reported unless the stop returned the same value; for
                // example, last status 5 with stop status 0 delivers error 710.
                if (status.intValue() != 0 &&
                        deviceStatus.getValue() != status.getValue()) {
                    finishedActivity.reportStatus(status);
                } else {
                    String pidXml = IriSentinelRDActivity.pidOptions;

                    // PID data built in the worker is delivered as it is, and the activity's
                    // frames are left untouched.
                    if (pidData != null) {
                        callback.deliverPidData(pidData);
                        return;
                    }

                    if (pidXml == null) {
                        // Without PID options, error code 999 is delivered.
                        pidXml = PidXml.buildErrorPidData(999);
                    } else {
                        // Frames are copied into the activity so getFaceImage can return the first
                        // one; the quality score goes along with them.
                        finishedActivity.captures.clear();
                        finishedActivity.captures.addAll(captures);
                        finishedActivity.qualityScore = qualityScore;

                        // Deferred mode with a positive PID count calls launchFacePreview and
                        // returns without delivering anything here.
                        if (1 == PrefsStore.PidMode.deferred - 1 &&
                                IriUtils.getPidCount(pidOptions) > 0) {
                            finishedActivity.launchFacePreview();
                            return;
                        }

                        // Builds the PID block from the first copied frame's data and the copied
                        // quality score.
                        pidXml = finishedActivity
                                .generatePidData(
                                        deviceCode, pidOptions,
                                        finishedActivity.getFaceImage(),
                                        null,
                                        finishedActivity.qualityScore
                                );
                    }

                    finishedActivity.deliverPidData(pidXml);
                }
            } else {
                // The end code itself becomes the error code, for example 700 after a timeout.
                callback.deliverPidData(PidXml.buildErrorPidData(endState));
            }
        }
    }
}
