/*
 * Runs one biometric capture request and hands a PID result back to the app that asked for it.
 * onCreate acts on the intent action: MAIN finishes, a USB attach announces the device and may
 * open the app's launcher activity before finishing, the capture action validates the PID options
 * and calls prepareCapture, and the info action shows device info. onResume asks for the camera
 * permission when the configured mode needs it and then calls beginCapture; subclasses do the
 * device work through the abstract hooks. Results go back through deliverPidData, which sets the
 * result at most once and finishes. The static deviceCode and pidOptions are shared by every
 * instance.
 */
package com.evbefen.rdservice.capture;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evbefen.biometric.BiometricProcessor;
import com.evbefen.biometric.ProcessResult;
import com.evbefen.i.support.IriUtils;
import com.evbefen.common.support.PidOptionsInfo;
import com.evbefen.i.support.PidXml;
import com.evbefen.i.support.PrefsStore;
import com.evbefen.i.support.SoundPlayer;
import com.evbefen.pid.IrisPID;
import com.evbefen.pid.PIDData;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public abstract class BaseCaptureActivity extends Activity
        implements PidResultListener {

    /**
     * Holds the activity only weakly, so a pending message does not keep a destroyed activity
     * reachable. Any message, whatever its what value, resets the device views if the activity
     * still exists.
     */
    static final class CaptureHandler extends Handler {

        public final void handleMessage(Message message) {
            BaseCaptureActivity baseCaptureActivity = activityRef.get();
            if (baseCaptureActivity != null) {
                baseCaptureActivity.resetDeviceViews();
            }
        }

        private final WeakReference<BaseCaptureActivity> activityRef;

        CaptureHandler(BaseCaptureActivity baseCaptureActivity) {
            activityRef = new WeakReference(baseCaptureActivity);
        }
    }

    /**
     * Static, so it is shared by all instances; onActivityResult passes it to generatePidData.
     */
    public static String deviceCode;
    /**
     * Static. It is set from the PID_OPTIONS extra, replaced by the normalized form when
     * validation returns 0, and cleared by deliverPidData.
     */
    public static String pidOptions;
    protected static int captureCount;
    /**
     * Error info taken from the last PID options validation in onCreate.
     */
    protected static String pidErrorInfo;
    protected int captureStatus;
    /**
     * True only when the activity was launched with the capture action; onResume and
     * onRequestPermissionsResult start a capture only while it is set.
     */
    protected boolean captureRequested;
    protected Spinner deviceSpinner;
    protected TextView timeTextView;
    protected ImageView captureView;
    protected ImageView leftCaptureView;
    protected boolean captureRunning;
    /**
     * -1 until onCreate parses capture options, then the timeout read from them.
     */
    protected long captureTimeout;

    protected ImageView leftMask;
    protected ImageView rightMask;

    /**
     * True while a camera permission request is pending, so the pause caused by the permission
     * dialog does not cancel the capture with 730.
     */
    protected boolean permissionRequested;
    protected SoundPlayer sounds;
    protected int screenWidth;
    /**
     * While true, onResume and the permission callback do not call beginCapture; resetDeviceViews
     * clears it.
     */
    protected boolean cameraReady;
    /**
     * Passed as the quality argument to generatePidData after the face preview returns.
     */
    public String qualityScore;

    /**
     * Returning true skips all intent handling in onCreate, leaving creation entirely to the
     * subclass.
     */
    protected abstract boolean isCreateHandled();

    /**
     * Returning true skips the permission check and the beginCapture call in onResume.
     */
    protected abstract boolean isResumeHandled();

    /**
     * onPause cancels and returns error 730 only while this is true.
     */
    protected abstract boolean isCapturing();

    protected abstract void showDeviceInfo();

    protected abstract void prepareCapture();

    protected abstract void beginCapture();

    /**
     * None of the callers in this class use the returned value.
     */
    protected abstract Object cancelCapture();

    protected abstract void releaseCapture();

    /**
     * The bytes returned here become captureData in generatePidData; null skips processing of the
     * capture data.
     */
    protected abstract byte[] getFaceImage();

    protected abstract void resetDevice();

    /**
     * Fields that are declared at the bottom of the class, such as the receiver, resultSent and
     * the handler, are also assigned here.
     */
    protected BaseCaptureActivity() {
        captureRequested = false;
        deviceSpinner = null;
        timeTextView = null;
        captureView = null;
        leftCaptureView = null;
        captureRunning = false;
        captureTimeout = -1L;
        permissionRequested = false;
        sounds = null;
        screenWidth = 0;
        cameraReady = false;
        qualityScore = null;
        usbDetachReceiver = new BroadcastReceiver() {

            // Reacts only to the detach action; any other action is ignored.
            public final void onReceive(Context context, Intent intent) {
                String s = intent.getAction();
                if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(s)) {
                    resetDevice();
                    // sounds is created only in initViews, so initViews must have run
                    // before a detach arrives.
                    sounds.deviceDisconnectedSound.start();
                    // dispatchMessage calls handleMessage at once on this thread instead of
                    // queueing the message. Since onReceive runs on the main thread, the views are
                    // reset immediately.
                    Message message = Message.obtain(captureHandler, 0, null);
                    captureHandler.dispatchMessage(message);
                }
            }

        };
        resultSent = false;
        leftMask = null;
        rightMask = null;
        captureHandler = new CaptureHandler(this);
    }

    /**
     * Looks views up by id, so the layout has to be set first; an id missing from the layout
     * leaves its field null.
     */
    protected void initViews() {
        timeTextView = (TextView) findViewById(R2.IdRes.time_textView);
        captureView = (ImageView) findViewById(R2.IdRes.captureview_id);
        leftCaptureView = (ImageView) findViewById(R2.IdRes.captureview_left_id);
        leftMask = (ImageView) findViewById(R2.IdRes.left_mask);
        rightMask = (ImageView) findViewById(R2.IdRes.right_mask);
        sounds = new SoundPlayer(getApplicationContext());
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
          actionBar.setBackgroundDrawable(new ColorDrawable(Color.argb(255, 30, 103, 204)));
        deviceSpinner = (Spinner) findViewById(R2.IdRes.list_of_devices_id);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        StringBuilder stringbuilder = new StringBuilder("Screen Display ");
        stringbuilder.append(screenWidth);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!isCreateHandled()) {
            Intent intent = getIntent();
            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }

            // With a null action nothing happens and the activity stays open without content.
            if (action != null) {
                if ("android.intent.action.MAIN".equals(action)) {
                    captureRequested = false;
                    finish();
                } else if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                    IriUtils.announceAttachDevice(getApplicationContext());
                    captureRequested = false;
                    // The launcher intent is started only when the main activity has not run and
                    // at least one of the two customer preferences is empty.
                    if (!PrefsStore.isMainActivityRun(getApplicationContext())) {

                        if ((PrefsStore.getEndCustomer(getApplicationContext())).equals("") ||
                                (PrefsStore.getMasterCustomer(getApplicationContext())).equals("")) {

                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.evbefen.rdservice");
                            startActivity(launchIntent);

                        }

                    }

                    finish();
                } else if ("in.gov.uidai.rdservice.iris.CAPTURE".equals(action)) {
                    setContentView(R2.LayoutRes.capture_layout);
                    captureRequested = true;
                    // Without the extra, pidOptions keeps whatever value the static held from an
                    // earlier request, which may be null.
                    if (intent.getStringExtra("PID_OPTIONS") != null)
                    {
                        pidOptions = intent.getStringExtra("PID_OPTIONS");
                    }
                    PidOptionsInfo optionsInfo = new PidOptionsInfo();
                    // A result of 0 means the options are valid; any other value is an error code
                    // that is sent back as an error PID.
                    int result = PidXml.validatePidOptions(pidOptions, optionsInfo);
                    captureTimeout = optionsInfo.getTimeout();
                    pidErrorInfo = optionsInfo.getErrorInfo();
                    if (result == 0) {
                        pidOptions = optionsInfo.getPidOptions();
                    } else {
                        // deliverPidData finishes the activity, but this method carries on, so
                        // prepareCapture and the receiver registration still run.
                        deliverPidData(PidXml.buildErrorPidData(result));
                    }
                    prepareCapture();
                    IntentFilter filter = new IntentFilter("com.evbefen.rdservice.device.USB_PERMISSION");
                    registerReceiver(usbDetachReceiver, filter);
                } else if ("in.gov.uidai.rdservice.iris.INFO".equals(action)) {
                    showDeviceInfo();
                }
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whatever path onCreate took.
        releaseCapture();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_MENU only stops the capture. KEYCODE_BACK cancels
        // with error 730 before the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) cancelCapture();
        if (keyCode == KeyEvent.KEYCODE_BACK) deliverPidData(PidXml.buildErrorPidData(730));
        return super.onKeyDown(keyCode, event);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the same PID_OPTIONS extra as onCreate. Without it, pidOptions is left unchanged.
        if (intent.getStringExtra("PID_OPTIONS") != null) {
            pidOptions = intent.getStringExtra("PID_OPTIONS");
        
            pidOptions = PidXml.normalizePidOptions(pidOptions);

        }
    }

    protected void onPause() {
        super.onPause();
        // Any pause during a capture ends the request with error 730. The only exception is a
        // pending camera permission request.
        if (isCapturing() && !permissionRequested) {
            cancelCapture();
            deliverPidData(PidXml.buildErrorPidData(730));
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[]) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Capture starts only for request code 112 with the camera granted, cameraReady clear
        // and a capture requested. permissionRequested is cleared in every case, so a later pause
        // cancels again.
        if (requestCode == 112 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && !cameraReady && captureRequested)
        {
            beginCapture();
        }
        permissionRequested = false;
    }

    protected void onResume() {
        super.onResume();
        if (!isResumeHandled()) {
            boolean permissionsReady = true;
            // The camera permission is only needed when the configured mode value is 2
            if (1 == (PrefsStore.Mode.value - 1) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                permissionsReady = false;
                // Android reports that a rationale should be shown after an earlier denial. The
                // dialog's OK button then asks again with the same request code 112 that
                // onRequestPermissionsResult checks.
                if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Permission to access the Camera is required for this app.").setTitle("Permission required");
                    builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {

                        public final void onClick(DialogInterface dialogInterface, int which)

                        {
                            android.support.v4.app.ActivityCompat.requestPermissions(BaseCaptureActivity.this, new String[]{
                                    "android.permission.CAMERA"
                            }, 112);
                        }

                    });
                    builder.create().show();
                } else {
                    android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{
                            "android.permission.CAMERA"
                    }, 112);
                }
                // Set in both branches, so onPause sees the pending request whichever path asked
                // for it.
                permissionRequested = true;
            }
            // Below API level M, or when the permission is already granted, capture starts here;
            // otherwise it starts from onRequestPermissionsResult.
            if (permissionsReady && !cameraReady && captureRequested)
                beginCapture();
        }
    }

    // Expands 8-bit grayscale pixels into opaque ARGB_8888 pixels
    public static Bitmap toGrayscaleBitmap(byte pixels[], int width, int height) {
        // Each gray byte becomes four bytes R, G, B, A, with alpha -1 (0xFF, fully opaque). For
        // example, the pixel 0x40 becomes 40 40 40 FF. pixels must hold at least width*height
        // bytes, because copyPixelsFromBuffer throws when the buffer is too small.
        byte rgba[] = new byte[4 * pixels.length];
        for (int index = 0; index < pixels.length; index++) {
            rgba[4 * index] = pixels[index];
            rgba[1 + 4 * index] = pixels[index];
            rgba[2 + 4 * index] = pixels[index];
            rgba[3 + 4 * index] = -1;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        // The pixels are drawn through a Canvas into a second bitmap, and that second bitmap is
        // the one returned.
        Bitmap bitmap1 = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap1);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        return bitmap1;
    }

    /**
     * One timestamp and one DC value are used for both processing calls and for the PID itself. A
     * null captureData or faceImage skips that part. Any processing call that does not succeed
     * returns error 740, and a null PIDData returns error 999.
     */
    public final String generatePidData(String deviceCodeValue, String options, byte captureData[], String faceImage, String qualityScore)
    {
        String environment = IriUtils.getEnvironment(options);
        String timestamp = BiometricProcessor.formatTimestamp(new Date());
        String dc = IrisPID.getInstance(this).getDC(deviceCodeValue, environment);
        ProcessResult captureResult = new ProcessResult();
        // Short-circuits, so when captureData is null no processing happens and captureValue stays
        // null.
        if (captureData != null && BiometricProcessor.process(captureData, dc, timestamp, deviceCodeValue, environment, captureResult) != BiometricProcessor.Status.SUCCESS)
            return PidXml.buildErrorPidData(740);
        ProcessResult faceResult = new ProcessResult();
        byte faceData[] = null;
        if (faceImage != null)
        {
            // Base64.decode throws IllegalArgumentException on bad input. When this is called from
            // onActivityResult, that exception is caught there and the request ends with 730.
            faceData = Base64.decode(faceImage, Base64.DEFAULT);
            if (BiometricProcessor.process(faceData, dc, timestamp, deviceCodeValue, environment, faceResult) != BiometricProcessor.Status.SUCCESS)
                return PidXml.buildErrorPidData(740);
        }
        IrisPID irisPID = IrisPID.getInstance(this);
        String captureValue = null;
        if (captureData != null) {
            captureValue = captureResult.getValue();
        }
        String faceValue = null;
        if (faceData != null) {
            faceValue = faceResult.getValue();
        }
        PIDData pidData = irisPID.generatePidDataWithFace(options, captureData, deviceCodeValue, environment, captureValue, timestamp, faceData, faceValue, qualityScore);
        if (pidData != null)
            return pidData.getPIDData();
        else
            return PidXml.buildErrorPidData(999);
    }

    /**
     * Inserts the status s as given and uses obj's class name as the path of both the CAPTURE and
     * the DEVICEINFO interfaces. For example, status READY for an instance of class a.B gives
     * RDService status="READY" with both paths set to "a.B".
     */
    public static String buildRdServiceXml(Object obj, String s) {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        stringbuilder.append("<RDService status=\"");
        stringbuilder.append(s);
        stringbuilder.append("\" info=\"\">");
        stringbuilder.append("<Interface id=\"CAPTURE\" path=\"");
        stringbuilder.append(obj.getClass().getName());
        stringbuilder.append("\"/>");
        stringbuilder.append("<Interface id=\"DEVICEINFO\" path=\"");
        stringbuilder.append(obj.getClass().getName());
        stringbuilder.append("\"/>");
        stringbuilder.append("</RDService>");
        return stringbuilder.toString();
    }

    protected final void populateDeviceSpinner(ArrayList<String> devices) {
        // A null or empty list empties the current adapter instead of replacing it. ArrayAdapter
        // keeps the list it was built with, so clear also empties the list passed in on the
        // earlier call.
        if (devices == null || devices.size() == 0) {
            ArrayAdapter adapter = (ArrayAdapter) deviceSpinner.getAdapter();
            if (adapter != null) {
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            ArrayAdapter newAdapter = new ArrayAdapter(this, R2.LayoutRes.spinner_text_style, devices);
            newAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            deviceSpinner.setAdapter(newAdapter);
        }
    }

    /**
     * Touches views directly, so call it on the UI thread; the detach receiver does this through
     * dispatchMessage. It also clears cameraReady, so a later capture is not held back.
     */
    protected final void resetDeviceViews()
    {
        cameraReady = false;
        captureRunning = false;
        timeTextView.setText(getString(R2.StringRes.opendevice_notfound));
        captureView.setImageBitmap(null);
        leftCaptureView.setImageBitmap(null);
    }

    public final void showStatusText(final String text)
    {
        // Posting to the view's queue lets this be called from any thread; the text changes later
        // on the UI thread.
        timeTextView.post(new Runnable()
        {

            public final void run()
            {
                timeTextView.setText(text);
            }
        });
    }

    protected final void showMessageDialog(String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertdialog = builder.create();
        alertdialog.setTitle(title);
        alertdialog.setMessage(text);
        alertdialog.setIcon(R2.DrawableRes.ic_menu_notifications);
        // OK only dismisses the dialog.
        alertdialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R2.StringRes.ok), new android.content.DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialoginterface, int which) {

            }
        });
        alertdialog.show();
    }

    /**
     * OK finishes the activity without setting a result. setCancelable(false) stops back or an
     * outside touch from closing the dialog.
     */
    protected final void showErrorDialog(String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertdialog = builder.create();
        alertdialog.setTitle("ERROR");
        alertdialog.setMessage(s);
        alertdialog.setIcon(R2.DrawableRes.ic_menu_notifications);
        alertdialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R2.StringRes.ok), new android.content.DialogInterface.OnClickListener() {

            public final void onClick(DialogInterface dialoginterface, int which) {
                finish();
            }

        });
        alertdialog.show();
        alertdialog.setCancelable(false);
    }

    public final void setCaptureStatus(int status) {
        captureStatus = status;
    }

    protected final void requestUsbPermission()
    {
        // "usb" is the value of Context.USB_SERVICE.
        UsbManager usbManager = (UsbManager) getSystemService("usb");
        if (usbManager != null)
        {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.evbefen.rdservice.device.USB_PERMISSION"), 0);
            // getDeviceList is a map, so the device asked about is just the first one the iterator
            // returns, and nothing is requested when no device is connected.
            Iterator<UsbDevice> iterator = usbManager.getDeviceList().values().iterator();
            if (iterator.hasNext())
            {
                usbManager.requestPermission(iterator.next(), pendingIntent);
            }
        }
        // Runs whether or not a permission was requested, so the request always ends here with
        // error 720; the grant arrives later as the permission broadcast.
        deliverPidData(PidXml.buildErrorPidData(720));
    }

    public final int getCaptureStatus() {
        return captureStatus;
    }

    /**
     * A null bitmap keeps its view's current image. eyeDetected picks the green or the plain line for
     * both masks.
     */
    public final void showCaptureImages(Bitmap leftImage, Bitmap rightImage, boolean eyeDetected) {
        if (leftImage != null) {
            leftCaptureView.setImageBitmap(leftImage);

        }
        if (rightImage != null) {
            captureView.setImageBitmap(rightImage);
        }
        if(eyeDetected)
        {
            rightMask.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R2.DrawableRes.ic_line_green, null));
            leftMask.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R2.DrawableRes.ic_line_green, null));
        }
        else
        {
            rightMask.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R2.DrawableRes.ic_line, null));
            leftMask.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R2.DrawableRes.ic_line, null));
        }


    }

    /**
     * Created in the constructor and registered in onCreate only on the capture path.
     */
    protected final BroadcastReceiver usbDetachReceiver;
    /**
     * Guards deliverPidData so that setResult is called at most once per instance.
     */
    private boolean resultSent;
    protected final Handler captureHandler;

    /**
     * Sends at most one result per instance; later calls only clear pidOptions and finish again.
     * Error PIDs also return as RESULT_OK with PID_DATA.
     */
    @Override
    public final void deliverPidData(String s) {
        // Cleared before the guard, so a later request without a PID_OPTIONS extra validates null
        // rather than these options.
        pidOptions = null;
        if (!resultSent) {
            resultSent = true;
            Intent intent = new Intent();
            intent.putExtra("PID_DATA", s);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    public final void launchFacePreview() {
        try {
            // The class is looked up by name; if it is missing, only the stack trace is printed
            // and the request stays open. Request code 12 is the one onActivityResult waits for.
            Intent intent = new Intent(this, Class.forName("com.evbefen.rdservice.face.faceutil.FacePreviewActivity"));
            // pidOptions must not be null here, because trim is called on it.
            intent.putExtra("PID_OPTS_XML", pidOptions.trim());
            startActivityForResult(intent, 12);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data, a request code other than 12, a result other than RESULT_OK and any exception
        // all end with error 730.
        if (data != null) {
            try {
                super.onActivityResult(requestCode, resultCode, data);
                if (resultCode == RESULT_OK && requestCode == 12) {
                    String image[] = data.getStringArrayExtra("FaceImageValue");
                    if (image != null) {
                        // Only the second entry is used, as the Base64 face image; an array with
                        // fewer than two entries throws, the exception is caught, and the request
                        // ends with 730.
                        String bitmapImage = image[1];
                        byte[] capturedByte = getFaceImage();
                        deliverPidData(generatePidData(BaseCaptureActivity.deviceCode, pidOptions, capturedByte, bitmapImage, qualityScore));
                        return;
                    }
                    deliverPidData(PidXml.buildErrorPidData(730));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        deliverPidData(PidXml.buildErrorPidData(730));
    }
}
