/*
 * Drives one USB capture device over a request/reply protocol. Each operation takes the next
 * sequence number, packs its arguments as little-endian ints, sends them through Transport and
 * waits for the reply to that same request. It then reads a leading device status followed by any
 * data. connect has to run first, since it claims the device's interface and stores the endpoints
 * and buffers in the scanner's slot for this session. The shared state is the sequence counter,
 * the default 3000 ms timeout and the lock, and runCaptureLoop repeats status or image reads until
 * the capture ends.
 */
package com.evbefen.capture2;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.SystemClock;

import com.evbefen.capture.transport.CaptureListener;
import com.evbefen.capture.transport.CaptureThread;
import com.evbefen.capture.transport.Transport;
import com.evbefen.capture.transport.Protocol.AttributeAction;
import com.evbefen.capture.transport.Protocol.Request;
import com.evbefen.usb.driver.Logger;
import com.evbefen.usb.driver.TransferBuffer;
import com.evbefen.usb.driver.UsbScanner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every request method is synchronized, and it also takes lock around the send/receive pair. The
 * private helpers that runCaptureLoop calls on the capture thread are synchronized too, so that
 * thread's sequence numbers and exchanges never interleave with another request's.
 */
public final class DeviceController
{
    /**
     * Starting at -1 makes the first request's number 0, because every request pre-increments
     * sequence.
     */
    public DeviceController(final UsbScanner usbHost, SessionId sessionId) 
    {
        device = sessionId;
        this.usbHost = usbHost;
        transport = new Transport(usbHost);
        timeoutMs = 3000;
        sequence = -1;
        transaction = new Transaction();
    }
    
    /**
     * Receives replies into transaction until one equals request by Request.equals. It returns 0
     * on a match, the receive error, or 15.
     */
    private static StnStatus waitForResponse(final int sessionId, int timeoutMs, final Request request, final Transaction transaction)
    {
        StnStatus stnStatus = new StnStatus(0);
        final long startMs = SystemClock.elapsedRealtime();

        long elapsedMs = SystemClock.elapsedRealtime() - startMs;
        for(;;)
        {
            // A 15 from the previous receive stretches the deadline to twice timeoutMs. With 3000
            // ms, a 15 at 3100 ms elapsed keeps the loop going until 6000 ms, while status 0 stops
            // at 3000 ms.
            if(elapsedMs >= timeoutMs && (15 != stnStatus.intValue() || elapsedMs >= timeoutMs * 2))
                break;

            stnStatus = Transport.receive(sessionId, timeoutMs, transaction.request, transaction.response);
            if(stnStatus.intValue() == 0)
            {
                if(request.equals(transaction.request))
                    break;
                // A reply that doesn't match but has an equal or newer sequence can't belong to
                // this request, so the wait ends with 15. An older one is stale, and the loop
                // reads again.
                if(request.sequence <= transaction.request.sequence)
                {
                    stnStatus = new StnStatus(15);
                    break;
                }
            } else
            if(15 != stnStatus.intValue())
                break;
            elapsedMs = SystemClock.elapsedRealtime() - startMs;
        }

        return stnStatus;
    }
            
