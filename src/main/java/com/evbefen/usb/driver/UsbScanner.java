/*
 * Finds attached supported USB devices, opens them into one of 16 slots, and moves bytes over each
 * slot's bulk endpoints. enumerate must run first: it fills deviceIds and deviceNames, and a
 * device's index in those lists becomes its slot for connections, endpoints and read-ahead
 * buffers. openDevice opens a listed device into its slot, and callers then refer to it by its
 * connection's file descriptor from getDescriptor. read, write and closeDevice map that descriptor
 * back to a slot through findConnectionIndex. transfer splits writes into packet-sized chunks and
 * serves reads from a per-slot read-ahead buffer, while permission results arrive through
 * PermissionReceiver.
 */
package com.evbefen.usb.driver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@SuppressLint("DefaultLocale")
public final class UsbScanner 
{	
	/***************** Interface for permission listener ****************/
	public interface PermissionListener 
	{
		/**
		 * Called with the device whose permission is missing or was refused.
		 */
		void onPermissionDenied(UsbDevice d);
	}
	/********************************************************************/
	
	
	/*****************  Broadcast Receiver for permission ***************/
	final class PermissionReceiver extends BroadcastReceiver 
	{
		private final PermissionListener listener;

		public PermissionReceiver(PermissionListener listener) 
		{
			this.listener = listener;
		}
	
		@Override
		public final void onReceive(Context context, Intent intent) 
		{
			Logger.log("-->onReceive", 1);
			
			// Unregistering first makes each registration handle a single broadcast, so any
			// further permission request must register the receiver again.
			UsbScanner.this.context.unregisterReceiver(this);
			
			String action = intent.getAction();
			
			if (action.equals(UsbScanner.ACTION_USB_PERMISSION)) 
			{
		        // A missing extra counts as refused.
		        boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, 
		        									  false);
				
				if (granted == false)
				{
					listener.onPermissionDenied(
		            			intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
				}
				else 
				{
					// Nothing is opened on a grant. The device is opened by a later openDevice
					// call.
					Logger.log("Permission granted", 1);
					
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					
					if (device != null)
		            {
		            	SupportedDevices.isSupportedDevice(device.getVendorId(),
					 	 						     	   device.getProductId());
		            }
		            else
		            	Logger.log("device not present!", 1);
					
				}//ifelse
			
			}// if
			
			Logger.log("<--onReceive", 1);
		}

	}
	/********************************************************************/
	
	
	Context context = null;
	public UsbManager usbManager = null;
	private NotificationHelper notifier = null;
	
	/**
	 * Indexed by slot, the device's position in deviceIds; slots 0 to 15 share this index with
	 * inEndpoints, outEndpoints, readBuffer, readOffset and readCount.
	 */
	public UsbDeviceConnection[] connections = null;
	
	public UsbEndpoint[] inEndpoints  = null;
	public UsbEndpoint[] outEndpoints = null;
	
	public ArrayList<String> deviceNames = null;
	public ArrayList<String> deviceIds 	 = null;
	public ArrayList<Integer> fileDescriptors = null;
	/** Parallel to deviceIds: the USB product id of each listed device. */
	public ArrayList<Integer> productIds = new ArrayList<Integer>();
	/** The OUT endpoint's max packet size, set when a session connects. */
	public int outPacketSize = 0;
	
	/**
	 * One staging buffer shared by all slots; a write copies one packet at a time into its start
	 * before each OUT transfer.
	 */
	public byte[] writeBuffer = new byte[512000];
	
	/**
	 * Read-ahead state, one per slot: bytes readBuffer[slot][readOffset[slot]..readCount[slot]) came
	 * from an earlier bulk read on that slot and are served before its next USB transfer.
	 */
	private int[] readOffset  = new int[16];
	private int[] readCount   = new int[16];
	
	public byte[][] readBuffer   = new byte[16][];
	/**
	 * Both the size of each slot's read-ahead buffer and the most bytes asked for in a single IN
	 * transfer.
	 */
	public int    readBufferSize = 512000;
	
	public int lastStatus = 0;
	
	private boolean askPermission = true;
	
	/**
	 * The same action string tags the PendingIntent in PermissionRequestListener and the
	 * receiver's IntentFilter, so the two must match.
	 */
	public static final String ACTION_USB_PERMISSION = "com.evbefen.irisentinel.driver.USB_PERMISSION";
	
