package at.ac.weltelin.flashcardapp

import android.app.Application
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import at.ac.weltelin.flashcardapp.data.FlashcardRepository
import at.ac.weltelin.flashcardapp.worker.ReviewReminderWorker
import java.util.concurrent.TimeUnit

/**
 * Holds the repository and schedules the daily review reminder. WorkManager starts on demand
 * through Configuration.Provider.
 */
class FlashcardApplication : Application(), Configuration.Provider {
    val flashcardRepository by lazy { FlashcardRepository(this) }

    override val workManagerConfiguration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "review_reminder",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<ReviewReminderWorker>(1, TimeUnit.DAYS).build()
        )
    }
}
