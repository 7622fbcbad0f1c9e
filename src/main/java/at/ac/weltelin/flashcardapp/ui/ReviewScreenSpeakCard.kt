/*
 * Reads the currently visible side of a flashcard aloud, and does nothing while text-to-speech is
 * not ready.
 */
package at.ac.weltelin.flashcardapp.ui

import android.speech.tts.TextToSpeech
import androidx.compose.runtime.MutableState
import at.ac.weltelin.flashcardapp.data.Flashcard
import com.google.mlkit.nl.languageid.LanguageIdentifier

fun speakCard(
    flashcard: Flashcard,
    currentLang: String,
    isTtsReady: MutableState<Boolean>,
    showBack: MutableState<Boolean>,
    languageIdentifier: LanguageIdentifier,
    tts: MutableState<TextToSpeech?>
) {
    if (isTtsReady.value) {
        // The back is read when showBack is set; otherwise the front is read.
        val textToSpeak = if (showBack.value) flashcard.back else flashcard.front
        speak(languageIdentifier, isTtsReady, tts, textToSpeak, currentLang)
    }
}
