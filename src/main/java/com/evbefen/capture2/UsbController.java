/*
 * Keeps one process-wide registry of open USB capture sessions and sends each request to the
 * DeviceController of that session. Three parallel lists hold, at the same index, the device key,
 * the file descriptor used as session id, and the controller. findDeviceHandle turns a session id
 * into that index. Most public methods follow the same path: check arguments, check that the
 * shared scanner exists, look up the session, check that the scanner is connected, then delegate
 * to the controller. Every instance method synchronizes on the single instance. openDevice must
 * succeed before any session call, and enumerateDevices closes every device and drops all
 * sessions.
 */
package com.evbefen.capture2;

import android.content.Context;

import com.evbefen.usb.protocol.StatusMapper;
import com.evbefen.capture.transport.Protocol.AttributeAction;
import com.evbefen.usb.driver.Logger;
import com.evbefen.usb.driver.PermissionRequestListener;
import com.evbefen.usb.driver.SupportedDevices;
import com.evbefen.usb.driver.UsbScanner;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that tracks open USB sessions. A session id is the device's file
 * descriptor. At most two devices can be open at once, each with its own DeviceController.
 */
public final class UsbController
{
  /**
   * One controller per open device, parallel to deviceKeys and fileDescriptors. Every call runs on
   * the controller of its own session.
   */
  private ArrayList<DeviceController> controllers = null;
  /**
   * Parallel to fileDescriptors, so the same index refers to the same device. The three lists must
   * be added to and removed from together.
   */
  private ArrayList<String> deviceKeys = null;
  /**
   * Session ids handed out to callers. Each one is the descriptor that the scanner reported for
   * the opened key.
   */
  private ArrayList<Integer> fileDescriptors = null;
  /**
   * Static and created only once, with the context of the first getInstance call. Every session
   * shares this one scanner.
   */
  private static UsbScanner usbDriver;
  /**
   * Device count from the last successful enumeration. While it is zero, openDevice enumerates
   * before opening.
   */
  private int deviceCount = 0;
  private static UsbController instance;

  private UsbController() {
    deviceKeys = new ArrayList();
    fileDescriptors = new ArrayList();
    controllers = new ArrayList();
  }

  /**
   * Creates the singleton lazily under the class lock. A context passed on a later call is not
   * used, because the scanner already exists.
   */
  public static synchronized UsbController getInstance(Context context) {
    if (instance == null) {
      instance = new UsbController();
      new StnStatus(0);
      if (usbDriver == null) {
    	  usbDriver = new UsbScanner(context);
      }
      Logger.trace("initialize APIS");
    }
    return instance;
  }

  /**
   * Searches the open descriptors in order and returns the index shared by all three lists. A null
   * or unknown session gives -1, which callers turn into status 30.
   */
  private int findDeviceHandle(SessionId sessionid) {
    Logger.log("-->findDeviceHandle", 4);
    if (sessionid == null) {
      return -1;
    }
    for (int i = 0; i < this.fileDescriptors.size(); i++) {
      if (this.fileDescriptors.get(i).intValue() == sessionid.value) {
        return i;
      }
    }
    Logger.log("<--findDeviceHandle", 4);
    return -1;
  }

  public final synchronized StnStatus closeDevice(SessionId sessionid)
  {
    StnStatus stnstatus = new StnStatus(0);
    if (sessionid == null) {
      return new StnStatus(2);
    }
    if (usbDriver == null) {
      return new StnStatus(1);
    }
    // Unlike the other session calls, closing does not require the scanner to be connected.
    int i = findDeviceHandle(sessionid);
    if (i < 0) {
      return new StnStatus(30);
    }
    usbDriver.closeDevice(sessionid.value);

    // Remove from the three lists at the same index so they stay aligned; another open session
    // keeps its controller.
    this.fileDescriptors.remove(i);
    this.deviceKeys.remove(i);
    this.controllers.remove(i);
    return stnstatus;
  }

