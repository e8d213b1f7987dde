/*
 * Drives up to two USB imaging devices through one shared DeviceController. Most requests become
 * little-endian commands sent over the static UsbCommandChannel, and the replies are parsed into
 * holder objects the caller supplies. The expected order is getInstance, then applyPacket to
 * choose communication standard 1, then enumerateDevices and openDevice, which reads the firmware
 * version that later selects command and reply layouts. After that come initCamera to size the
 * frame buffers, startCapture, then readFrames, fetchFrameCounter, captureImage or grabFrames, and
 * finally endCapture, stopCapture and closeDevice. Most device methods first check the connection,
 * the handle and the open state, and they report outcomes as numeric IddkErrorCode values rather
 * than exceptions. CaptureState, the preallocated buffers and extendedMode are shared by all
 * calls, and most device methods synchronize on the instance.
 */
package com.evbefen.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.usb.UsbDevice;

import com.evbefen.capture.CaptureThread;
import com.evbefen.capture.DataCallback;
import com.evbefen.capture.UsbCommandChannel;
import com.evbefen.capture.Packets.Descriptor;
import com.evbefen.capture.Packets.Settings;
import com.evbefen.transport.AppLog;
import com.evbefen.transport.DeviceTable;
import com.evbefen.transport.TransferBuffer;
import com.evbefen.transport.UsbController;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("DefaultLocale")
public final class DeviceController {
	/**
	 * Firmware version from which setDeviceConfig validates index and timeout. getDeviceConfig
	 * compares against the literal 262144 instead, so changing this field affects only
	 * setDeviceConfig.
	 */
	public static int versionThreshold = 262144;
	/**
	 * Parallel to deviceHandles: entry i of each list belongs to the same open device, so
	 * additions and removals must be made to both lists together. openDevice caps the pair at two
	 * entries.
	 */
	private ArrayList<String> devicePaths = null;
	private ArrayList<Integer> deviceHandles = null;
	/**
	 * Number of supported devices found by the last enumerateDevices; openDevice enumerates again
	 * only while it is 0.
	 */
	private int deviceCount = 0;
	/**
	 * Copied from flowControl by applyPacket; when set, openDevice sends three extra commands
	 * after a successful open.
	 */
	private static boolean verbose;
	/**
	 * 0xab000 (700416) bytes, reused as the reply target of several reads and as the outgoing
	 * payload of setDeviceConfig. Its contents and length are valid only until the next such call.
	 */
	private TransferBuffer responseBuffer = null;
	private CaptureState captureState = null;
	private TransferBuffer dataBufferA = null;
	private TransferBuffer dataBufferB = null;
	/**
	 * Sized by initCamera to width*height*2+10 bytes: a 10-byte header plus room for the two
	 * images that captureFrames reads.
	 */
	private TransferBuffer frameDataBuffer = null;
	/**
	 * Two transfer buffers sized by initCamera; grabFrames reads into the first one only.
	 */
	private TransferBuffer[] frameBuffers = null;
	private TransferBuffer auxBuffer = null;
	/**
	 * Communication settings shared by every caller. applyPacket overwrites it, and openDevice and
	 * enumerateDevices read its commStandard.
	 */
	private static IddkSerialConfig sharedPacket;
	/**
	 * Created once by the first getInstance with its Context and never replaced; every device
	 * method tests it for null before use.
	 */
	private static UsbController usbConnection;
	private static UsbCommandChannel transport;
	private CaptureThread captureThread = null;
	/**
	 * Set by openDevice from bit 0x00010000 of the device mode. When true, reads return two images
	 * or status pairs instead of one, and eye subtypes 1 to 3 become valid.
	 */
	private boolean extendedMode = false;
	/**
	 * Per-slot image holders handed out by captureFrames. initCamera gives each one a width*height
	 * buffer, and the same objects are reused on every call, so callers must copy any data they
	 * keep.
	 */
	private IddkImageSettings[] frames = null;
	private IddkImageData[] frameInfos = null;
	/**
	 * Slot holders that grabFrames clears and refills on each call and then returns to the caller.
	 */
	private IddkImageSettings[] captureFrames = null;
	/**
	 * getStatus zeroes and refills these two pairs and adds the same objects to the caller's list
	 * on every call.
	 */
	private IddkBytePair[] statusPairs = null;
	/**
	 * Version read by openDevice; a value of 131099 or below selects the shorter command and reply
	 * layouts throughout.
	 */
	private int firmwareVersion = 0;
	/**
	 * Accepted values of the upper 16 bits of the firmware version, checked by openDevice.
	 */
	private int[] supportedChipIds = { 0x02, 0x03, 0x04 };
	private static DeviceController instance;

	/**
	 * Mutable capture settings and progress, shared by the capture methods and the capture
	 * thread's callback.
	 */
	final class CaptureState {
		/**
		 * Defaults that apply until initCamera replaces them with the sensor size read from the
		 * device.
		 */
		int width = 640;
		int height = 480;
		boolean streaming = false;

		int captureMode = 1;

		int qualityMode = 1;

		/**
		 * Latest capture status byte, written by captureFrames and readFrameCounter; the callback
		 * stops polling when it reaches 3 or 5.
		 */
		IddkCaptureStatus frameSequence = new IddkCaptureStatus();

		/**
		 * Set by initCamera once all buffers are reserved and cleared by stopCapture.
		 * startCapture, stopCapture and endCapture return 12289 while it is false.
		 */
		boolean initialized = false;

		/**
		 * True only between a successful startCapture command and the next endCapture or
		 * stopCapture; captureFrames returns 12293 while it is false.
		 */
		boolean started = false;

		IddkMarker listener = null;

		Object callbackTarget = null;

		byte mode;

		byte eyeSubtype = 0;

		public CaptureState() {
		}
	}

	/**
	 * Builds every buffer and two-slot holder array up front, so later calls only fill them.
	 */
	private DeviceController() {
		sharedPacket = new IddkSerialConfig((byte) 0);
		devicePaths = new ArrayList<String>();
		deviceHandles = new ArrayList<Integer>();
		responseBuffer = new TransferBuffer();
		responseBuffer.data = new byte[0xab000];
		responseBuffer.length = 0xab000;
		captureState = new CaptureState();
		dataBufferA = new TransferBuffer();
		dataBufferB = new TransferBuffer();
		frameDataBuffer = new TransferBuffer();

		frameBuffers = new TransferBuffer[2];
		frames = new IddkImageSettings[2];
		frameInfos = new IddkImageData[2];
		statusPairs = new IddkBytePair[2];

		captureFrames = new IddkImageSettings[2];

		for (int i = 0; i < 2; ++i) {
			frameBuffers[i] = new TransferBuffer();

			frames[i] = new IddkImageSettings();

			frameInfos[i] = new IddkImageData();

			statusPairs[i] = new IddkBytePair();

			captureFrames[i] = new IddkImageSettings();
		}

		auxBuffer = new TransferBuffer();
	}

	/**
	 * Creates the singleton on the first call under the class lock and returns the same object
	 * afterwards. The Context is used only on that first call; later calls ignore it.
	 */
	public static DeviceController getInstance(Context context) {
		synchronized (DeviceController.class) {
			if (null == instance) {
				instance = new DeviceController();

				IddkErrorCode status = new IddkErrorCode(0);

				if (null == usbConnection) {
					usbConnection = new UsbController(context);
					transport = new UsbCommandChannel(usbConnection);
				}

				status = instance.allocateMemory();
				AppLog.log("initialize APIS");
				AppLog.writeLog("initialize APIS", 4);
			}

			return instance;
		}
	}

	/**
	 * Sends a 6-byte LED command through the shared transport after the usual connection and
	 * handle checks; any LED id other than 3, 4, 6 or 10 returns 15 without sending.
	 */
	private synchronized IddkErrorCode setLed(IddkValueHolder handle,
			IddkLedId ledId) {
		IddkErrorCode status = new IddkErrorCode(0);

		if (null == usbConnection) {
			status.setValue(1);
			return status;
		}

		// The handle lookup comes before the open check, so an unknown handle reports 14 even when
		// no device is open.
		if (-1 == findDeviceIndex(handle)) {
			status.setValue(14);
			return status;
		} else if (!usbConnection.isOpen()) {
			status.setValue(4);
			return status;
		} else if (3 != ledId.intValue())
			if (6 != ledId.intValue())
				if (4 != ledId.intValue())
					if (10 != ledId.intValue()) {
						status.setValue(15);
						return status;
					}

		// Only LED ids 3, 4, 6 and 10 pass the check above, so the index sent is 1, 2, 4 or 8;
		// the 6-byte command is that index, a zero byte and 1000 as a little-endian int.
		int ledIndex = ledId.getValue() - 2;

		ByteBuffer bbuf = ByteBuffer.allocate(6);
		bbuf.order(ByteOrder.LITTLE_ENDIAN);
		bbuf.put((byte) ledIndex);
		bbuf.put((byte) 0x00);
		bbuf.putInt(1000);
		((Buffer) bbuf).flip();

		transport.setCommandData(bbuf.array(), bbuf.limit());
		// Command 20481 is sent with the six bytes set just above and a reply length of 0.
		status = transport.execute((short) 20481, 6, 0,
				handle.value);

		return status;
	}