    /**
     * Asks the device for the images captured so far and fills the output arguments from one
     * reply. The outputs are cleared first, so a failed exchange leaves them empty with a count of
     * 0. A failure in the data pass leaves the earlier frames with data and the later ones with
     * null data. A null batchedTransaction means the controller's shared transaction receives the
     * reply.
     */
    private synchronized StnStatus readImages(Transaction batchedTransaction, int imageFlags, ImageFormat format, int limit, CaptureStatus captureStatus, DefaultValue imagesCount, 
            ImageFormat imagesFormat, List<EyeSubType> subTypes, List<ImageFrame> images)
    {
        StnStatus stnStatus = new StnStatus(0);
        imagesCount.setValue(0);
        images.clear();
        subTypes.clear();
        Request request = new Request(AttributeAction.GET_STREAMING_IMAGES.code, ++sequence);
        
        // The payload is 12 bytes: image flags, format value, then limit.
        TransferBuffer txBuffer = new TransferBuffer();
        txBuffer.length = 12;
        txBuffer.data = new byte[txBuffer.length];
        ByteBuffer dataBuffer = ByteBuffer.wrap(txBuffer.data);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        dataBuffer.putInt(imageFlags);
        dataBuffer.putInt(format.getValue());
        dataBuffer.putInt(limit);
        lock.lock();
        try
        {
            stnStatus = Transport.send(device.value, request, txBuffer);
            if(stnStatus.intValue() != 0)
                return stnStatus;
            if(batchedTransaction == null)
                batchedTransaction = transaction;
            stnStatus = waitForResponse(device.value, timeoutMs, request, batchedTransaction);
            if(stnStatus.intValue() != 0)
                return stnStatus;
            // Reply layout: status, capture status, image count, image format, then one 16-byte
            // record per image (eye subtype, data length, width, height), then each image's bytes
            // in record order.
            dataBuffer = ByteBuffer.wrap(batchedTransaction.response.data);
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
            if(batchedTransaction.response.length < 4)
                return new StnStatus(15);
            final int status = dataBuffer.getInt();
            // Zero and negative statuses both carry image data; only a positive status is taken as
            // an error.
            if(status <= 0)
            {
                captureStatus.setValue(dataBuffer.getInt());
                final int numImagesCaptured = dataBuffer.getInt();
                imagesCount.setValue(numImagesCaptured);
                imagesFormat.setValue(dataBuffer.getInt());
                // The count must fit in the bytes left at 16 per record. With 40 bytes remaining
                // after the four leading ints, 40 / 16 = 2, so a count of 3 returns 15.
                if(numImagesCaptured < 0 || numImagesCaptured > dataBuffer.remaining() / 16)
                    return new StnStatus(15);
                final int imagesLength[] = new int[numImagesCaptured];
                for(int i = 0; i < numImagesCaptured; i++)
                {
                    final ImageFrame imageFrame = new ImageFrame();
                    final int eyeSubType = dataBuffer.getInt();
                    subTypes.add(new EyeSubType(eyeSubType));
                    imagesLength[i] = dataBuffer.getInt();
                    imageFrame.width = dataBuffer.getInt();
                    imageFrame.height = dataBuffer.getInt();
                    images.add(imageFrame);
                }

                for(int i = 0; i < numImagesCaptured; i++)
                {
                    // Each length is checked against what is left, so the lengths together can't
                    // read past the reply.
                    if(imagesLength[i] < 0 || imagesLength[i] > dataBuffer.remaining())
                        return new StnStatus(15);
                    final byte data[] = new byte[imagesLength[i]];
                    dataBuffer.get(data);
                    images.get(i).data = data;
                }

            } else
            {
                // An error reply may carry the capture status after the status, or the status alone.
                if(batchedTransaction.response.length >= 8)
                    captureStatus.setValue(dataBuffer.getInt());
                stnStatus = new StnStatus(status);
            }
        }
        finally
        {
            lock.unlock();
        }
        return stnStatus;
    }
    
    /**
     * Sends the request with no payload and needs at least 8 bytes back. The first int is the
     * device status, which becomes the result, and the second is the capture status stored in
     * captureStatus. A shorter reply gives 15 and leaves captureStatus as it was.
     */
    private synchronized StnStatus getCapturingStatus(CaptureStatus captureStatus)
    {
        StnStatus stnStatus = new StnStatus(0);
        Request request = new Request(AttributeAction.GET_CAPTURING_STATUS.code, ++sequence);
        TransferBuffer txBuffer = null;
        lock.lock();
        try
        {
            stnStatus = Transport.send(device.value, request, txBuffer);
            if(stnStatus.intValue() != 0)
            {
                return stnStatus;
            }
            final Transaction transaction = new Transaction();
            stnStatus = waitForResponse(device.value, timeoutMs, request, transaction);
            if(stnStatus.intValue() != 0)
                return stnStatus;
            ByteBuffer dataBuffer = ByteBuffer.wrap(transaction.response.data);
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
            if(transaction.response.length < 8)
                return new StnStatus(15);
            final int status = dataBuffer.getInt();
            captureStatus.setValue(dataBuffer.getInt());
            stnStatus = new StnStatus(status);
        }
        finally
        {
            lock.unlock();
        }
        return stnStatus;
    }