  public final StnStatus capture(SessionId sessionid, int mode, ImageFormat imageformat, int quality, CaptureStatus capturestatus, DefaultValue imagesCount, ImageFormat imagesFormat, List<EyeSubType> eyes, List<ImageFrame> frames)
  {
    synchronized (this)
    {
      new StnStatus(0);

      // mode must be a single flag bit; format 6 additionally needs a quality in 1..100
      if ((sessionid == null) || ((mode != 1) && (mode != 2) && (mode != 4) && (mode != 8) && (mode != 16) && (mode != 32)) || (imageformat == null)
        || !((imageformat.getValue() == 2) || ((imageformat.getValue() == 6) && (quality > 0) && (quality <= 100)))) {
        // Example: mode 3 (two bits set), or format 6 with quality 0 or 101, ends here. Format 2
        // accepts any quality.
        return new StnStatus(2);
      }
      if (usbDriver == null) {
        return new StnStatus(1);
      }
      int j = findDeviceHandle(sessionid);

      if (j < 0) {
        return new StnStatus(30);
      }
      if (!usbDriver.isConnected()) {
        return new StnStatus(31);
      }
      if (this.controllers.get(j) == null) {
        return new StnStatus(31);
      }
      // The caller's status, count, format, eye list and frame list objects are passed through to
      // the controller unchanged.
      return this.controllers.get(j).captureImages(mode, imageformat, quality, capturestatus, imagesCount, imagesFormat, eyes, frames);
    }
  }

  public final synchronized StnStatus accessAttribute(SessionId sessionid, AccessMode accessmode, DeviceInfoField deviceinfofield, RawBuffer input, RawBuffer output)
  {
    new StnStatus(0);
    // input may be null, which means there is nothing to send. If it is given, it must carry
    // data.
    if ((sessionid == null) || ((input != null) && ((input.data == null) || (input.data.length < 0)))) {
      return new StnStatus(2);
    }
    if (usbDriver == null) {
      return new StnStatus(1);
    }
    int i = findDeviceHandle(sessionid);
    if (i < 0) {
      return new StnStatus(30);
    }
    if (!usbDriver.isConnected()) {
      return new StnStatus(31);
    }
    if (this.controllers.get(i) == null) {
      return new StnStatus(31);
    }
    AttributeAction attributeaction;
    int timeoutMs;
    // Only SET needs input data, only GET needs an output buffer, and GENERATE needs neither. A
    // null or any other access mode returns status 2.
    if (AccessMode.SET == accessmode) {
      if ((input == null) || (input.data == null)) {
        return new StnStatus(2);
      }
      attributeaction = AttributeAction.SET_ATTRIBUTE;
      timeoutMs = 3000;
    } else if (AccessMode.GET == accessmode) {
      if (output == null) {
        return new StnStatus(2);
      }
      attributeaction = AttributeAction.GET_ATTRIBUTE;
      timeoutMs = 3000;
    } else if (AccessMode.GENERATE == accessmode) {
      attributeaction = AttributeAction.REGENERATE_ATTRIBUTE;
      // Regenerating the private key is given 120000 ms, two minutes. Every other exchange gets
      // 3000 ms.
      if (deviceinfofield == DeviceInfoField.RD_DEVICE_PRIVATE_KEY) {
        timeoutMs = 120000;
      } else {
        timeoutMs = 3000;
      }
    } else {
      return new StnStatus(2);
    }
    // With no input, a null array and a length of 0 are sent.
    return this.controllers.get(i).exchange(attributeaction, deviceinfofield, input == null ? null : input.data, input == null ? 0 : input.data.length, output, timeoutMs);
  }