	public UsbScanner(Context context) 
	{
		this.context = context;
		usbManager   = (UsbManager)this.context.getSystemService(Context.USB_SERVICE);
		
		// Empties today's log file when a scanner is built, if logging is enabled and the file
		// exists.
		Logger.clearLog();
		
		deviceNames  	 = new ArrayList<String>();
		deviceIds        = new ArrayList<String>();
		fileDescriptors  = new ArrayList<Integer>();
		
		// With askPermission false, openDevice returns -7 on a missing permission without calling
		// the listener.
		askPermission = false;
		
		notifier = NotificationHelper.getInstance(context);
		
		connections    = new UsbDeviceConnection[16];
		inEndpoints    = new UsbEndpoint[16];
		outEndpoints   = new UsbEndpoint[16];
		
		for (int i = 0; i < 16; i ++)
		{
			connections[i] = null;
			inEndpoints[i] = null;      
			outEndpoints[i] = null;     
		} // for i
	
	}//UsbScanner

	
	/*********************** Private functions **************************/
	private int analyzeDevice(UsbDevice device, int handle)
	{
		// Opens the device into slot handle, claims interface 0 and records its bulk IN and OUT
		// endpoints. Returns 0 on success, -1 if the device cannot be opened, or -7 if there is no
		// interface or the claim fails.
		Logger.log("-->analyzeDevice", 1);
		int status = -7;
		
		// Closing an earlier connection in this slot before reopening it keeps that connection's
		// descriptor from staying open.
		if (connections[handle] != null)
			connections[handle].close();
		connections[handle] = usbManager.openDevice(device);
		// A new buffer, with offset and count set to 0, drops bytes read ahead on a previous
		// connection so they are never served to the new one.
		readBuffer[handle] = new byte[readBufferSize];
		readCount[handle] = readOffset[handle] = 0;
		if (connections[handle] == null)
			return -1;
		
		int count = device.getInterfaceCount();
		
		if (count <= 0)
			Logger.log("There is no interface in usb !", 1);
		else
		{
			if (connections[handle].claimInterface(device.getInterface(0), true) == false)
				Logger.log("Claim interface failed !", 1);
			else
			{
				UsbInterface usbInf = device.getInterface(0);
				
				// If the interface has several bulk endpoints in one direction, the last one found
				// is kept.
				for (int i = 0; i < usbInf.getEndpointCount(); i ++)
				{
					if (usbInf.getEndpoint(i).getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) 
					{
						if (usbInf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) 
						{
							Logger.log("Endpoint IN found !", 1);
							inEndpoints[handle] = usbInf.getEndpoint(i);
						} 
						else if (usbInf.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) 
						{
							Logger.log("Endpoint OUT found!", 1);
							outEndpoints[handle] = usbInf.getEndpoint(i);
						}// if
					}// if

				}// for i
				
				if ((inEndpoints[handle] != null) && (outEndpoints[handle] != null))
					status = 0;
				else
					Logger.log("No endpoint found !", 1);
				
				Logger.log("<--analyzeDevice: " + status, 1);
			}//if
		}// if
		
		return status;
	}//analyzeDevice

	
	@SuppressLint("DefaultLocale")
	private int transfer(TransferBuffer ptrBuffer, int command, int handle, int timeout) 
	{		
		int status = 0;
		
		if ((connections[handle] == null) || (outEndpoints[handle] == null) || (inEndpoints[handle] == null))
			return -1;
		
		switch (command) 
		{
			case 34: // write
			{
				int remaining = ptrBuffer.length;
				int maxPacketSize = outEndpoints[handle].getMaxPacketSize();
	
				while (remaining > 0) 
				{
					// Chunk size is the smaller of the max packet size and what remains: 1000
					// bytes with a 512-byte packet go out as 512 and then 488.
					int length = maxPacketSize > remaining ? remaining : maxPacketSize;
					int offset = ptrBuffer.length - remaining;
					
					System.arraycopy(ptrBuffer.data, offset, writeBuffer, 0, length);
					
					int ret = connections[handle].bulkTransfer(outEndpoints[handle],
	    		  											   writeBuffer, 
	    		  											   length, 
	    		  											   5000);

					// A negative result stops with -3, and chunks already sent are not undone. A
					// short result lowers remaining only by what was sent, so the next chunk
					// starts at the first unsent byte.
					if (ret < 0)
						return -3;
					else 
						remaining -= ret;
				}//while

				status = ptrBuffer.length;
			} break; // CMD_WRITE
			
			case 33: // read
			{
				int remaining = ptrBuffer.length;
				int length = 0;
	
				while (remaining > 0) 
				{
					// Bytes left over from the previous bulk read are served before the device is
					// asked again.
					length = readCount[handle] - readOffset[handle];
					
					if (length <= 0) 
					{
						// The IN transfer always asks for readBufferSize bytes, not just what the
						// caller needs, and the surplus stays in readBuffer. Example: a 100-byte
						// read that receives 512 bytes copies 100 and leaves offset 100, count
						// 512; a following 500-byte read takes those 412, then issues a new
						// transfer for the remaining 88.
						int ret = connections[handle].bulkTransfer(inEndpoints[handle],
								  									readBuffer[handle], 
								  									this.readBufferSize, 
								  									timeout);
		
						// On failure -2 is returned; bytes already copied into ptrBuffer stay
						// there, but the caller is not told how many.
						if (ret < 0)
							return -2;
		
						readCount[handle] = ret;
						readOffset[handle] = 0;
						
						length = ret;
					}// if
					
					// A zero-byte transfer copies nothing and the loop asks again, so the call
					// ends only when the request is filled or a transfer fails.
					if (length > 0)
					{
						if (remaining < length)
							length = remaining;
			
						int offset = ptrBuffer.length - remaining;
						
						System.arraycopy(readBuffer[handle], readOffset[handle], ptrBuffer.data, offset, length);
						
						readOffset[handle] = readOffset[handle] + length;
						remaining = remaining - length;
					}// if
			
				}// while
				
				// Success returns the requested length, because the loop exits only once all of it
				// has been copied.
				status = ptrBuffer.length;
			} break; // CMD_READ
			
			default:
			{
				// Any other command only logs and returns 0.
				Logger.log("-->handleCommand: " + status, 1);
			} break; // default
		
		}// switch
		
		return status;
	}//transfer
	