    /**
     * Checks that the device answers. The result is the send or wait status, or 15 for a reply
     * under 4 bytes; the device's own status int is read but not returned.
     */
    private synchronized StnStatus ping()
    {
        StnStatus stnStatus = new StnStatus(0);
        Request request = new Request(AttributeAction.PING.code, ++sequence);
        TransferBuffer txBuffer = null;
        lock.lock();
        try
        {
            stnStatus = Transport.send(device.value, request, txBuffer);
            if(stnStatus.intValue() != 0)
            {
                return stnStatus;
            }
            final Transaction transaction = new Transaction();
            stnStatus = waitForResponse(device.value, timeoutMs, request, transaction);
            if(stnStatus.intValue() != 0)
                return stnStatus;
            ByteBuffer dataBuffer = ByteBuffer.wrap(transaction.response.data);
            dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
            if(transaction.response.length < 4)
                return new StnStatus(15);
            if(dataBuffer.getInt() == 0 && transaction.response.length - 4 >= 4)
                dataBuffer.getInt();
        }
        finally
        {
            lock.unlock();
        }
        return stnStatus;
    }
    
    /**
     * Polls the device until the capture thread stops running, the capture status reaches 3 or
     * more, or a request fails. In streaming mode each pass reads images with a loop-local
     * transaction; otherwise it only reads the capture status. config must be set before the loop
     * starts. The result is always 0, so a failure shows only as the loop ending.
     */
    final StnStatus runCaptureLoop()
    {
    	StnStatus readImagesStatus = new StnStatus(0);
        CaptureStatus firstCaptureStatus = new CaptureStatus();
        Transaction transaction = new Transaction();
        CaptureConfig config = this.config;
        // Read once: stopCapturing clears the field while this loop may still run.
        CaptureThread thread = captureThread;
        boolean mode = config.streaming;
        // Use FPS from config in case of streaming
        int fps =  mode ? config.frameRate: 10;        
        ArrayList<ImageFrame> images = new ArrayList<>();
        DefaultValue defaultValue = new DefaultValue();
        ImageFormat imageFormat = new ImageFormat();
        CaptureStatus captureStatus = new CaptureStatus();
        ArrayList<EyeSubType> subTypes = new ArrayList<>();

        do
        {
            if(thread == null || !thread.running || firstCaptureStatus.getValue() >= 3)
                break;

            // Seeding with the last known status keeps it when a reply carries none, such as an
            // error reply under 8 bytes.
            captureStatus.setValue(firstCaptureStatus.getValue());
            if(mode)
            {
                readImagesStatus = readImages(transaction, config.imageFlags, config.format, config.limit, captureStatus, defaultValue, 
                            imageFormat, subTypes, images);
            } else
            {
                readImagesStatus = getCapturingStatus(captureStatus);
            }
            
            if(config != null && config.marker != null)
                captureStatus.equals(firstCaptureStatus);
            // firstCaptureStatus holds the latest status, and it is what the exit checks read.
            if(captureStatus.getValue() != firstCaptureStatus.getValue()){            
            		firstCaptureStatus.setValue(captureStatus.getValue());
			}
            if(3 <= firstCaptureStatus.getValue() || readImagesStatus.intValue() != 0){
            	break;
            }
            
            try {
                Thread.sleep(1000 / fps);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger.log("Sleep failed in capture proc !", 4);
            }
        } while(true);

        return new StnStatus(0);
    }
    
    /**
     * Passes null so that readImages receives into the controller's shared transaction rather than
     * a fresh one.
     */
    public final synchronized StnStatus captureImages(int imageFlags, ImageFormat format, int limit, CaptureStatus captureStatus, DefaultValue imagesCount,  
            ImageFormat imagesFormat, List<EyeSubType> subTypes, List<ImageFrame> images)
    {
        return readImages(null, imageFlags, format, limit, captureStatus, imagesCount, 
                    imagesFormat, subTypes, images);
    }

    public final synchronized StnStatus getStatus(CaptureStatus captureStatus)
    {
        return getCapturingStatus(captureStatus);
    }    
    
