package at.ac.weltelin.flashcardapp.logic

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import at.ac.weltelin.flashcardapp.ui.MainActivity

object NotificationHelper {
    private const val CHANNEL_ID = "review_reminders"

    /** Posts the review reminder for count due cards; tapping it opens MainActivity. */
    fun sendNotification(context: Context, count: Int) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Review reminders", NotificationManager.IMPORTANCE_DEFAULT)
        )
        val open = PendingIntent.getActivity(
            context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE
        )
        manager.notify(
            1,
            Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle("Time to review")
                .setContentText("You have $count cards due for review")
                .setContentIntent(open)
                .setAutoCancel(true)
                .build()
        )
    }
}
