package at.ac.weltelin.flashcardapp.ui

import android.speech.tts.TextToSpeech

import androidx.compose.runtime.DisposableEffectResult

import com.google.mlkit.nl.languageid.LanguageIdentifier

// Class to shutdown tts and close languageIdentifier when leaving the screen
class TtsDisposeEffect(
    private val ttsInstance: TextToSpeech,
    private val languageIdentifier: LanguageIdentifier,
) : DisposableEffectResult {
    /**
     * Speech is stopped before shutdown. After this runs, neither instance can be used again.
     */
    override fun dispose() {
        ttsInstance.stop()
        ttsInstance.shutdown()
        languageIdentifier.close()
    }
}
