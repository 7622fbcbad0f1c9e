/*
 * Background work that reads the due flashcards once from the application's repository and, if any
 * are due, posts a notification with their count; it reports success either way.
 */
package at.ac.weltelin.flashcardapp.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import at.ac.weltelin.flashcardapp.FlashcardApplication
import at.ac.weltelin.flashcardapp.logic.NotificationHelper
import kotlinx.coroutines.flow.first

class ReviewReminderWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Access repository via Application context
        val app = applicationContext as FlashcardApplication
        val repository = app.flashcardRepository

        // Check if there are due cards
        val dueCards = repository.allDueFlashcards.first()

        // first() takes a single snapshot of the flow, so the worker ends after one check; an
        // empty list sends nothing.
        if (dueCards.isNotEmpty()) {
            NotificationHelper.sendNotification(applicationContext, dueCards.size)
        }

        return Result.success()
    }
}