  public final synchronized StnStatus getCapturingStatus(SessionId sessionid, CaptureStatus capturestatus)
  {
    new StnStatus(0);
    if (sessionid == null) {
      return new StnStatus(2);
    }
    if (usbDriver == null) {
      return new StnStatus(1);
    }
    int i = findDeviceHandle(sessionid);
    if (i < 0) {
      return new StnStatus(30);
    }
    if (!usbDriver.isConnected()) {
      return new StnStatus(31);
    }
    if (this.controllers.get(i) == null) {
      return new StnStatus(31);
    }
    // Status, stop and quality requests pass straight to the controller once the common checks
    // succeed.
    return this.controllers.get(i).getStatus(capturestatus);
  }

  public final synchronized StnStatus stopCapturing(SessionId sessionid, CaptureStopOption capturestopoption)
  {
    new StnStatus(0);
    if (sessionid == null) {
      return new StnStatus(2);
    }
    if (usbDriver == null) {
      return new StnStatus(1);
    }
    int i = findDeviceHandle(sessionid);
    if (i < 0) {
      return new StnStatus(30);
    }
    if (!usbDriver.isConnected()) {
      return new StnStatus(31);
    }
    if (this.controllers.get(i) == null) {
      return new StnStatus(31);
    }
    return this.controllers.get(i).stopCapturing(capturestopoption);
  }

  public final synchronized StnStatus readDeviceInfo(SessionId sessionid, StnDeviceInfo deviceInfo)
  {
    StnStatus stnstatus = new StnStatus(0);
    if (sessionid == null) {
      return new StnStatus(2);
    }
    if (usbDriver == null) {
      return new StnStatus(1);
    }
    int i = findDeviceHandle(sessionid);
    if (i < 0) {
      return new StnStatus(30);
    }
    if (!usbDriver.isConnected()) {
      return new StnStatus(31);
    }
    RawBuffer rawbuffer = new RawBuffer();

    // This nested synchronized call is allowed because Java monitors are reentrant and this thread
    // already holds the instance lock.
    stnstatus = accessAttribute(sessionid, AccessMode.GET, DeviceInfoField.DEVICE_SERIAL, null, rawbuffer);

    if ((stnstatus.getValue() == 0) && (null != rawbuffer.data))
    {
      try
      {
        // The serial bytes are decoded as UTF-8. When the read fails or returns no data,
        // serialNumber keeps whatever value it had.
        deviceInfo.serialNumber = new String(rawbuffer.data, "UTF-8");
      }
      catch (UnsupportedEncodingException unsupportedencodingexception)
      {
        deviceInfo.serialNumber = "-";
      }
    }
    rawbuffer = new RawBuffer();
    stnstatus = accessAttribute(sessionid, AccessMode.GET, DeviceInfoField.FIRMWARE_VERSION, null, rawbuffer);

    if ((stnstatus.getValue() == 0) && (null != rawbuffer.data))
    {
      ByteBuffer bytebuffer = ByteBuffer.wrap(rawbuffer.data);

      // getInt reads the first four bytes in ByteBuffer's default big-endian order. For example,
      // bytes 00 00 01 02 give 258.
      deviceInfo.firmwareVersion = bytebuffer.getInt();
    }
    rawbuffer = new RawBuffer();
    stnstatus = accessAttribute(sessionid, AccessMode.GET, DeviceInfoField.DEVICE_CAPABILITY, null, rawbuffer);

    if ((stnstatus.getValue() == 0) && (null != rawbuffer.data))
    {
      ByteBuffer bytebuffer = ByteBuffer.wrap(rawbuffer.data);
      // The capability flags are built from a four-byte big-endian integer, read the same way as
      // the firmware version.
      deviceInfo.capability = new IrisScannerCapability(bytebuffer.getInt());
    }

    // The product id comes from the scanner's own connection list, located by the same descriptor,
    // and not from a device attribute.
    int j = usbDriver.findConnectionIndex(sessionid.value);

    int iProductId = usbDriver.productIds.get(j).intValue();

    deviceInfo.productId.setValue(iProductId);
    deviceInfo.name = SupportedDevices.getProductName(iProductId);

    // At this point stnstatus holds only the result of the capability read. A failed serial or
    // firmware read only leaves its field unchanged.
    return stnstatus;
  }