    /**
     * Sends the stop option as a 4-byte payload. It returns the send, wait or device status, or 15
     * for a reply under 4 bytes. The labeled block lets every failure fall through to the thread
     * teardown. So the capture thread gets setState(-1) and is released even when the device does
     * not answer.
     */
    public final synchronized StnStatus stopCapturing(CaptureStopOption captureStopOption)
    {
    	StnStatus stnStatus = new StnStatus(1);
        Request request = new Request(AttributeAction.STOP_CAPTURING.code, ++sequence);
        lock.lock();
        try {
            TransferBuffer txBuffer = new TransferBuffer();
            txBuffer.length = 4;
            txBuffer.data = new byte[txBuffer.length];            
	        ByteBuffer dataBuffer = ByteBuffer.wrap(txBuffer.data);
	        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
	        dataBuffer.putInt(captureStopOption.value);
            exchangeStop:
            {
                int status;
                // One exchange: the device's status is returned, success or not
                stnStatus = Transport.send(device.value, request, txBuffer);
                if(stnStatus.intValue() != 0)
                    break exchangeStop;
                Transaction transaction = new Transaction();
                stnStatus = waitForResponse(device.value, timeoutMs, request, transaction);
                if(stnStatus.intValue() != 0)
                    break exchangeStop;
                ByteBuffer replyBuffer = ByteBuffer.wrap(transaction.response.data);
                replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
                if(transaction.response.length < 4) {
                    stnStatus = new StnStatus(15);
                    break exchangeStop;
                }
                status = replyBuffer.getInt();
                stnStatus = new StnStatus(status);
            }
        } finally { lock.unlock(); }
        
        if(captureThread != null)
            captureThread.setState(-1);
        captureThread = null;
        
        return stnStatus;
    }
    
    public final synchronized StnStatus getResultImage(EyeSubType eyeSubType, AdditionalHeader additionalHeader, ImageFormat format, ImageKind imageKind, ImageCompressionCriteria compressionCriteria, 
            int compressionValue, ImageFrame imageFrame)
    {
        return requestResult(AttributeAction.GET_RESULT_IMAGE, eyeSubType, additionalHeader, format, imageKind, compressionCriteria, compressionValue, imageFrame);
    }

    /**
     * Clears the output frame first, so any failure leaves it with null data and zero size. On
     * success the frame takes the reply's data length, width and height, followed by that many
     * bytes, and the result is the wait status 0.
     */
    private synchronized StnStatus requestResult(AttributeAction attribute, EyeSubType eyeSubType, AdditionalHeader additionalHeader, ImageFormat imageFormat, ImageKind imageKind, ImageCompressionCriteria compressionCriteria, 
            int compressionValue, ImageFrame iddkImageFrame)
    {
    	StnStatus stnStatus = new StnStatus(0);
        iddkImageFrame.data = null;
        iddkImageFrame.height = 0;
        iddkImageFrame.width = 0;
        Request request = new Request(attribute.code, ++sequence);
        TransferBuffer txBuffer = new TransferBuffer();
        // Only the first 24 bytes are written: six ints for eye subtype, header, format, kind,
        // compression criteria and compression value. The rest of the 2014 bytes stay zero.
        txBuffer.length = 2014;    
        txBuffer.data = new byte[txBuffer.length];        
        ByteBuffer dataBuffer = ByteBuffer.wrap(txBuffer.data);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        dataBuffer.putInt(eyeSubType.getValue());
        dataBuffer.putInt(additionalHeader.getValue());
        dataBuffer.putInt(imageFormat.getValue());
        dataBuffer.putInt(imageKind.getValue());
        dataBuffer.putInt(compressionCriteria.getValue());
        dataBuffer.putInt(compressionValue);
        
        lock.lock();
        try {
            stnStatus = Transport.send(device.value, request, txBuffer);
            if(stnStatus.intValue() != 0)
            {
                return stnStatus;
            }
            Transaction transaction = new Transaction();
            stnStatus = waitForResponse(device.value, timeoutMs, request, transaction);
            if(stnStatus.intValue() != 0)
                return stnStatus;
            ByteBuffer replyBuffer = ByteBuffer.wrap(transaction.response.data);
            replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
            if(transaction.response.length < 4) {
                return new StnStatus(15);
            }

            int status = replyBuffer.getInt();
            // Zero and negative statuses go on to the image fields; a positive one is returned as
            // is.
            if(status > 0)
                return new StnStatus(status);

            int dataLen = replyBuffer.getInt();
            int width = replyBuffer.getInt();
            int height = replyBuffer.getInt();
            // Rejects a length larger than the bytes left after the 16-byte header; for example,
            // 1000 with only 900 left returns 15.
            if(dataLen < 0 || dataLen > replyBuffer.remaining())
                return new StnStatus(15);
            byte data[] = new byte[dataLen];
            iddkImageFrame.data = data;
            iddkImageFrame.width = width;
            iddkImageFrame.height = height;
            replyBuffer.get(iddkImageFrame.data);
        } 
        finally { lock.unlock();  }
        
        return stnStatus;
    }
    