	/**
	 * Static: validates the communication standard, then copies the packet into the shared
	 * sharedPacket. The change therefore applies to every caller and every open device.
	 */
	public static IddkErrorCode applyPacket(IddkSerialConfig packet) {
		IddkErrorCode status = new IddkErrorCode(0);

		if ((1 != packet.commStandard.getValue())
				&& (2 != packet.commStandard
						.getValue())) {
			status.setValue(15);
			return status;
		}

		// Standard 2 passes the first check but is refused here with 20, so only standard 1 is
		// ever stored.
		if (packet.commStandard.getValue() == 2) {
			status.setValue(20);
			return status;
		}

		// Every field is copied, after which AppLog is switched on or off from enabled.
		sharedPacket.commStandard = packet.commStandard;
		sharedPacket.enabled = packet.enabled;
		sharedPacket.baudRate = packet.baudRate;
		sharedPacket.logging = packet.logging;
		sharedPacket.flowControl = packet.flowControl;

		if (sharedPacket.enabled) {
			AppLog.enable();
		} else {
			AppLog.disable();
		}

		// flowControl, not logging, drives verbose and with it the extra commands in openDevice.
		verbose = packet.flowControl;

		return status;
	}

	/**
	 * Parses one frame from buffer at byte offset aux: a 10-byte header of kind, format and two
	 * ints, followed by the image. When request is true it first reads the data with command 8204;
	 * when false it reuses what the buffer already holds, which lets grabFrames take a second
	 * frame from the same transfer. On success aux is advanced past the frame, so the next call
	 * continues there.
	 */
	private static IddkErrorCode readFrame(boolean request, int commandLength,
			TransferBuffer buffer, IddkDefaultValue aux,
			IddkImageSettings frame, IddkValueHolder handle) {
		IddkErrorCode status = new IddkErrorCode(0);
		int xfer = 0;

		if (request) {
			status = transport.executeRead((short) 8204, commandLength,
					4, buffer, handle.value);
		}

		// 12296 and 12295 are treated like success here, as in grabFrames and captureImage, so
		// data is parsed for all three.
		if ((0 == status.getValue())
				|| (12296 == status.getValue())
				|| (12295 == status
						.getValue())) {
			ByteBuffer bbuf = ByteBuffer.wrap(buffer.data);
			bbuf.order(ByteOrder.LITTLE_ENDIAN);

			int count = 10;
			// Bounds-checks the 10-byte header at aux before reading it; a negative aux or a
			// header running past the end clears the frame and returns 10.
			if (aux.getValue() < 0
					|| (long) aux.getValue() + count > buffer.data.length) {
				frame.buffer = null;
				frame.width = 0;
				frame.height = 0;
				status.setValue(10);
				return status;
			}

			// skip the frames already read from this buffer
			for (int i = 0; i < aux.getValue(); ++i) {
				bbuf.get();
			}

			byte data = bbuf.get();
			frame.imageKind.setValue(data);

			int format = bbuf.get();
			// The format byte is signed in Java, so it is widened to 0..255; for example a byte of
			// -118 becomes 138.
			frame.setImageFormat((format < 0) ? format + 0x100 : format);

			long frameSize;
			// For format 2 the two ints are width and height, and the image size is their product.
			// For any other format, width and height are reported as 0, the first int is the byte
			// count and the second int is ignored.
			if (2 == frame.imageFormat.getValue()) {
				frame.width = bbuf.getInt();
				frame.height = bbuf.getInt();
				frameSize = (long) frame.width * frame.height;
			} else {
				frame.width = 0;
				frame.height = 0;
				frameSize = bbuf.getInt();
				bbuf.getInt();
			}

			// Checks that the whole image fits: with aux 0 and a 640 by 480 format-2 frame, 10 + 0
			// + 307200 must not exceed the buffer length. The long arithmetic keeps the sum from
			// wrapping.
			if (frame.width < 0 || frame.height < 0 || frameSize < 0
					|| (long) count + aux.getValue() + frameSize > buffer.data.length) {
				frame.buffer = null;
				frame.width = 0;
				frame.height = 0;
				status.setValue(10);
				return status;
			}

			xfer = (int) frameSize;

			byte[] imageBytes = new byte[xfer];
			System.arraycopy(buffer.data, count + aux.getValue(), imageBytes,
					0, xfer);
			frame.buffer = imageBytes;
			// Example: after a first 640 by 480 frame read from offset 0, aux becomes 0 + 10 +
			// 307200 = 307210, where the next header starts.
			aux.setValue(aux.getValue() + count + xfer);
		} else {
			// Any other transfer status leaves the frame empty and returns that status unchanged.
			frame.buffer = null;
			frame.width = 0;
			frame.height = 0;
		}

		return status;
	}

	/**
	 * Reads the latest streamed images with command 8207 into frameDataBuffer and copies them into
	 * the reusable frames slots, which are then added to the caller's list. The 10-byte reply
	 * header holds a capture status byte, a format byte, and then width and height. Requires
	 * startCapture to have succeeded; otherwise it returns 12293 without sending.
	 */
	private IddkErrorCode captureFrames(IddkValueHolder handle, ArrayList<IddkImageSettings> frames,
			IddkDefaultValue captureCount, IddkCaptureStatus captureStatus) {
		IddkErrorCode status = new IddkErrorCode();
		int value = 0;

		if (null == frames || null == captureCount) {
			status.setValue(15);
		} else if (!captureState.started) {
			status.setValue(12293);
		} else {
			status = transport.executeRead((short) 8207, 0, 12,
					frameDataBuffer, handle.value);

			if (status.getValue() != 0) {
				return status;
			}

			// Two slots in extended mode, one otherwise. The caller's list is cleared only after
			// the read succeeds, so after a failed read it keeps its previous content.
			captureCount.setValue(extendedMode ? 2 : 1);
			frames.clear();

			ByteBuffer bbuf = ByteBuffer.wrap(frameDataBuffer.data);
			bbuf.order(ByteOrder.LITTLE_ENDIAN);

			if (null != captureStatus)
				captureStatus.setValue(bbuf.get());
			else
				bbuf.get();

			// Masked to 0..255 so format bytes above 127 stay positive.
			int xfer = 0xff & bbuf.get();
			int xferCount = 0;
			int width = bbuf.getInt();
			int height = bbuf.getInt();

			// Every slot reuses the one width and height from the header, so both images in a
			// transfer have the same size.
			for (int i = 0; i < captureCount.getValue(); ++i) {
				if (extendedMode) {
					if (captureState.eyeSubtype == 2) {
						// Eye subtype 2 fills only the second slot, and value is forced to 0
						// below, so that slot takes the first image in the transfer.
						i = 1;
					}
				}

				long frameSize = (long) width * height;
				// With subtype 0 and a 640 by 480 image, slot 0 copies from byte 10 and slot 1
				// from byte 307210.
				value = (captureState.eyeSubtype == 2) ? 0
						: i;

				// Fails with 10 and an emptied list when a size is negative, the slot buffer from
				// initCamera is missing or too small, or the image would run past frameDataBuffer.
				if (width < 0 || height < 0
						|| null == this.frames[i].buffer
						|| frameSize > this.frames[i].buffer.length
						|| 10 + frameSize * (value + 1) > frameDataBuffer.data.length) {
					frames.clear();
					status.setValue(10);
					return status;
				}

				xferCount = (int) frameSize;

				System.arraycopy(frameDataBuffer.data,
						10 + (xferCount * value),
						this.frames[i].buffer, 0, xferCount);

				this.frames[i].setImageFormat(xfer);
				this.frames[i].width = width;
				this.frames[i].height = height;
				frames.add(this.frames[i]);

				// Subtypes 1 and 2 deliver a single image even in extended mode, so the list holds
				// one entry although captureCount reports 2.
				if (extendedMode) {
					if ((captureState.eyeSubtype == 2)
							|| (captureState.eyeSubtype == 1)) {
						break;
					}
				}
			}

			if (status.getValue() != 0) {
				for (int i = 0; i < frames.size(); ++i) {
					frames.get(i).width = 0;
					frames.get(i).height = 0;
					frames.get(i).buffer = null;
				}
			}
		}

		return status;
	}

