/*
 * Posts a single replaceable status-bar notification through one shared instance, which is built
 * from the first Context passed in.
 */
package com.evbefen.usb.driver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public final class NotificationHelper 
{
	private static NotificationHelper instance = null;
	private Context context = null;
	private int notificationId = 0xFF;
	public NotificationManager manager = null;

	private NotificationHelper(Context context) 
	{
		this.context = context;
		manager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	} // constructor

	/**
	 * Later calls return the existing instance and ignore their context argument.
	 */
	public static synchronized NotificationHelper getInstance(Context context) 
	{
		if (instance == null) 
		{
			instance = new NotificationHelper(context);
		}
		return instance;
	} // getInstance

	public final void showMessage(final String message) 
	{		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setSmallIcon(android.R.drawable.ic_menu_view)
			.setContentTitle("EvbeFen Inc.")
			.setContentText(message);
		
		final Notification notification = builder.build();

		// Every message uses the same id, so cancelling and then notifying replaces the previous
		// message instead of stacking a new one.
		manager.cancel(notificationId);
		manager.notify(notificationId, notification);
	} // showMessage

	@Override
	public final Object clone() throws CloneNotSupportedException 
	{
		// Blocks copies so that getInstance keeps handing out one object.
		throw new CloneNotSupportedException();
	} // clone
}
