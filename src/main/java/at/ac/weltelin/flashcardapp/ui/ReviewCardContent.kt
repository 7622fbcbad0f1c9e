/*
 * Renders one flashcard during review as a centered column. It shows the current side's text,
 * chosen by the shared showBack state. Below it sits a speaker button when the deck gives that
 * side a language. The click handler is remembered per card, identifier and language code. It
 * hands the visible text, language code, language identifier and shared TTS state to speak.
 */
package at.ac.weltelin.flashcardapp.ui

import android.speech.tts.TextToSpeech

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import at.ac.weltelin.flashcardapp.data.Deck
import at.ac.weltelin.flashcardapp.data.Flashcard

import com.google.mlkit.nl.languageid.LanguageIdentifier

/**
 * The MutableState fields are shared with the caller, so flips and TTS readiness changed elsewhere
 * are read here on each recomposition.
 */
class ReviewCardContent(
    private val flashcard: Flashcard,
    private val deck: Deck?,
    private val identifier: LanguageIdentifier,
    private val showBack: MutableState<Boolean>,
    private val isTtsReady: MutableState<Boolean>,
    private val tts: MutableState<TextToSpeech?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Front or back side of the flashcard
            Text(
                text = if (showBack.value) flashcard.back else flashcard.front,
                style = MaterialTheme.typography.headlineMedium,
            )
            Spacer(modifier = Modifier.height(24.dp))

            // Show TTS button only if the language is supported
            deck?.let { current ->
                val langCode =
                    if (showBack.value) current.backLanguage else current.frontLanguage

                // A side whose language code is "other" gets no button, and a null deck skips this
                // block entirely, so no button appears then either.
                if (langCode != "other") {
                    val onTtsClick =
                        remember(flashcard, identifier, langCode) {
                            {
                                // showBack is read again when the click happens, not captured,
                                // because it is not a remember key. If both sides share a
                                // language, the same lambda survives a flip and must still speak
                                // the side now shown.
                                val text = if (showBack.value) flashcard.back else flashcard.front
                                speak(identifier, isTtsReady, tts, text, langCode)
                            }
                        }
                    FilledIconButton(
                        onClick = onTtsClick,
                        modifier = Modifier.size(56.dp),
                        colors =
                            IconButtonDefaults.filledIconButtonColors(
                                containerColor = MaterialTheme.colorScheme.primaryContainer,
                                contentColor = MaterialTheme.colorScheme.onPrimaryContainer,
                            ),
                    ) {
                        Icon(Icons.AutoMirrored.Filled.VolumeUp, contentDescription = "Speak")
                    }
                }
            }
        }
    }
}