	/**
	 * Expects a one-byte reply; captureStatus is left untouched when the command fails.
	 */
	private static IddkErrorCode readFrameCounter(IddkValueHolder handle,
			IddkCaptureStatus captureStatus) {
		IddkErrorCode status = new IddkErrorCode();
		byte[] frameCounter = new byte[1];

		if (null == captureStatus) {
			status.setValue(15);
			return status;
		}

		status = transport.execute((short) 8206, 0, 1,
				handle.value);

		if (status.getValue() == 0) {
			captureStatus.setValue(0);

			// getResponseData copies the reply byte into frameCounter, which then replaces the
			// provisional 0.
			transport.getResponseData(frameCounter, 1);

			captureStatus.setValue(frameCounter[0]);
		}

		return status;
	}

	/**
	 * Reads the device version through ioctl 20. Only when that succeeds and returns 196631 does
	 * it read a second value through ioctl 225 into fnVersionNumber. Both values are little-endian
	 * ints; a failed second ioctl sets fnVersionNumber to 0 without changing the returned status.
	 */
	private IddkErrorCode readVersions(IddkValueHolder handle,
			IddkDefaultValue versionNumber, IddkDefaultValue fnVersionNumber) {
		IddkErrorCode status = new IddkErrorCode();

		if (-1 == findDeviceIndex(handle)) {
			status.setValue(14);
		} else if (!usbConnection.isOpen()) {
			status.setValue(4);
		} else {
			TransferBuffer data = new TransferBuffer();
			data.data = new byte[4];

			AppLog.writeLog(("USB_GET_DEVICE_VERSION"), 1);
			if (usbConnection.ioctl(20,
					data, handle.value) < 0) {
				status.setValue(8);
				AppLog.writeLog("USB_GET_DEVICE_VERSION failed",
						1);
			}

			// Parsing runs even after a failed first ioctl, so versionNumber then holds whatever
			// the four buffer bytes contain, and status 8 is returned.
			ByteBuffer bbuf = ByteBuffer.wrap(data.data);
			bbuf.order(ByteOrder.LITTLE_ENDIAN);

			versionNumber.setValue(bbuf.getInt());

			if ((0 == status.getValue())
					&& (196631 == versionNumber
							.getValue())) {
				TransferBuffer fwdata = new TransferBuffer();

				fwdata.data = new byte[4];
				fwdata.data[0] = 0x00;
				fwdata.data[1] = 0x00;
				fwdata.data[2] = 0x00;
				fwdata.data[3] = 0x00;

				AppLog.writeLog(("USB_GET_REAL_VERSION"), 1);
				if (usbConnection.ioctl(
						225, fwdata,
						handle.value) < 0) {
					fnVersionNumber.setValue(0);
					AppLog.writeLog("USB_GET_REAL_VERSION failed",
							1);
				} else {
					bbuf = ByteBuffer.wrap(fwdata.data);
					bbuf.order(ByteOrder.LITTLE_ENDIAN);

					fnVersionNumber.setValue(bbuf.getInt());
				}
			}
		}

		return status;
	}

	/**
	 * Cloning always throws, so the only instance is the one getInstance creates.
	 */
	@Override
	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	/**
	 * Linear search of deviceHandles for handle.value; the index it returns also addresses
	 * devicePaths. Returns -1 for a null holder or an unknown handle.
	 */
	private int findDeviceIndex(IddkValueHolder handle) {
		int status = -1;
		AppLog.writeLog(("-->findDeviceHandle"), 4);

		if (null == handle) {
			return status;
		}

		for (int i = 0; i < deviceHandles.size(); ++i) {
			if (deviceHandles.get(i).intValue() == handle.value) {
				return i;
			}
		}

		AppLog.writeLog(("<--findDeviceHandle"), 4);

		return status;
	}

	/**
	 * Requests one encoded image with command 8212. The compression kind chooses a level and
	 * quality, the arguments are validated against the firmware version, and the command is
	 * written straight into the transport's command block. On success, or on status 12296 or
	 * 12295, frame.data receives a copy of the reply; otherwise it is set to null.
	 */
	public final synchronized IddkErrorCode captureImage(IddkValueHolder handle,
			IddkIsoRevision mode, IddkImageFormat format,
			IddkImageKind compress, IddkEyeSubtype type, IddkImageData frame) {
		IddkErrorCode status = new IddkErrorCode(0);
		byte[] flags = new byte[9];
		int quality;
		int level;

		if (null == usbConnection) {
			status.setValue(1);
			return status;
		}

		if (-1 == findDeviceIndex(handle)) {
			status.setValue(14);
			return status;
		} else if (!usbConnection.isOpen()) {
			status.setValue(4);
			return status;
		}

		// Kinds 4103 to 4109 select level 3 with a fixed quality between 1536 and 10240 and are
		// sent as kind 7; every other kind gets level 2 and quality 1. Example: 4106 gives level 3
		// and quality 5120.
		if (compress.getValue() == 4103) {
			level = 3;
			quality = 1536;
		} else if (compress.getValue() == 4104) {
			level = 3;
			quality = 2560;
		} else if (compress.getValue() == 4105) {
			level = 3;
			quality = 3584;
		} else if (compress.getValue() == 4106) {
			level = 3;
			quality = 5120;
		} else if (compress.getValue() == 4107) {
			level = 3;
			quality = 2048;
		} else if (compress.getValue() == 4108) {
			level = 3;
			quality = 7168;
		} else if (compress.getValue() == 4109) {
			level = 3;
			quality = 10240;
		} else {
			level = 2;
			quality = 1;
		}

		// Level 3 kinds are accepted only with format 10.
		if (3 == level)
			if (10 != format.getValue()) {
				status.setValue(15);
				return status;
			}

		// Mode must be 1 or 2 and format 2 or 10, and mode 1 allows only kinds 1 and 2. Eye
		// subtype 3 is valid only in extended mode.
		if ((mode.getValue() != 1 && mode.getValue() != 2)
				|| (format.getValue() != 2 && format.getValue() != 10)
				|| (compress.getValue() != 1 && compress.getValue() != 2
						&& compress.getValue() != 3 && compress.getValue() != 7
						&& compress.getValue() != 4103 && compress.getValue() != 4104
						&& compress.getValue() != 4105 && compress.getValue() != 4106
						&& compress.getValue() != 4107 && compress.getValue() != 4108
						&& compress.getValue() != 4109)
				|| (mode.getValue() == 1 && compress.getValue() != 1 && compress.getValue() != 2)
				|| (type.getValue() != 2 && type.getValue() != 1 && type.getValue() != 0
						&& (!extendedMode || type.getValue() != 3))) {
			status.setValue(15);
			return status;
		}

		// Firmware at or below 131099 accepts only level 2, so kinds 4103 to 4109 return 15 on it.
		boolean supported = (firmwareVersion <= 131099) ? (level == 2)
				: ((format.getValue() != 138 && format.getValue() != 10)
						|| level == 2 || level == 1 || level == 3);

		if (!supported) {
			status.setValue(15);
			return status;
		}

		// For format 10 the allowed quality depends on the level: 1 to 100 for levels 1 and 2, at
		// least 1536 for level 3. With the mapping above, level 2 always carries quality 1.
		if (format.getValue() == 10) {
			if ((level == 2 || level == 1) && ((quality <= 0) || (quality > 100))) {
				status.setValue(15);
				return status;
			}

			if ((level == 3) && (quality < 1536.0)) {
				status.setValue(15);
				return status;
			}
		}

		Descriptor info = new Descriptor();
		info.mode = (int) (byte) mode.getValue();
		if (compress.getValue() != 4103
				&& compress.getValue() != 4104
				&& compress.getValue() != 4105
				&& compress.getValue() != 4106
				&& compress.getValue() != 4107
				&& compress.getValue() != 4108
				&& compress.getValue() != 4109) {
			info.setKind((byte) (0x000000FF & compress.getValue()));
		} else {
			info.setKind((byte) 7);
		}
		// level and eyeSubtype are assigned only for firmware above 131099, and the null checks
		// below pick the longer or shorter command layout from whether they were set.
		info.format = (int) (byte) format.getValue();

		if (firmwareVersion <= 131099) {
			info.setQuality(quality);
		} else {
			info.eyeSubtype = (int) (byte) type.getValue();
			info.level = level;
			info.setQuality(quality);

			// Newer firmware appends nine trailing bytes: all 0xFF for mode 1 and all zero for
			// other modes.
			if (mode.getValue() == 0x01) {
				byte[] allOnes = new byte[9];

				for (int i = 0; i < 9; i++) {
					allOnes[i] = (byte) (0xFF);
				}

				info.buffer = allOnes;
			} else {
				info.buffer = flags;
			}
		}

		// Writes over the start of the transport's command block. The shorter layout is mode,
		// kind, format and a one-byte quality, 4 bytes in all. The longer layout is mode, kind and
		// format followed by level, a four-byte quality, the eye subtype and the nine bytes, 18 in
		// all.
		ByteBuffer bbuf = ByteBuffer.wrap(transport.commandBlockWrapper.buffer);
		bbuf.order(ByteOrder.LITTLE_ENDIAN);
		bbuf.put(info.mode.byteValue());
		bbuf.put(info.kind.byteValue());
		bbuf.put(info.format.byteValue());
		if (null != info.level) {
			bbuf.put(info.level.byteValue());
			bbuf.putInt(info.quality.intValue());
		} else {
			bbuf.put(info.quality.byteValue());
		}

		if (null != info.eyeSubtype) {
			bbuf.put(info.eyeSubtype.byteValue());
		}

		if (null != info.buffer) {
			bbuf.put(info.buffer);
		}

		// The position after the last put is the command length passed to executeRead.
		int commandLength = bbuf.position();
		status = transport.executeRead((short) 8212,
				commandLength, 4, responseBuffer,
				handle.value);

		if ((0 == status.getValue())
				|| (12296 == status.getValue())
				|| (12295 == status
						.getValue())) {
			// The reply is copied out of responseBuffer because later commands reuse that buffer.
			byte[] image = new byte[responseBuffer.length];
			System.arraycopy(responseBuffer.data, 0, image, 0, image.length);
			frame.data = image;
		} else {
			frame.data = null;
		}

		return status;
	}

