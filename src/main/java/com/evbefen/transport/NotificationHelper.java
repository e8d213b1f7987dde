/*
 * Posts connection status through one shared instance, as a single notification that each new
 * message replaces.
 */
package com.evbefen.transport;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

public final class NotificationHelper
{
    /**
     * Created on the first getInstance call and kept for the life of the process; the context
     * passed then is used for every later notification.
     */
    private static NotificationHelper instance = null;

    public NotificationManager notificationManager;

    /**
     * A fixed id, so each call cancels and replaces the same notification rather than stacking new
     * ones.
     */
    private int notificationId = 255;
    private Context context = null;

    private NotificationHelper(Context context)
    {
        this.context = context;

        notificationManager = (NotificationManager)this.context
            .getSystemService(this.context.NOTIFICATION_SERVICE);
    }

    /**
     * Later calls ignore their context argument. The method is synchronized so two first calls
     * cannot create two instances.
     */
    public static synchronized NotificationHelper getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new NotificationHelper(context);
        }

        return instance;
    }

    public final void showNotification(String message)
    {
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.ic_menu_view)
                .setContentTitle("Acme Devices")
                .setContentText(message);

        Notification notification = builder.build();

        /* Hide previous message */
        notificationManager.cancel(notificationId);

        /* Show new message */
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Throwing here stops clone from producing a second instance.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        throw new CloneNotSupportedException();
    }
}