    /**
     * Replaces rawBuffer.data with a new 3-byte array before the exchange, so after a failure it
     * holds three zero bytes. The reply needs at least 69 bytes: 4 of status, 1 byte copied to
     * data[0], then a 64-byte block. Offsets 53 and 54 of that block, which are reply offsets 58
     * and 59, go to data[1] and data[2].
     */
    public final synchronized StnStatus getResultImageQuality(EyeSubType eyeSubType, RawBuffer rawBuffer)
    {
        StnStatus stnStatus = new StnStatus(0);
        rawBuffer.data = new byte[3];
        byte data[] = rawBuffer.data;
        Request request = new Request(AttributeAction.GET_RESULT_IMAGE_QUALITY.code, ++sequence);
        TransferBuffer txBuffer = new TransferBuffer();
        txBuffer.length = 4;
        txBuffer.data = new byte[txBuffer.length];
        ByteBuffer dataBuffer = ByteBuffer.wrap(txBuffer.data);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        dataBuffer.putInt(eyeSubType.getValue());
        
        lock.lock();
        try {
            stnStatus = Transport.send(device.value, request, txBuffer);
            if(stnStatus.intValue() != 0)
            {
                return stnStatus;
            }
            Transaction transaction = new Transaction();
            stnStatus = waitForResponse(device.value, timeoutMs, request, transaction);
            if(stnStatus.intValue() != 0)
                return stnStatus;
            ByteBuffer replyBuffer = ByteBuffer.wrap(transaction.response.data);
            replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
            if(transaction.response.length < 4)
                return new StnStatus(15);

            int status = replyBuffer.getInt();
            if(status > 0)
                return new StnStatus(status);

            byte retData[] = new byte[64];
            // 65 is the single leading byte plus the 64-byte block.
            if(transaction.response.length - 4 < 65)
                return new StnStatus(15);

            byte firstByte = replyBuffer.get();
            replyBuffer.get(retData);
            data[0] = firstByte;
            data[1] = retData[53];
            data[2] = retData[54];
            
        } finally { lock.unlock();  }
        return stnStatus;
    }
    
    /**
     * Any running capture is stopped, both on the host thread and on the device, before the new
     * start request. Payload: 0, timeout mode, capture timeout, 1, as little-endian ints.
     * sessionId is used only as the capture thread's device.
     */
    public final synchronized StnStatus startCapturing(SessionId sessionId, CaptureTimeoutMode captureTimeoutMode, int captureTimeout)
    {
        if(captureThread != null)
            captureThread.setState(-1);
        StnStatus stnStatus = new StnStatus(0);
        // The result of this stop is ignored, so a failed stop does not prevent the start request.
        stopCapturing(new CaptureStopOption());
        Request request = new Request(AttributeAction.START_CAPTURING.code, ++sequence);
        
        TransferBuffer txBuffer = new TransferBuffer();
        txBuffer.length = 16;
        txBuffer.data = new byte[txBuffer.length];        
        ByteBuffer dataBuffer = ByteBuffer.wrap(txBuffer.data);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        dataBuffer.putInt(0);
        dataBuffer.putInt(captureTimeoutMode.getValue());
        dataBuffer.putInt(captureTimeout);
        dataBuffer.putInt(1);
        
        lock.lock();
        try {
            stnStatus = Transport.send(device.value, request, txBuffer);
            if(stnStatus.intValue() != 0)
            {
                return stnStatus;
            }
            Transaction transaction = new Transaction();
            stnStatus = waitForResponse(device.value, timeoutMs, request, transaction);
            if(stnStatus.intValue() != 0)
                return stnStatus;
            ByteBuffer replyBuffer = ByteBuffer.wrap(transaction.response.data);
            replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
            if(transaction.response.length < 4)
                return new StnStatus(15);
            
            int status = replyBuffer.getInt();            
            if(status == 0)
            {
                config = null;
                if(config != null && config.marker != null)
                {
                    if(captureThread == null)
                        captureThread = new CaptureThread();
                    
                    final CaptureThread thread = captureThread;
                    final CaptureListener iddkCallback = listener;
                
                    thread.running = false;
                    thread.listener = iddkCallback;
                    thread.owner = this;
                    thread.running = true;
                    
                    thread.device = sessionId;
                    thread.start();
                }
            }
            
            return new StnStatus(status);
        } finally { lock.unlock();  }
        
    }
    