	/**
	 * Closes one device: stops capture if initialized, sends an LED command, closes the connection
	 * and removes the handle from both lists. Returns 1 or 14 without touching anything when there
	 * is no connection or the handle is unknown.
	 */
	public final IddkErrorCode closeDevice(IddkValueHolder handle) {
		IddkErrorCode status = null;

		synchronized (this) {
			status = new IddkErrorCode(0);

			int index = 0;

			if (null == usbConnection) {
				status.setValue(1);
				return status;
			}

			index = findDeviceIndex(handle);
			if (-1 == index) {
				status.setValue(14);
				return status;
			}

			// A one-second transport timeout applies to the stop and LED commands only, and it is
			// set back to 0 before the device is closed.
			transport.timeoutSeconds = 1;
			if (captureState.initialized) {
				stopCapture(handle);
			}

			setLed(handle, new IddkLedId());

			transport.timeoutSeconds = 0;
			usbConnection.closeDevice(handle.value);

			// Both parallel lists are removed at the same index to keep them aligned for
			// findDeviceIndex.
			deviceHandles.remove(index);
			devicePaths.remove(index);
		}

		return status;
	}

	/**
	 * Starts streaming: any running capture thread is stopped and an active capture ended, the
	 * arguments are validated, and a seven-byte command 8201 is sent. Requires initCamera first
	 * (12289 otherwise); captureState.started becomes true only after the device accepts the
	 * command.
	 */
	public final synchronized IddkErrorCode startCapture(IddkValueHolder handle,
			IddkCaptureMode captureMode, int countInterval,
			IddkQualityMode qualityMode, IddkCaptureOperationMode operationMode,
			IddkEyeSubtype eyeSubtype) {
		IddkErrorCode status = new IddkErrorCode(0);

		if (null == usbConnection) {
			status.setValue(1);
			return status;
		}

		if (-1 == findDeviceIndex(handle)) {
			status.setValue(14);
			return status;
		} else if (!usbConnection.isOpen()) {
			status.setValue(4);
			return status;
		}

		if (!isInitialized()) {
			status.setValue(12289);
			return status;
		}

		if ((null == captureMode) || (null == qualityMode) || (null == operationMode)) {
			status.setValue(15);
			return status;
		}

		// Stopping the thread and ending any previous capture come before validation, so even a
		// call rejected with 15 ends a running capture.
		if (null != captureThread) {
			captureThread.stopAndWait(-1);
		}

		// The result is ignored; endCapture returns 12291 when nothing was started.
		endCapture(handle);

		// Count interval must lie in 1..600, and operation mode 2 needs firmware above 131099.
		if (((1 != operationMode.getValue()) && (2 != operationMode
				.getValue()))
				|| ((1 != qualityMode.getValue())
						&& (2 != qualityMode.getValue()) && (3 != qualityMode
						.getValue()))
				|| countInterval <= 0 || countInterval > 600
				|| ((1 != captureMode
						.getValue()) && (2 != captureMode
						.getValue()))
				|| (firmwareVersion <= 131099 && (2 == operationMode
						.getValue()))
				|| (extendedMode
						&& (2 != eyeSubtype.getValue())
						&& (1 != eyeSubtype.getValue())
						&& (0 != eyeSubtype
								.getValue()) && (3 != eyeSubtype
						.getValue()))
				|| (!extendedMode && (0 != eyeSubtype
						.getValue()))) {
			status.setValue(15);
			return status;
		}

		captureState.listener = null;
		captureState.callbackTarget = null;

		// Seven-byte command: capture mode, count interval as a 2-byte value (1 to 600), quality
		// mode, operation mode, a constant 1, eye subtype. Eye subtypes 0 to 3 are allowed only in
		// extended mode, otherwise only 0.
		ByteBuffer bbuf = ByteBuffer.allocate(7);
		bbuf.order(ByteOrder.LITTLE_ENDIAN);
		bbuf.put((byte) captureMode.getValue());
		// captureState records the accepted mode, quality, subtype and a mode byte of 1 while the
		// command is built, before the device has replied.
		captureState.captureMode = captureMode.getValue();
		bbuf.putShort((short) countInterval);
		bbuf.put((byte) qualityMode.getValue());
		bbuf.put((byte) operationMode.getValue());
		captureState.qualityMode = qualityMode.getValue();
		bbuf.put((byte) 1);
		captureState.mode = 1;
		bbuf.put((byte) eyeSubtype.getValue());
		captureState.eyeSubtype = (byte) eyeSubtype.getValue();
		((Buffer) bbuf).flip();

		transport.setCommandData(bbuf.array(), bbuf.limit());
		captureState.streaming = true;
		captureState.listener = null;

		status = transport.execute((short) 8201,
				7, 0, handle.value);

		if (status.getValue() != 0) {
			return status;
		}

		captureState.started = true;

		if (captureState.listener != null) {
			if (null == captureThread) {
				captureThread = new CaptureThread();
			}

			captureThread.running = false;
			captureThread.callback = captureCallback;
			captureThread.payload = this;
			captureThread.running = true;
			captureThread.handle = handle;
			captureThread.start();
		}

		return status;
	}

	/**
	 * Ends any started capture, then marks the camera uninitialized and sends command 8199.
	 */
	public final synchronized IddkErrorCode stopCapture(IddkValueHolder handle) {
		IddkErrorCode status = new IddkErrorCode(0);

		if (null == usbConnection) {
			status.setValue(1);
			return status;
		}

		if (-1 == findDeviceIndex(handle)) {
			status.setValue(14);
			return status;
		} else if (!usbConnection.isOpen()) {
			status.setValue(4);
			return status;
		}

		if (!isInitialized()) {
			status.setValue(12289);
			return status;
		}

		// endCapture's status is not returned; the method returns only the result of 8199.
		if (captureState.started) {
			endCapture(handle);
			captureState.started = false;
		}

		// Cleared before the command is sent, so initCamera must be called again even if the
		// command fails.
		captureState.initialized = false;

		status = transport.execute((short) 8199, 0, 0,
				handle.value);

		return status;
	}

	/**
	 * Sends command 8202 only when a capture is started, clearing started before sending;
	 * otherwise it returns 12291.
	 */
	public final synchronized IddkErrorCode endCapture(IddkValueHolder handle) {
		IddkErrorCode status = new IddkErrorCode(0);

		if (null == usbConnection) {
			status.setValue(1);
			return status;
		}

		if (-1 == findDeviceIndex(handle)) {
			status.setValue(14);
			return status;
		} else if (!usbConnection.isOpen()) {
			status.setValue(4);
			return status;
		}

		if (!isInitialized()) {
			status.setValue(12289);
			return status;
		}

		if (captureState.started) {
			captureState.started = false;
			status = transport.execute((short) 8202, 0,
					0, handle.value);
		} else {
			status.setValue(12291);
		}

		// The thread is stopped and the field cleared whether or not a capture was started.
		if (null != captureThread) {
			captureThread.stopAndWait(-1);
		}

		captureThread = null;

		return status;
	}

	/**
	 * Checks the connection and handle, then reads the capture status byte into captureStatus; a
	 * null holder returns 15.
	 */
	public final synchronized IddkErrorCode fetchFrameCounter(IddkValueHolder handle, IddkCaptureStatus captureStatus) {
		IddkErrorCode status = new IddkErrorCode(0);

		if (null == usbConnection) {
			status.setValue(1);
			return status;
		}

		if (-1 == findDeviceIndex(handle)) {
			status.setValue(14);
			return status;
		} else if (!usbConnection.isOpen()) {
			status.setValue(4);
			return status;
		}

		status = readFrameCounter(handle, captureStatus);

		return status;
	}

