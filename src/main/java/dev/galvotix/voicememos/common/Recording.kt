/*
 * Shared constants for audio format, file naming and watch message paths, plus helpers that label
 * recordings.
 */
package dev.galvotix.voicememos.common

import android.content.Context
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

const val SAMPLE_RATE = 16000
const val RECORDING_EXTENSION = ".pcm"
const val DOWNLOAD_RECORDINGS_PATH = "/download-recordings"
const val DELETE_ALL_RECORDINGS_PATH = "/delete-all-recordings"

/**
 * Names that fail to parse, such as 2023-notes.pcm, are returned unchanged.
 */
fun formatTimestampFromFilename(name: String) = runCatching {
  LocalDateTime.parse(name.removeSuffix(RECORDING_EXTENSION), DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"))
    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
}.getOrDefault(name)

/**
 * Gives whole seconds: 64000 bytes divided by 32000 gives 2.
 */
fun calcDuration(context: Context, name: String) = File(context.filesDir, name).length() / (SAMPLE_RATE * 2)
