/*
 * Keeps the phone's list of recordings, asks every connected watch by message to send or erase its
 * recordings, and plays or deletes local copies. Files arriving over channels are saved into
 * filesDir. Each closed channel triggers a rescan, which is published through
 * recordingFilesStateFlow for the screen.
 */
package dev.galvotix.voicememos

import android.app.Application
import android.media.*
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.*
import androidx.lifecycle.*
import com.google.android.gms.wearable.*
import dev.galvotix.voicememos.common.*
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class MobileViewModel(application: Application) : AndroidViewModel(application) {
  private val filesDir = application.filesDir
  private val nodeClient = Wearable.getNodeClient(application)
  private val messageClient = Wearable.getMessageClient(application)
  private val channelClient = Wearable.getChannelClient(application)
  val recordingFilesStateFlow = MutableStateFlow(recordings())
  val snackbarHostState = SnackbarHostState()
  var confirmDeleteDialog by mutableStateOf(false)

  private val channelCallback = object : ChannelClient.ChannelCallback() {
    override fun onChannelOpened(channel: ChannelClient.Channel) {
      // The channel path becomes the file name in filesDir, and append false replaces an older
      // copy.
      channelClient.receiveFile(channel, Uri.fromFile(File(filesDir, channel.path)), false)
    }

    override fun onInputClosed(channel: ChannelClient.Channel, closeReason: Int, appSpecificErrorCode: Int) {
      recordingFilesStateFlow.value = recordings()
    }
  }

  init {
    channelClient.registerChannelCallback(channelCallback)
  }

  fun downloadRecordings() = messageWatches(DOWNLOAD_RECORDINGS_PATH, "Download requested")

  fun deleteAllWatch() = messageWatches(DELETE_ALL_RECORDINGS_PATH, "Delete all requested")

  fun playRecording(file: File) {
    // The static track's buffer is the file's size: 32000 bytes are 16000 16-bit samples, one
    // second at SAMPLE_RATE 16000.
    val pcm = file.readBytes()
    AudioTrack(
      AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
      pcm.size, AudioTrack.MODE_STATIC
    ).apply { write(pcm, 0, pcm.size) }.play()
  }

  fun deleteRecording(file: File) {
    file.delete()
    recordingFilesStateFlow.value = recordings()
  }

  /**
   * Timestamp names sort newest first, so 20240102_083000.pcm precedes 20240101_120000.pcm and
   * 2023-notes.pcm comes last; a null listing gives an empty list.
   */
  private fun recordings() = filesDir.listFiles { f -> f.name.endsWith(RECORDING_EXTENSION) }.orEmpty().sortedDescending()

  private fun messageWatches(path: String, sent: String) = viewModelScope.launch {
    val nodes = nodeClient.connectedNodes.await()
    // Each send is awaited in turn; with no nodes, only the snackbar runs.
    nodes.forEach { messageClient.sendMessage(it.id, path, null).await() }
    snackbarHostState.showSnackbar(if (nodes.isEmpty()) "No watch connected" else sent)
  }
}
