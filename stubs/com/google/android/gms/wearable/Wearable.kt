// Stand-in for the paired watch and Google Play services' Wearable Data Layer (see README)
package com.google.android.gms.wearable

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import dev.galvotix.voicememos.common.*
import java.io.File

private val watchDir get() = System.getProperty("watch.dir")?.let(::File)
private val callbacks = mutableListOf<ChannelClient.ChannelCallback>()
private var requestId = 0

object Wearable {
  fun getNodeClient(context: Context) = NodeClient()

  fun getMessageClient(context: Context) = MessageClient()

  fun getChannelClient(context: Context) = ChannelClient()
}

class Node(val id: String)

class NodeClient {
  val connectedNodes get() = Tasks.forResult(listOfNotNull(watchDir?.let { Node(it.name) }))
}

class MessageClient {
  fun sendMessage(nodeId: String, path: String, data: ByteArray?): Task<Int> {
    for (file in watchDir?.listFiles().orEmpty()) when (path) {
      DOWNLOAD_RECORDINGS_PATH -> callbacks.forEach { it.onChannelOpened(ChannelClient.Channel(nodeId, file.name)) }
      DELETE_ALL_RECORDINGS_PATH -> file.delete()
    }
    return Tasks.forResult(++requestId)
  }
}

class ChannelClient {
  class Channel(val nodeId: String, val path: String)

  abstract class ChannelCallback {
    open fun onChannelOpened(channel: Channel) {}

    open fun onInputClosed(channel: Channel, closeReason: Int, appSpecificErrorCode: Int) {}
  }

  fun registerChannelCallback(callback: ChannelCallback) = Tasks.forResult(callbacks.add(callback))

  fun receiveFile(channel: Channel, uri: Uri, append: Boolean): Task<Void> {
    // The append flag is ignored and the file is always overwritten, unlike the Wearable API,
    // where append true adds to an existing file.
    File(watchDir, channel.path).copyTo(File(uri.path!!), overwrite = true)
    callbacks.forEach { it.onInputClosed(channel, 0, 0) }
    return Tasks.forResult(null)
  }
}