    /**
     * The request carries two buffers: the 4-byte field code, then dataLength bytes of caller
     * data. It waits with the caller's waitTimeoutMs rather than the controller default.
     */
    public final synchronized StnStatus exchange(AttributeAction attribute, DeviceInfoField field, byte data[], int dataLength, RawBuffer rawBuffer, int waitTimeoutMs)
    {
        StnStatus stnStatus = new StnStatus(0);
        Request request = new Request(attribute.code, ++sequence);
        TransferBuffer txBuffer = new TransferBuffer();
        txBuffer.length = 4;      
        txBuffer.data = new byte[txBuffer.length];      
        ByteBuffer dataBuffer = ByteBuffer.wrap(txBuffer.data);
        dataBuffer.order(ByteOrder.LITTLE_ENDIAN);
        dataBuffer.putInt(field.code);
        
        lock.lock();
        try {
            TransferBuffer dataTxBuffer = new TransferBuffer();
            dataTxBuffer.length = dataLength;
            dataTxBuffer.data = data;
            List<TransferBuffer> buffers = new ArrayList<>();
            buffers.add(txBuffer);
            buffers.add(dataTxBuffer);
            
            stnStatus = Transport.send(device.value, request, buffers);
            if(stnStatus.intValue() != 0)
            {
                return stnStatus;
            }
            Transaction transaction = new Transaction();
            stnStatus = waitForResponse(device.value, waitTimeoutMs, request, transaction);
            if(stnStatus.intValue() != 0)
                return stnStatus;
            ByteBuffer replyBuffer = ByteBuffer.wrap(transaction.response.data);
            replyBuffer.order(ByteOrder.LITTLE_ENDIAN);
            if(transaction.response.length < 4)
                return new StnStatus(15);
            
            int status = replyBuffer.getInt();
            // A positive status is returned as is; zero or negative goes on to the payload.
            if(status > 0)
                return new StnStatus(status);
            
            int rawDataLength = (transaction.response.length - 4);
            // With no payload, the device status itself is the result, so a negative status is
            // passed back.
            if(rawDataLength == 0)
                return new StnStatus(status);
            
            if(rawDataLength >= 0 && transaction.response.length - 4 >= rawDataLength)
                if(rawBuffer != null) {
                    rawBuffer.data = new byte[rawDataLength];
                    // A 4-byte payload is read little-endian and rewritten big-endian, which
                    // reverses its bytes: 01 00 00 00 is read as 1 and stored as 00 00 00 01.
                    // Other lengths are copied as received.
                    if(rawDataLength == 4) {
                        ByteBuffer valueBuffer = ByteBuffer.wrap(rawBuffer.data);
                        valueBuffer.order(ByteOrder.BIG_ENDIAN);
                        int intValue = replyBuffer.getInt();
                        valueBuffer.putInt(intValue);
                    } else if(rawDataLength > 0) {
                        replyBuffer.get(rawBuffer.data);
                    }
                }
                else
                    return new StnStatus(2);
            
        } finally { lock.unlock(); }

        // After a payload is copied, the result is the wait status 0, even when the device status
        // was negative.
        return stnStatus;        
    }
    