	private String resolveDeviceName(String deviceId)
	{
		// Lists of unequal length yield an empty name rather than a mismatched one.
		if (deviceIds.size() != deviceNames.size())
			return "";
		
		for (int i = 0; i < deviceIds.size(); i ++)
		{
			if (deviceId.equals(deviceIds.get(i)) == true)
				return deviceNames.get(i);
		}//for i
		
		return "";
	}//resolveDeviceName
	/********************************************************************/	
	

	/************************* Public functions *************************/
	public final int indexOfDevice(String deviceId)
	{
		for (int i = 0; i < deviceIds.size(); i ++)
		{
			if (deviceId.equals(deviceIds.get(i)) == true)
				return i;
		}//for i
		
		return -1; //Invalid handle
	}//indexOfDevice
	
	/**
	 * Maps a connection's file descriptor, the handle callers hold, back to its slot, or returns
	 * -1 when no open connection has it.
	 */
	public final int findConnectionIndex(int fd)
	{
		for (int i = 0; i < connections.length; i ++)
		{
			if (connections[i] != null)
			{
				if (connections[i].getFileDescriptor() == fd)
					return i;
			}//if
		}// for i

		return -1;		
	}//findConnectionIndex
	
	
	public final boolean isConnected()
	{
		// True while any slot holds an open connection.
		for (int i = 0; i < connections.length; i ++)
		{
			if (connections[i] != null)
				return true;
		}//for i
		
		return false;
	
	}//isConnected
	
	public final int closeAll() 
    {
		// Closes every open slot. unregisterReceiver throws IllegalArgumentException when the
		// receiver is not registered (no permission request is pending); there is nothing to undo.
		int ret = 0;

		try 
	    {
			if (context != null)
				context.unregisterReceiver(permissionReceiver);
	    } 
		catch (IllegalArgumentException e) 
	    {
	    }// try catch
			
	        if (connections != null) 
	        {
	        	for (int i = 0; i < connections.length; i ++)
            	{
	        		if (connections[i] != null) 
	        		{
	        			// Clearing the endpoints together with the connection makes transfer
	        			// return -1 for this slot until it is opened again.
	        			connections[i].close();
		                connections[i] = null;
	    				outEndpoints[i] = null;
	                    inEndpoints[i] = null;
	        		}
	        	}//for i
            
	        }// if

	    return ret;
    }//closeAll
	
	/**
	 * deviceHandle is a file descriptor from getDescriptor, not a slot; an unknown descriptor
	 * returns -1 and nothing is unregistered. Like closeAll, it also drops any pending permission
	 * receiver.
	 */
	public final int closeDevice(int deviceHandle) 
    {
		int ret = 0;
		
		int handle = findConnectionIndex(deviceHandle);
		
		if (handle < 0)
		{
			return -1;
		}//if

		try 
	    {
			if (context != null)
				context.unregisterReceiver(permissionReceiver);
	    } 
		catch (IllegalArgumentException e) 
	    {
	    }// try catch
			
	        if (connections != null)
	        {
	        	if (connections[handle] != null)
	        	{
		        	connections[handle].close();
	                connections[handle] = null;
					outEndpoints[handle] = null;
	                inEndpoints[handle] = null;

	        	}//if
	            
	        }// if

	    return ret;
    }//closeDevice
	
