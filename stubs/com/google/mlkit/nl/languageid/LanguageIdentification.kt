// Stand-in for ML Kit's language identification (com.google.mlkit:language-id), which the
// registries here do not serve: only the members the app calls. Detection is handed on to
// com.optimaize.languagedetector; Task is play-services-tasks' own.
package com.google.mlkit.nl.languageid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.optimaize.langdetect.LanguageDetectorBuilder
import com.optimaize.langdetect.ngram.NgramExtractors
import com.optimaize.langdetect.profiles.LanguageProfileReader
import java.io.Closeable

object LanguageIdentification {
    @JvmStatic
    fun getClient() = LanguageIdentifier()
}

class LanguageIdentifier internal constructor() : Closeable {
    /** The text's language code, or "und" where no language stands out. */
    fun identifyLanguage(text: String): Task<String> =
        Tasks.forResult(detector.detect(text).orNull()?.language ?: "und")

    override fun close() = Unit
}

private val detector by lazy {
    LanguageDetectorBuilder.create(NgramExtractors.standard())
        .withProfiles(LanguageProfileReader().readAllBuiltIn())
        .build()
}