    /**
     * Returns 1 when there is no USB host, and 29 when no attached device has the session's name or
     * its interface 0 cannot be claimed. Otherwise it sets up the endpoints and buffers for this
     * session's slot and returns the ping result.
     */
    public final synchronized StnStatus connect()
    {
    	// The device is matched by the name the scanner stored for this session's slot. The first
    	// match ends the search whether or not its interface can be claimed.
    	if(usbHost!=null){
	    	Iterator<UsbDevice> iterator = usbHost.usbManager.getDeviceList().values().iterator();
	    	int slot = usbHost.findConnectionIndex(device.value);
	    	UsbInterface usbInterface = null;
	    	while(iterator.hasNext())
	    	{
	    	    UsbDevice usbDevice = iterator.next();
	    	    if(!usbHost.deviceNames.get(slot).equals(usbDevice.getDeviceName()))
	    	        continue;
	    	    usbInterface = usbDevice.getInterface(0);
	    	    // The force flag lets Android detach a kernel driver that holds the interface.
	    	    if(!usbHost.connections[slot].claimInterface(usbDevice.getInterface(0), true))
	    	    {
	    	        Logger.log("Claim interface failed !", 1);
	    	        usbInterface = null;
	    	    }
	    	    break;
	    	}
	    	if(usbInterface == null)
	    	    return new StnStatus(29);

	    	// Collect the bulk endpoints of the claimed interface by direction
	    	UsbEndpoint[] inEndpoints = new UsbEndpoint[16];
	    	UsbEndpoint[] outEndpoints = new UsbEndpoint[16];
	    	int inCount = 0;
	    	int outCount = 0;
	    	for(int i = 0; i < usbInterface.getEndpointCount(); i++)
	    	{
	    	    if(usbInterface.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
	    	    {
	    	        if(usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN)
	    	        {
	    	            inEndpoints[inCount] = usbInterface.getEndpoint(i);
	    	            inCount++;
	    	        } else if(usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT)
	    	        {
	    	            outEndpoints[outCount] = usbInterface.getEndpoint(i);
	    	            outCount++;
	    	        }
	    	    }
	    	}

	    	// The first bulk IN and OUT endpoints found are used, so the interface must offer at
	    	// least one of each.
	    	UsbEndpoint inEndpoint = inEndpoints[0];
	    	UsbEndpoint outEndpoint = outEndpoints[0];
	    	int endpointSlot = usbHost.findConnectionIndex(device.value);
	    	usbHost.inEndpoints[endpointSlot] = inEndpoint;
	    	usbHost.outEndpoints[endpointSlot] = outEndpoint;
	    	// The read buffer size is rounded up to a multiple of the IN packet size. For example,
	    	// 1000 with 512-byte packets gives 1000 / 512 = 1 with remainder 488, so 2 * 512 =
	    	// 1024, while 1024 stays 1024. A zero packet size skips the rounding.
	    	int maxPacketSize = inEndpoint.getMaxPacketSize();
	    	// Round the buffer size up to a whole number of packets
	    	if(maxPacketSize > 0)
	    	    usbHost.readBufferSize = (usbHost.readBufferSize / maxPacketSize + (usbHost.readBufferSize % maxPacketSize <= 0 ? 0 : 1)) * maxPacketSize;
	    	usbHost.outPacketSize = outEndpoint.getMaxPacketSize();
	    	usbHost.readBuffer[endpointSlot] = new byte[usbHost.readBufferSize];
	    	// writeBuffer is a single scanner field rather than one per slot, and it is sized like
	    	// the read buffer.
	    	usbHost.writeBuffer = new byte[usbHost.readBufferSize];
	        
	        // The result of connect is the ping's status.
	        return ping();
    	}
    	
    	return new StnStatus(1);
    }
    
    /**
     * Pairs the request header and the response buffer that Transport.receive fills for one reply.
     * waitForResponse compares this request with the one sent.
     */
    public final class Transaction
	{
	
    	Request request;
    	TransferBuffer response;
	
	    public Transaction()
	    {
	        request = new Request();
	        response = new TransferBuffer();
	    }
	}
	
	private UsbScanner usbHost;
    private SessionId device;
    private CaptureThread captureThread;
    private CaptureConfig config;
    private Transport transport;

	/**
	 * Default reply wait in ms for every request except exchange, which takes its own.
	 */
	private int timeoutMs;
	/**
	 * The last sequence number used; each request method pre-increments it while synchronized.
	 */
	private int sequence;
    /**
     * Shared reply holder, used when readImages gets no transaction, as happens from
     * captureImages.
     */
    private Transaction transaction;
	
	private final Lock lock;
    {
    	captureThread = null;
    	lock = new ReentrantLock();
    }
    
 
    /**
     * Given a DeviceController as event data, runs that controller's capture loop on the calling
     * thread until it ends. Null and other event objects are ignored.
     */
    private CaptureListener listener = new CaptureListener() 
    {
        public final void onEvent(Object eventData)
        {
            if(eventData == null)
            {
                return;
            }
            
            if(eventData instanceof DeviceController){
                DeviceController controller = (DeviceController)eventData;
                controller.runCaptureLoop(); // run capture process !
            }
            return;
        }
    };
   
}