  public final StnStatus getResultImage(SessionId sessionid, EyeSubType eyesubtype, AdditionalHeader additionalheader, ImageFormat imageformat, ImageKind imagekind, ImageCompressionCriteria imagecompressioncriteria, int compressionValue, ImageFrame imageframe)
  {
    synchronized (this)
    {
      new StnStatus(0);

      // a quality in 1..100 is needed only for compression criteria 1 on formats other than 2
      if ((sessionid == null) || !((imageformat.getValue() == 2) || ((imagecompressioncriteria.getValue() == 1) ? ((compressionValue > 0) && (compressionValue <= 100)) : (imagecompressioncriteria.getValue() == 0)))) {
        // Example: format 6 with criteria 1 and value 150, or with criteria 2, returns status 2.
        // Format 6 with criteria 0 passes whatever the value is.
        return new StnStatus(2);
      }
      if (usbDriver == null) {
        return new StnStatus(1);
      }
      int j = this.findDeviceHandle(sessionid);

      if (j < 0) {
        return new StnStatus(30);
      }
      if (!usbDriver.isConnected()) {
        return new StnStatus(31);
      }
      if (this.controllers.get(j) == null) {
        return new StnStatus(31);
      }
      return this.controllers.get(j).getResultImage(eyesubtype, additionalheader, imageformat, imagekind, imagecompressioncriteria, compressionValue, imageframe);
    }
  }

  public final synchronized StnStatus getResultImageQuality(SessionId sessionid, EyeSubType eyesubtype, RawBuffer rawbuffer)
  {
    new StnStatus(0);
    if (sessionid == null) {
      return new StnStatus(2);
    }
    if (usbDriver == null) {
      return new StnStatus(1);
    }
    int i = findDeviceHandle(sessionid);
    if (i < 0) {
      return new StnStatus(30);
    }
    if (!usbDriver.isConnected()) {
      return new StnStatus(31);
    }
    if (this.controllers.get(i) == null) {
      return new StnStatus(31);
    }
    return this.controllers.get(i).getResultImageQuality(eyesubtype, rawbuffer);
  }

  public final StnStatus startCapturing(SessionId sessionid, CaptureTimeoutMode capturetimeoutmode, int captureTimeout)
  {
    synchronized (this)
    {
      new StnStatus(0);

      if ((sessionid == null) || (capturetimeoutmode == null) || ((((capturetimeoutmode
        .getValue() != 1) || (captureTimeout <= 0) || (captureTimeout > 60)) && (
        (capturetimeoutmode
        .getValue() != 2) ||
        (captureTimeout <= 0) ||
        (captureTimeout > 1800))))) {
        // The check passes for mode 1 with a timeout of 1..60, or mode 2 with 1..1800. Example:
        // mode 2 with 120 passes, because the second clause is false, while mode 1 with 120 fails
        // both clauses and returns 2.
        return new StnStatus(2);
      }
      if (usbDriver == null) {
        return new StnStatus(1);
      }
      int j = findDeviceHandle(sessionid);

      if (j < 0) {
        return new StnStatus(30);
      }
      if (!usbDriver.isConnected()) {
        return new StnStatus(31);
      }
      if (this.controllers.get(j) == null) {
        return new StnStatus(31);
      }
      // The session id is handed on as well, so the controller receives the same id the caller
      // holds.
      return this.controllers.get(j).startCapturing(sessionid, capturetimeoutmode, captureTimeout);
    }
  }