	/**
	 * Checks the connection and handle, then delegates to captureFrames; arrFrames receives the
	 * shared slot objects.
	 */
	public final synchronized IddkErrorCode readFrames(IddkValueHolder handle, ArrayList<IddkImageSettings> arrFrames, IddkDefaultValue captureCount, IddkCaptureStatus captureStatus) {
		IddkErrorCode status = new IddkErrorCode(0);

		if (null == usbConnection) {
			status.setValue(1);
			return status;
		}

		if (-1 == findDeviceIndex(handle)) {
			status.setValue(14);
			return status;
		} else if (!usbConnection.isOpen()) {
			status.setValue(4);
			return status;
		}

		status = captureFrames(handle, arrFrames, captureCount, captureStatus);

		return status;
	}

	/**
	 * Opens a device by name and returns its file descriptor as the handle. It then reads the
	 * firmware version, checks the chip id in its upper half and sets extendedMode.
	 */
	public final synchronized IddkErrorCode openDevice(String productName, IddkValueHolder handle) {
		IddkErrorCode status = new IddkErrorCode(0);
		int connection = -1;

		AppLog.writeLog(("openDevice"), 4);
		AppLog.log("openDevice");

		if (null == usbConnection) {
			status.setValue(1);
			return status;
		}

		if ((null == productName) || productName.isEmpty() || (null == handle)) {
			status.setValue(15);
			return status;
		}

		// Only communication standard 1 opens devices; any other value returns 3.
		if (1 == sharedPacket.commStandard
				.getValue()) {
			ArrayList<String> devices = new ArrayList<String>();

			// Enumeration runs only while no devices have been captureStatus, which also happens after
			// every enumeration that found none.
			if (0 == deviceCount) {
				status = enumerateDevices(devices);

				if (status.getValue() != 0) {
					return status;
				}

				if (0 == devices.size()) {
					status.setValue(2);
					return status;
				}
			}

			int i = 0;

			// A name that is already open returns 5 and fills handle with the existing descriptor
			// instead of opening the device again.
			for (; i < devicePaths.size(); ++i) {
				if (devicePaths.get(i).equals(productName)) {
					status.setValue(5);
					handle.value = deviceHandles.get(i);
					return status;
				}
			}

			// At most two devices stay open at a time; a third returns 7.
			if (devicePaths.size() >= 2) {
				status.setValue(7);
				return status;
			}

			// Connection result 0 means the device opened; -7 maps to status 6, -8 to 2 and
			// anything else to 3.
			connection = usbConnection.openDevice(productName);
			if (0 == connection) {

				// The file descriptor becomes the handle value, so it is what findDeviceIndex
				// matches. A descriptor of -1 returns 3 without recording the device.
				int fileDescriptor = usbConnection.getFileDescriptor(productName);

				if (-1 == fileDescriptor) {
					status.setValue(3);
					return status;
				} else {
					devicePaths.add(productName);
					deviceHandles.add(fileDescriptor);
					handle.value = fileDescriptor;
				}
			} else if (-7 == connection) {
				status.setValue(6);
			} else if (-8 == connection) {
				status.setValue(2);
			} else {
				status.setValue(3);
			}
		} else {
			status.setValue(3);
		}

		if (status.getValue() == 0) {
			IddkDefaultValue deviceVersion = new IddkDefaultValue();
			IddkDefaultValue realVersion = new IddkDefaultValue();
			int versionNumber = 0;
			firmwareVersion = 0;

			status = readVersions(handle, deviceVersion, realVersion);

			if (status.getValue() == 0) {
				// A nonzero second value from readVersions takes precedence over the device
				// version.
				if (0 == realVersion.getValue()) {
					versionNumber =  deviceVersion.getValue();
				} else {
					versionNumber =  realVersion.getValue();
				}

				firmwareVersion = versionNumber;
				transport.firmwareVersion = firmwareVersion;

				deviceVersion.setValue(firmwareVersion);
				AppLog.writeLog(("deviceversion: " + deviceVersion.toString()),
						2);
				AppLog.writeLog(("realVersion: " + realVersion.toString()),
						2);

				// code is the upper 16 bits of the version. Example: 196631 is 0x00030017, so code
				// is 3, which is in supportedChipIds; an upper half of 5 would leave status 18.
				// Versions below 0x10000 skip the check.
				int code = (~0xFFFF & deviceVersion.getValue()) >> 16;
				int old = ~0xFFFF & firmwareVersion;

				// the upper half of the version must name a supported chip
				if (old > 0) {
					status.setValue(18);
					for (int i = 0; i < supportedChipIds.length; ++i) {
						if (code == supportedChipIds[i]) {
							status.setValue(0);
							break;
						}
					}
				}
			}
		}

		if (status.getValue() == 0) {
			// extendedMode is decided from the device table by product id, not from anything the
			// device reports.
			extendedMode = ((DeviceTable.getDeviceMode(usbConnection.getDeviceId(handle.value)) & 0x00010000) == 0x00010000);

			// The three verbose commands run without their results being checked, and the one-byte
			// command data is a single zero.
			if (verbose) {
				transport.execute((short) 8202, 0, 0, handle.value);

				ByteBuffer data = ByteBuffer.allocate(1);
				data.put((byte) 0);
				((Buffer) data).flip();

				transport.setCommandData(data.array(), data.limit());
				transport.execute((short) 8203, 1, 0, handle.value);
				transport.execute((short) -28667, 0, 0, handle.value);
			}
		}

		return status;
	}

	/**
	 * Takes a still capture with command 8204. It validates kind and format, writes a Settings
	 * command into the transport's command block, then reads one frame, plus a second frame from
	 * the same transfer in extended mode. frs is refilled from the reusable captureFrames slots on
	 * success or on 12296 and 12295; validation errors return 15 without sending.
	 */
	public final IddkErrorCode grabFrames(IddkValueHolder handle, IddkImageKind kind, IddkImageFormat format, ArrayList<IddkImageSettings> frs, IddkDefaultValue captureCount) {
		synchronized (this) {
			IddkErrorCode status = new IddkErrorCode(0);

			if (null == usbConnection) {
				status.setValue(1);
				return status;
			}

			if (-1 == findDeviceIndex(handle)) {
				status.setValue(14);
				return status;
			} else if (!usbConnection.isOpen()) {
				status.setValue(4);
				return status;
			}

			status = new IddkErrorCode(0);

			IddkDefaultValue staticCount = new IddkDefaultValue();

			if ((kind.getValue() != 1)
					&& (kind.getValue() != 2)
					&& (kind.getValue() != 3)
					&& (kind.getValue() != 7))
				status.setValue(15);
			else if ((format.getValue() != 2)
					&& (format.getValue() != 10)
					&& (format.getValue() != 130)
					&& (format.getValue() != 138))
				status.setValue(15);
			else {
				responseBuffer.length = 0;

				Settings info = new Settings();
				info.kind = (int) kind.byteValue();
				info.format = (int) format.byteValue();

				// Only firmware above 131099 gets a gain value.
				if (firmwareVersion > 131099) {
					info.gain = 2;
				}

				info.reset();
				info.timeout = 0;

				ByteBuffer bufWrap = ByteBuffer.wrap(transport.commandBlockWrapper.buffer);
				bufWrap.order(ByteOrder.LITTLE_ENDIAN);
				bufWrap.put(info.kind.byteValue());
				bufWrap.put(info.format.byteValue());

				// With gain set, the layout is kind, format, gain and a four-byte threshold, 7
				// bytes; otherwise it is kind, format and a one-byte threshold, 3 bytes. Extended
				// mode adds one timeout byte.
				if (null != info.gain) {
					bufWrap.put(info.gain.byteValue());
					bufWrap.putInt(info.threshold.intValue());
				} else {
					bufWrap.put(info.threshold.byteValue());
				}

				if (extendedMode) {
					bufWrap.put(info.timeout.byteValue());
				}

				int commandLength = bufWrap.position();

				// readBufWrap only carries the command length into readFrame.
				ByteBuffer readBufWrap = ByteBuffer.wrap(transport.commandBlockWrapper.buffer);
				readBufWrap.order(ByteOrder.LITTLE_ENDIAN);
				((Buffer) readBufWrap).position(commandLength);

				// The slots are cleared first, so no slot keeps an image from a previous call.
				for (int i = 0; i < 2; ++i) {
					captureFrames[i].buffer = null;
					captureFrames[i].width = 0;
					captureFrames[i].height = 0;
					frameInfos[i].data = null;
				}

				captureCount.setValue(extendedMode ? 2 : 1);
				// staticCount is the running byte offset into frameBuffers[0], which readFrame
				// advances past each frame it parses.
				status = readFrame(true, readBufWrap.position(), frameBuffers[0], staticCount, captureFrames[0], handle);

				if ((status.getValue() == 0)
						|| (status.getValue() == 12296)
						|| (status.getValue() == 12295)) {
					// In extended mode, status 12295 moves the single frame read into slot 1 and
					// empties slot 0, status 0 parses a second frame from the same buffer, and
					// 12296 keeps only the first frame.
					if (extendedMode && (status.getValue() != 12296)) {
						if (status.getValue() == 12295) {
							captureFrames[1].buffer = captureFrames[0].buffer;
							captureFrames[1].setImageFormat(captureFrames[0].imageFormat.getValue());
							captureFrames[1].imageKind.setValue(captureFrames[0].imageKind.getValue());
							captureFrames[1].width = captureFrames[0].width;
							captureFrames[1].height = captureFrames[0].height;

							captureFrames[0].buffer = null;
							captureFrames[0].width = 0;
							captureFrames[0].height = 0;
						} else {
							status = readFrame(false, readBufWrap.position(),
									frameBuffers[0], staticCount,
									captureFrames[1], handle);
						}
					}

					if ((status.getValue() != 0)
							&& (status.getValue() != 12296)
							&& (status.getValue() != 12295)) {
						return status;
					}

					// Extended mode returns two entries, slot 0 then slot 1, even when one of them
					// is empty; otherwise only slot 0 is returned.
					frs.clear();
					if (extendedMode) {
						frs.add(captureFrames[0]);
					}
					frs.add(extendedMode ? captureFrames[1] : captureFrames[0]);
				}
			}

			return status;
		}
	}