	public final int enumerate(List<String> list)
	{
		// Lists every attached supported device under the key "USB:" + its USB name; the key's
		// position is its slot. Returns -1 without a UsbManager.
		if (usbManager == null)
			return -1;

		list.clear();
		// The three lists are cleared and filled together so that index i names the same device in
		// each of them and in list. The iteration order of getDeviceList's map is not specified,
		// so a device's slot may change between calls.
		deviceIds.clear();
		deviceNames.clear();
		productIds.clear();
		for (UsbDevice dev : usbManager.getDeviceList().values())
		{
			if (SupportedDevices.isSupportedDevice(dev.getVendorId(), dev.getProductId()) == false)
				continue;
			deviceIds.add("USB:" + dev.getDeviceName());
			deviceNames.add(dev.getDeviceName());
			productIds.add(dev.getProductId());
			list.add("USB:" + dev.getDeviceName());
		}
		return 0;
	}//enumerate

	public final int getDescriptor(String deviceId)
	{
		// The open connection's file descriptor for deviceId, or -1.
		int slot = indexOfDevice(deviceId);
		if ((slot < 0) || (slot >= connections.length) || (connections[slot] == null))
			return -1;
		return connections[slot].getFileDescriptor();
	}//getDescriptor

	/**
	 * deviceId must be a key from the last enumerate call, because its index there becomes the
	 * slot. Returns -1 without a UsbManager, -8 when no supported attached device has the name
	 * enumerate recorded for deviceId, -7 without permission, and otherwise analyzeDevice's
	 * result.
	 */
	public final int openDevice(PermissionListener listener, String deviceId) 
	{
        if (usbManager == null)
        	return -1;
        
        // returned when no matching device is attached
        int status = -8;
 
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		   
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
		
        while(iterator.hasNext())
        {
        	UsbDevice dev = iterator.next();
            int devVid = dev.getVendorId();
            int devPid = dev.getProductId();
            
            Logger.log("Found device: " + String.format("%04X:%04X", devVid, devPid), 1);
            
            if (SupportedDevices.isSupportedDevice(devVid, devPid) == false)
            	continue;
            
            Logger.log("Device under: " + dev.getDeviceName(), 1);

            // resolveDeviceName turns the "USB:" key back into the USB device name used for this
            // comparison.
            if (resolveDeviceName(deviceId).equals(dev.getDeviceName()) == false)
              	continue;
            
            Logger.log("Specified device matched with: " + deviceId, 1);
            
            if (usbManager.hasPermission(dev) == false)
            {
            	Logger.log("Permission denied!", 1);
            	
            	// The listener is called only when askPermission is set; -7 is returned either
            	// way.
            	if (askPermission == true)
            		listener.onPermissionDenied(dev);
            	
            	return -7;
            }
            else
            {
            	Logger.log("Have permission to access to device!", 1);
            	status = analyzeDevice(dev, indexOfDevice(deviceId));
            	
            	if (status == 0)
            	{
            		notifier.showMessage("Connected to IriSentinel.");
            	}//if
            	
            	Logger.log("<--enumerate: " + status, 1);
            }//ifelse
        	
            // Stops at the first device that passed both checks.
            break;
        }//while
        
		return status;
	}//openDevice

	
	public final int write(TransferBuffer buffer, int handle) 
    {
        if (buffer == null)
        	return -1;
        
        if (buffer.data == null)
        	return -1;

        // handle is a file descriptor and is mapped to its slot here. Writes take no timeout
        // argument; each chunk waits up to 5000 ms inside transfer.
        if (findConnectionIndex(handle) < 0)
        	return -1;
        else
        	return transfer(buffer, 34, findConnectionIndex(handle),
        				5000);
        
    }// write
	
	public final int read(TransferBuffer buffer, int handle, int timeout) 
    {
        if (buffer == null)
        	return -1;
        
        // As in write, handle is a file descriptor, and timeout is passed to each IN transfer.
        // Returns the requested length, -1 for a null buffer or an unknown descriptor, or -2 on a
        // failed transfer.
        if (findConnectionIndex(handle) < 0)
        	return -1;
        else
        	return transfer(buffer, 33, findConnectionIndex(handle),
        				    timeout);
        
    }// read

	/********************************************************************/
	
	
	 BroadcastReceiver permissionReceiver = new PermissionReceiver
    ( 
    	new PermissionListener()
        {
            @Override
            public void onPermissionDenied(UsbDevice d) 
            {
                 Logger.log("Permission denied on " + d.getDeviceId(), 1);
            }
        }
    );


}// UsbScanner