  public final synchronized StnStatus openDevice(String key, SessionId sessionid)
  {
    StnStatus stnstatus = new StnStatus(0);
    if ((key == null) || (key.length() <= 0) || (sessionid == null)) {
      return new StnStatus(2);
    }
    // Only USB keys are opened. Other kinds fall through to the branches below and only produce a
    // status.
    if (key.startsWith("USB:")) {
      ArrayList arraylist = new ArrayList();
      // While no enumeration has counted devices, this scans first. The scan also closes any open
      // device and clears all sessions. An empty scan gives status 26.
      if (this.deviceCount == 0) {
        CommunicationChannel communicationchannel = new CommunicationChannel();
        stnstatus = enumerateDevices(communicationchannel, arraylist);
        if (stnstatus.intValue() != 0) {
          return stnstatus;
        }
        if (arraylist.size() == 0) {
          return new StnStatus(26);
        }
      }
      // A key that is already open is not opened again. Its existing descriptor is written into
      // sessionid and status 27 is returned.
      for (int i = 0; i < this.deviceKeys.size(); i++) {
        if (this.deviceKeys.get(i).equals(key)) {
          sessionid.value = this.fileDescriptors.get(i).intValue();
          return new StnStatus(27);
        }
      }
      // Two sessions is the limit, so a third distinct key gets status 28.
      if (this.deviceKeys.size() >= 2) {
        return new StnStatus(28);
      }
      int j = usbDriver.openDevice(new PermissionRequestListener(usbDriver), key);
      if (j == 0) {
        // The descriptor becomes the session id. A value of -1 gives status 29 before any list is
        // touched.
        int fileDescriptor = usbDriver.getDescriptor(key);
        if (fileDescriptor == -1) {
          return new StnStatus(29);
        }
        this.deviceKeys.add(key);
        this.fileDescriptors.add(Integer.valueOf(fileDescriptor));
        sessionid.value = fileDescriptor;
        // Each session gets its own controller; another open session keeps its own.
        DeviceController controller = new DeviceController(usbDriver, sessionid);
        this.controllers.add(controller);
        // connect runs after the entries are added, so that closeDevice below can find them by
        // sessionid and remove all three together.
        stnstatus = controller.connect();
        stnstatus = stnstatus.intValue() != 0 ? stnstatus : new StnStatus(0);
        // A device whose controller cannot start is closed again, freeing its slot.
        if (stnstatus.intValue() != 0) {
          closeDevice(sessionid);
        }
      } else {
        // Scanner codes -7 and -8 map to statuses 25 and 26. Any other nonzero code maps to 29.
        stnstatus = j == -7 ? new StnStatus(25) : j == -8 ? new StnStatus(26) : new StnStatus(29);
      }
    } else if (key.startsWith("COM")) {
      // Serial ports and other "prefix:" keys are rejected with status 14, keys with no prefix
      // with status 2.
      stnstatus = new StnStatus(14);
    } else if (key.contains(":")) {
      stnstatus = new StnStatus(14);
    } else {
      stnstatus = new StnStatus(2);
    }
    if (usbDriver == null) {
      return new StnStatus(1);
    }
    return stnstatus;
  }

  public final synchronized StnStatus enumerateDevices(CommunicationChannel communicationchannel, List<String> list)
  {
    StnStatus stnstatus = new StnStatus(0);
    if (usbDriver == null) {
      return new StnStatus(1);
    }
    // Only channel value 1 is accepted. Any other value returns status 2 without scanning.
    if (communicationchannel.getValue() != 1) {
      return new StnStatus(2);
    }
    int i = usbDriver.enumerate(list);
    if (i == 0) {
      // deviceCount changes only when a scan succeeds, so a failing scan keeps the previous count.
      this.deviceCount = list.size();
      if (list.size() == 0) {
        stnstatus = new StnStatus(0);
      }
    } else {
      list.clear();
      // On failure the caller's list is emptied, and StatusMapper converts the scanner code into a
      // status.
      stnstatus = StatusMapper.fromCode(i);
    }

    // Whatever the scan result, every device is closed and all three lists are cleared together.
    // Any session id handed out before is then no longer found, and later calls that use it get
    // status 30.
    usbDriver.closeAll();
    deviceKeys.clear();
    fileDescriptors.clear();
    controllers.clear();
    return stnstatus;
  }
}