	/**
	 * Prepares capture: stops any initialized capture, reads the sensor width and height with
	 * command 8195 and reserves buffers sized from them. initialized becomes true only when every
	 * reservation succeeds; a failed reservation returns 12.
	 */
	public final IddkErrorCode initCamera(IddkValueHolder handle, IddkDefaultValue sensorWidth, IddkDefaultValue sensorHeight) {
		synchronized (this) {
			AppLog.writeLog(("-->initCamera"), 4);
			IddkErrorCode status = new IddkErrorCode(0);

			if (null == usbConnection) {
				status.setValue(1);
				return status;
			}

			if (-1 == findDeviceIndex(handle)) {
				status.setValue(14);
				return status;
			} else if (!usbConnection.isOpen()) {
				status.setValue(4);
				return status;
			}

			// Only a stop result of 8 aborts; other stop failures continue to the size query.
			if (captureState.initialized) {
				status = stopCapture(handle);

				if (status.getValue() == 8) {
					return status;
				}
			}

			// The eight-byte reply holds width then height as little-endian ints.
			status = transport.execute((short) 8195, 0,
					8, handle.value);

			if (status.getValue() != 0) {
				return status;
			}

			byte[] response = new byte[8];

			transport.getResponseData(response,
					8);

			ByteBuffer bbuf = ByteBuffer.wrap(response);
			bbuf.order(ByteOrder.LITTLE_ENDIAN);

			captureState.width = bbuf.getInt();
			captureState.height = bbuf.getInt();
			sensorWidth.setValue(captureState.width);
			sensorHeight.setValue(captureState.height);

			// Example: 640 by 480 needs 307200*2+10 = 614410 bytes, matching the header and
			// two-image layout that captureFrames reads.
			if (!frameDataBuffer.reserve(captureState.width * captureState.height * 2 + 10)) {
				status.setValue(12);
				return status;
			}

			for (int i = 0; i < 2; ++i) {
				// For a 640 by 480 sensor, each transfer buffer gets (307200+1024)*2 = 616448
				// bytes.
				if (!frameBuffers[i].reserve((captureState.width * captureState.height + 1024) * 2)) {
					status.setValue(12);
					return status;
				}

				// Each slot buffer holds exactly one image, the size captureFrames compares
				// against.
				frames[i].buffer = new byte[captureState.width * captureState.height];
			}

			if (!auxBuffer.reserve(captureState.width * captureState.height * 2)) {
				status.setValue(12);
				return status;
			}

			captureState.initialized = true;

			AppLog.writeLog(("<--initCamera"), 4);

			return status;
		}
	}

	/**
	 * Lists the attached devices that the device table supports, naming each one "product #n", and
	 * records names, system paths and product ids in the UsbController. It also closes every open
	 * connection and forgets every handle, so later calls with earlier handles return 14.
	 */
	public final IddkErrorCode enumerateDevices(ArrayList<String> outList) {
		synchronized (this) {
			IddkErrorCode status = new IddkErrorCode(0);
			// deviceCount is reset first, so it stays 0 after any early return.
			deviceCount = 0;

			if (null == usbConnection) {
				status.setValue(1);
				return status;
			}

			int nRet = 0;

			if (2 == sharedPacket.commStandard
					.getValue()) {
				status.setValue(20);
				return status;
			}

			UsbController connection = usbConnection;
			outList.clear();
			AppLog.log("enumerating");

			// A missing UsbManager returns 4351 with an empty list.
			if (null == connection.usbManager) {
				nRet = -1;
			} else {
				HashMap<String, UsbDevice> deviceList = connection.usbManager.getDeviceList();
				connection.deviceNames.clear();
				connection.deviceLabels.clear();
				connection.deviceIds.clear();

				if (null != deviceList) {
					Iterator<UsbDevice> iterator = deviceList.values().iterator();
					int index = 0;

					while (iterator.hasNext()) {
						// index counts every attached USB device, supported or not, so the "#n" names
						// in deviceNames can skip numbers, for example "#1" followed by "#3";
						// deviceLabels hold the system paths.
						index++;
						UsbDevice device = iterator.next();
						AppLog.writeLog("Found device: " + String.format("%04X:%04X",
								Integer.valueOf(device.getVendorId()), Integer.valueOf(device.getProductId())), 1);
						AppLog.log("Found device: " + String.format("%04X:%04X",
								Integer.valueOf(device.getVendorId()), Integer.valueOf(device.getProductId())));

						if (DeviceTable.isSupportedDevice(device.getVendorId(), device.getProductId())) {
							AppLog.writeLog("Device under: " + device.getDeviceName(), 1);
							connection.deviceLabels.add(device.getDeviceName());
							outList.add(DeviceTable.getProductName(device.getProductId()) + " #" + index);
							connection.deviceNames.add(DeviceTable.getProductName(device.getProductId()) + " #" + index);
							connection.deviceIds.add(Integer.valueOf(device.getProductId()));
						}
					}
				}
			}

			// An empty result returns 2 while deviceCount stays 0, so the next openDevice
			// enumerates again.
			if (nRet == 0) {
				deviceCount = outList.size();

				if (0 == outList.size()) {
					status.setValue(2);
				}
			} else {
				status.setValue(4351);
				outList.clear();
			}

			usbConnection.closeAll();
			devicePaths.clear();
			deviceHandles.clear();
			return status;
		}
	}

	/**
	 * Fills the descriptor from the device table and from the reply to command 4101. The reply is
	 * a chain of little-endian fields: length-prefixed and fixed-size blocks are skipped by moving
	 * aux forward, the id string is read into description, and then come xOffset and finally
	 * width, height and frames. Returns 23 when the product has no mode in the table and 10 when
	 * an offset passes responseBuffer.length.
	 */
	public final IddkErrorCode getDeviceInfo(IddkValueHolder handle,
			IddkDeviceDescriptor outDescriptor) {
		synchronized (this) {
			AppLog.writeLog(("-->getDeviceInfo"), 4);
			IddkErrorCode status = new IddkErrorCode(0);

			if (null == usbConnection) {
				status.setValue(1);
				return status;
			}

			if (-1 == findDeviceIndex(handle)) {
				status.setValue(14);
				return status;
			} else if (!usbConnection.isOpen()) {
				status.setValue(4);
				return status;
			}

			int productId = usbConnection.getDeviceId(handle.value);
			outDescriptor.productId.setValue(productId);
			outDescriptor.name = DeviceTable
					.getProductName(productId);
			outDescriptor.version = DeviceTable
					.getDeviceMode(outDescriptor.productId.getValue());

			if (-1 == outDescriptor.version) {
				status.setValue(23);
				return status;
			}

			status = transport.executeRead((short) 4101, 0,
					4, responseBuffer,
					handle.value);

			if (status.getValue() != 0) {
				return status;
			}

			int size = 0;
			ByteBuffer bbuf = ByteBuffer.wrap(responseBuffer.data);
			bbuf.order(ByteOrder.LITTLE_ENDIAN);
			// The first int is the length of a leading block that is skipped; for example a value
			// of 6 puts the next field at byte 10.
			int aux = bbuf.getInt();

			size += 4;
			aux = size + aux;
			if (aux > responseBuffer.length) {
				status.setValue(10);
				return status;
			}

			int maxIdLength = 16;
			((Buffer) bbuf).position(aux);
			byte[] dataBuffer = new byte[maxIdLength];
			// Length of the id string: up to 16 bytes are decoded as UTF-8 and any longer part is
			// skipped. Example from aux 10 with length 20: 16 bytes are read, size ends at 30, and
			// aux moves to 30 + 20 - 16 = 34.
			int dataLength = bbuf.getInt();

			size = aux + 4;
			if (size + dataLength > responseBuffer.length) {
				status.setValue(10);
				return status;
			}

			int minBufSize = (dataLength > maxIdLength) ? maxIdLength : dataLength;

			for (int i = 0; i < minBufSize; ++i) {
				dataBuffer[i] = bbuf.get();
				++size;
			}

			try {
				outDescriptor.description = new String(dataBuffer, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				outDescriptor.description = "-";
			}

			aux = size + dataLength - minBufSize;
			((Buffer) bbuf).position(aux);
			short xOffset = bbuf.getShort();
			aux += 2;

			if (aux > responseBuffer.length) {
				status.setValue(10);
				return status;
			}

			outDescriptor.xOffset = xOffset;

			// Two ints are skipped after xOffset.
			size = bbuf.getInt();
			size = bbuf.getInt();
			aux += 2 * 4;

			if (aux > responseBuffer.length) {
				status.setValue(10);
				return status;
			}

			// Another length-prefixed block is skipped by moving aux past the 4-byte length and
			// its content.
			size = bbuf.getInt();
			aux = aux + 4 + size;
			if (aux > responseBuffer.length) {
				status.setValue(10);
				return status;
			}

			((Buffer) bbuf).position(aux);
			// Two more ints are skipped, then a third length-prefixed block, then two more ints,
			// which leaves the position at width.
			size = bbuf.getInt();
			size = bbuf.getInt();
			aux += 2 * 4;

			size = bbuf.getInt();
			aux = aux + 4 + size;
			if (aux > responseBuffer.length) {
				status.setValue(10);
				return status;
			}

			((Buffer) bbuf).position(aux);
			size = bbuf.getInt();
			size = bbuf.getInt();
			aux += 2 * 4;

			if (aux > responseBuffer.length) {
				status.setValue(10);
				return status;
			}

			// aux tracks the end of these last three ints and must stay within
			// responseBuffer.length.
			outDescriptor.width = bbuf.getInt();
			outDescriptor.height = bbuf.getInt();
			outDescriptor.frames = bbuf.getInt();
			aux = aux + 4 + 4 + 4;

			if (aux > responseBuffer.length) {
				status.setValue(10);
				return status;
			}

			AppLog.writeLog(("<--getDeviceInfo"), 4);

			return status;
		}
	}

	/**
	 * Reports 1 in extended mode and 0 otherwise; it sends nothing to the device.
	 */
	public final IddkErrorCode getMode(IddkValueHolder handle, IddkDefaultValue currentMode) {
		IddkErrorCode status = new IddkErrorCode(0);

		if (null == usbConnection) {
			status.setValue(1);
		} else if (-1 == findDeviceIndex(handle)) {
			status.setValue(14);
		} else if (!usbConnection.isOpen()) {
			status.setValue(4);
		} else {
			if (extendedMode) {
				currentMode.setValue(1);
			} else {
				currentMode.setValue(0);
			}
		}

		return status;
	}

	/**
	 * Reads high/low status byte pairs with command 8209 into the caller's list. Status 0 or 12296
	 * fills pair 0 from the first two reply bytes, while 12295 fills pair 1 instead. In extended
	 * mode a success also reads pair 1 from the next two bytes. The list gets both pairs in
	 * extended mode for any of those three results; otherwise it gets pair 0 only on success.
	 */
	public final synchronized IddkErrorCode getStatus(IddkValueHolder handle, ArrayList<IddkBytePair> status, IddkDefaultValue count) {
		IddkErrorCode errortype = new IddkErrorCode(0);

		if (null == usbConnection) {
			errortype.setValue(1);
			return errortype;
		}

		if (-1 == findDeviceIndex(handle)) {
			errortype.setValue(14);
			return errortype;
		} else if (!usbConnection.isOpen()) {
			errortype.setValue(4);
			return errortype;
		}

		status.clear();
		// count reports 2 in extended mode and 1 otherwise, even when fewer pairs are added.
		count.setValue(extendedMode ? 2 : 1);
		statusPairs[0].high = 0;
		statusPairs[0].low = 0;
		statusPairs[1].high = 0;
		statusPairs[1].low = 0;

		errortype = transport.execute((short) 8209, 1, 2, handle.value);

		// Reply bytes are read directly from the transport's response block.
		ByteBuffer bbuf = ByteBuffer.wrap(transport.responseBlock.buffer);
		bbuf.order(ByteOrder.LITTLE_ENDIAN);

		if ((0 == errortype.getValue())
				|| (12296 == errortype.getValue())) {
			statusPairs[0].high = bbuf.get();
			statusPairs[0].low = bbuf.get();
		} else if (12295 == errortype.getValue()) {
			statusPairs[1].high = bbuf.get();
			statusPairs[1].low = bbuf.get();
		}

		if ((0 == errortype.getValue())
				&& extendedMode) {
			if (4 > (transport.responseBlock.buffer.length - 88 + 76)) {
				errortype
						.setValue(10);
				return errortype;
			}

			statusPairs[1].high = bbuf.get();
			statusPairs[1].low = bbuf.get();
		}

		if (extendedMode
				&& (0 == errortype.getValue()
						|| (12296 == errortype
								.getValue()) || (12295 == errortype
						.getValue()))) {
			status.add(statusPairs[0]);
			status.add(statusPairs[1]);
		} else {
			if ((0 == errortype.getValue())) {
				status.add(statusPairs[0]);
			}
		}

		return errortype;
	}

	/**
	 * Reads the device configuration with command 4288 into outState. The first 20 bytes are mode,
	 * enabled, two scale floats, flipped, locked, connected, level, phase, stage and a count int.
	 * Firmware above 131099 adds channel, busy and two offset floats; firmware at or above 262144
	 * adds running, index and a short timeout. Both newer layouts end with 12 extra bytes kept in
	 * outState.buffer.
	 */
	public final synchronized IddkErrorCode getDeviceConfig(
			IddkValueHolder handle, IddkDeviceParams outState) {
		synchronized (this) {
			IddkErrorCode status = new IddkErrorCode(0);

			if (null == usbConnection) {
				status.setValue(1);
				return status;
			}

			if (-1 == findDeviceIndex(handle)) {
				status.setValue(14);
				return status;
			} else if (!usbConnection.isOpen()) {
				status.setValue(4);
				return status;
			}

			status = transport.executeRead((short) 4288,
					0, 4, responseBuffer, handle.value);

			if (status.getValue() != 0) {
				return status;
			}

			// The 20-byte minimum covers only the base layout.
			if (responseBuffer.length < 20) {
				status.setValue(10);
				return status;
			}

			ByteBuffer bbuf = ByteBuffer.wrap(responseBuffer.data);
			bbuf.order(ByteOrder.LITTLE_ENDIAN);

			outState.mode = bbuf.get();
			outState.enabled = (bbuf.get() != 0);
			outState.scaleX = bbuf.getFloat();
			outState.scaleY = bbuf.getFloat();
			outState.flipped = (bbuf.get() != 0);
			outState.locked = (bbuf.get() != 0);
			outState.connected = (bbuf.get() != 0);
			outState.level = bbuf.get();
			outState.phase = bbuf.get();
			outState.stage = bbuf.get();
			outState.count = bbuf.getInt();

			if (firmwareVersion > 131099) {
				outState.channel = bbuf.get();
				outState.busy = (bbuf.get() != 0);
				outState.offsetX = bbuf.getFloat();
				outState.offsetY = bbuf.getFloat();

				if (firmwareVersion >= 262144) {
					outState.running = (bbuf.get() == 0 ? false : true);
					outState.index = bbuf.get();
					outState.timeout = bbuf.getShort();
				}

				byte[] misBuffer = new byte[12];

				for (int i = 0; i < 12; ++i) {
					misBuffer[i] = bbuf.get();
				}

				outState.buffer = misBuffer;
			} else {
				outState.channel = 0;
				outState.busy = false;
				outState.offsetX = 0;
				outState.offsetY = 0;
			}

			return status;
		}
	}

	/**
	 * Validates the ranges in state, packs the configuration in the layout getDeviceConfig reads,
	 * and sends it as a data transfer whose 4-byte command holds the payload length. Every range
	 * check returns 15 before anything is sent.
	 */
	public final synchronized IddkErrorCode setDeviceConfig(IddkValueHolder handle, IddkDeviceParams state) {
		synchronized (this) {
			AppLog.writeLog(("-->setDeviceConfig"), 4);
			IddkErrorCode status = new IddkErrorCode(0);
			int size = 0;

			if (null == usbConnection) {
				status.setValue(1);
				return status;
			}

			if (-1 == findDeviceIndex(handle)) {
				AppLog.writeLog(("setDeviceConfig(). INVALID HANDLE"),
						4);
				status.setValue(14);
				return status;
			} else if (!usbConnection.isOpen()) {
				status.setValue(4);
				return status;
			}

			if ((state.mode != 0)
					&& (state.mode != 1)) {
				status.setValue(15);
				return status;
			}

			// Scales must lie in 0.8..1.1, level must be a power of two from 1 to 16, phase must
			// be exactly 2 and stage must be 1..100.
			if ((state.scaleX < 0.8f) || (state.scaleX > 1.1f)) {
				status.setValue(15);
				return status;
			}

			if ((state.scaleY < 0.8f) || (state.scaleY > 1.1f)) {
				status.setValue(15);
				return status;
			}

			if ((state.level != 1)
					&& (state.level != 2)
					&& (state.level != 4)
					&& (state.level != 8)
					&& (state.level != 16)) {
				status.setValue(15);
				return status;
			}

			if (state.phase != 2) {
				status.setValue(15);
				return status;
			}

			if ((state.stage <= 0) || (state.stage > 100)) {
				status.setValue(15);
				return status;
			}

			// For firmware above 131099, channel must be 0 or 1, and the offsets must lie in (0,
			// 1] only when busy is set.
			if (firmwareVersion > 131099) {
				if ((state.channel != 1)
						&& (state.channel != 0)) {
					status.setValue(15);
					return status;
				}

				if (state.busy
						&& ((state.offsetX <= 0) || (state.offsetX > 1.0)
								|| (state.offsetY <= 0) || (state.offsetY > 1.0))) {
					status.setValue(15);
					return status;
				}
			}

			// From versionThreshold on, index must be 1, 2 or 4 and timeout must be 0 or at least
			// 10.
			if (firmwareVersion >= DeviceController.versionThreshold) {
				if ((state.index != 1)
						&& (state.index != 2)
						&& (state.index != 4)) {
					status.setValue(15);
					return status;
				}

				if ((state.timeout < 0)
						|| ((state.timeout > 0)
								&& (state.timeout < 10))) {
					status.setValue(15);
					return status;
				}
			}

			// 46 bytes: 20 base bytes, 14 newer-firmware bytes and 12 reserved bytes that allocate
			// leaves zero.
			ByteBuffer bbuf = ByteBuffer.allocate(46);
			bbuf.order(ByteOrder.LITTLE_ENDIAN);
			bbuf.put(state.mode);
			bbuf.put((byte) (state.enabled ? 1 : 0));
			bbuf.putFloat(state.scaleX);
			bbuf.putFloat(state.scaleY);
			bbuf.put((byte) (state.flipped ? 1 : 0));
			bbuf.put((byte) (state.locked ? 1 : 0));
			bbuf.put((byte) (state.connected ? 1 : 0));
			bbuf.put(state.level);
			bbuf.put(state.phase);
			bbuf.put(state.stage);
			bbuf.putInt(state.count);

			// Firmware above 131099 always sends running, index and timeout; the position then
			// skips 12 zero bytes to reach 46.
			if (firmwareVersion > 131099) {
				bbuf.put(state.channel);
				bbuf.put((byte) (state.busy ? 1 : 0));
				bbuf.putFloat(state.offsetX);
				bbuf.putFloat(state.offsetY);
				bbuf.put((byte) (state.running ? 1 : 0));
				bbuf.put(state.index);
				bbuf.putShort(state.timeout);
				size = bbuf.position();
				((Buffer) bbuf).position(size + 12);
			}

			((Buffer) bbuf).flip();

			// The payload goes into responseBuffer, which serves as the outgoing buffer here; its
			// length becomes 20 or 46.
			System.arraycopy(bbuf.array(), 0, responseBuffer.data, 0,
					bbuf.limit());
			responseBuffer.length = bbuf.limit();

			// the command block carries the payload length
			bbuf.putInt(bbuf.limit());
			((Buffer) bbuf).flip();

			// Only the first four bytes, the little-endian length, become command data; for
			// example 46 is sent as 2E 00 00 00.
			transport.setCommandData(bbuf.array(), 4);
			status = transport.sendData(responseBuffer, handle.value);

			if (status.getValue() != 0) {
				return status;
			}

			AppLog.writeLog(("<--setDeviceConfig"), 4);

			return status;
		}
	}

	/**
	 * Null-safe check of captureState.initialized.
	 */
	private boolean isInitialized() {
		return (null != captureState) && captureState.initialized;
	}

	/**
	 * Reserves 180000 bytes in dataBufferA and 32256 in dataBufferB. A failed reservation yields
	 * 12, and the second reservation is skipped when the first one fails.
	 */
	private IddkErrorCode allocateMemory() {
		IddkErrorCode status = new IddkErrorCode(0);

		if (!dataBufferA.reserve(180000)) {
			status.setValue(12);
		} else if (!dataBufferB.reserve(32256)) {
			status.setValue(12);
		}
		return status;
	}

	/**
	 * Body run by CaptureThread with this controller as payload. It polls the device every 30 ms
	 * while streaming, updating captureState.frameSequence through captureFrames or
	 * readFrameCounter. It ends when the thread is stopped, a read fails, or the status byte
	 * reaches 3 or 5.
	 */
	private DataCallback captureCallback = new DataCallback() {
		@Override
		public final void onData(Object payload, IddkValueHolder handle) {
			if (null == payload) {
				return;
			} else {
				if (payload instanceof DeviceController) {
					DeviceController controller = (DeviceController) payload;
					IddkDefaultValue legacyCount = new IddkDefaultValue();
					ArrayList<IddkImageSettings> frames = new ArrayList<IddkImageSettings>();
					IddkCaptureStatus beforeSequence = new IddkCaptureStatus();
					IddkCaptureStatus afterSequence = null;
					IddkErrorCode status = new IddkErrorCode();
					boolean continueCounting = true;

					// beforeSequence remembers the last status value seen so that a change can be
					// detected; afterSequence is non-null only in an iteration where the value
					// changed.
					while (true) {
						afterSequence = null;

						if (!controller.captureThread.running || !continueCounting) {
							break;
						}

						// While streaming, frames are read into a local list. A result of 12293
						// (capture not started) falls back to the counter read, and 4105 also
						// switches streaming off, so later iterations only read the counter.
						if (controller.captureState.streaming) {
							status = controller.captureFrames(handle, frames, legacyCount,
									controller.captureState.frameSequence);

							if (status.getValue() == 0) {
								if (beforeSequence.getValue() != controller.captureState.frameSequence
										.getValue()) {
									beforeSequence
											.setValue(controller.captureState.frameSequence
													.getValue());
									new IddkCaptureStatus((byte) 0)
											.setValue(controller.captureState.frameSequence
													.getValue());
								}
							} else if (status.getValue() == 12293) {
								status = readFrameCounter(handle,
										controller.captureState.frameSequence);
							} else if (status.getValue() == 4105) {
								controller.captureState.streaming = false;
								status = readFrameCounter(handle,
										controller.captureState.frameSequence);
							}
						} else {
							status = readFrameCounter(handle,
									controller.captureState.frameSequence);
						}

						// Any failing status ends the loop after this iteration.
						if (status.getValue() != 0) {
							if (null != controller.captureState.listener) {
								legacyCount.setValue(0);
							}

							continueCounting = false;
						} else {
							if (beforeSequence.getValue() != controller.captureState.frameSequence
									.getValue()) {
								beforeSequence
										.setValue(controller.captureState.frameSequence
												.getValue());
								afterSequence = new IddkCaptureStatus((byte) 0);
								afterSequence
										.setValue(controller.captureState.frameSequence
												.getValue());
							}

							if ((null != controller.captureState.listener)
									&& (null != afterSequence)) {
								legacyCount.setValue(0);
							}
						}

						// The 30 ms pause applies only while streaming; once streaming is switched
						// off, the counter is polled back to back.
						if (controller.captureState.streaming) {
							try {
								Thread.sleep(30L);
							} catch (InterruptedException e) {
								e.printStackTrace();
								AppLog.writeLog(
										("Sleep failed in capture proc !"),
										4);
							}
						}

						// Status values 3 and 5 end polling after a successful read.
						if (status.getValue() == 0) {
							if ((controller.captureState.frameSequence
									.getValue() == 3)
									|| (controller.captureState.frameSequence
											.getValue() == 5)) {
								continueCounting = false;
							}
						}
					}

					// On exit, a status of 2 or less is replaced by 5, so the shared status never
					// stays at 2 or below after the loop.
					if (controller.captureState.frameSequence.getValue() <= 2) {
						controller.captureState.frameSequence
								.setValue(5);

						if (beforeSequence.getValue() != controller.captureState.frameSequence
								.getValue()) {
							beforeSequence
									.setValue(controller.captureState.frameSequence
											.getValue());
							afterSequence = new IddkCaptureStatus((byte) 0);
							afterSequence
									.setValue(controller.captureState.frameSequence
											.getValue());
						}

						if ((null != controller.captureState.listener)
								&& (null != afterSequence)) {
							legacyCount.setValue(0);
						}
					}
				}
			}
		}
	};

}
