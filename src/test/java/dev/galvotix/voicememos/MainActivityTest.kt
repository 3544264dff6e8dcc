/*
 * Runs MainActivity under Robolectric with a temporary folder as the watch's storage, which the
 * Wearable classes find through the watch.dir system property. Each test seeds or clears that
 * folder and drives the screen by its visible text. It then checks the snackbar, the cards, the
 * played audio and the files on both sides.
 */
package dev.galvotix.voicememos

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.*
import org.junit.Assert.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
  @get:Rule
  val watch = TemporaryFolder()

  @get:Rule
  val rule = createAndroidComposeRule<MainActivity>()

  // The view model factory keeps the first test's Application
  @After
  fun forgetApplication() = AndroidViewModelFactory::class.java.getDeclaredField("_instance").run {
    isAccessible = true
    set(null, null)
  }

  private fun show(text: String) = rule.onNodeWithText(text).assertIsDisplayed()

  private fun click(text: String) = rule.onNodeWithText(text).performClick()

  private fun downloadFromWatch() {
    // With the property set, one watch node is reported as connected.
    System.setProperty("watch.dir", watch.root.path)
    // 64000 and 32000 bytes are labelled 2s and 1s; the empty, unparsable file shows its raw name.
    watch.newFile("20240101_120000.pcm").writeBytes(ByteArray(64000))
    watch.newFile("20240102_083000.pcm").writeBytes(ByteArray(32000) { it.toByte() })
    watch.newFile("2023-notes.pcm")
    click("Download recordings")
  }

  // The newest card's play and delete buttons
  private fun newestCardButton(index: Int) = rule.onAllNodes(hasClickAction() and !hasText("", substring = true))[index]

  @Test
  fun start() = listOf("Voice Memos", "Download recordings", "Delete All from Watch").forEach(::show)

  @Test
  fun downloadShowsTheRecordings() {
    downloadFromWatch()
    listOf("Download requested", "2024-01-01 12:00:00", "2s", "2024-01-02 08:30:00", "1s", "2023-notes.pcm").forEach(::show)
  }

  @Test
  fun playHandsTheRecordingToAudioTrack() {
    var played = byteArrayOf()
    ShadowAudioTrack.addAudioDataListener { _, data, _ -> played += data }
    downloadFromWatch()
    newestCardButton(0).performClick()
    // The first card plays the 20240102 file, so cards must be listed newest first.
    assertArrayEquals(ByteArray(32000) { it.toByte() }, played)
  }

  @Test
  fun deleteRemovesTheFileAndItsCard() {
    downloadFromWatch()
    newestCardButton(1).performClick()
    // Only the deleted card showed 1s.
    rule.onNodeWithText("1s").assertDoesNotExist()
    assertFalse(File(rule.activity.filesDir, "20240102_083000.pcm").exists())
  }

  @Test
  fun deleteAllFromWatchOnlyWhenConfirmed() {
    // Without the property no node is connected, so Delete yields only the snackbar.
    System.clearProperty("watch.dir")
    click("Delete All from Watch")
    click("Delete")
    show("No watch connected")
    downloadFromWatch()
    click("Delete All from Watch")
    click("Cancel")
    // Cancel sends nothing, so all three watch files remain.
    assertEquals(3, watch.root.list()!!.size)
    click("Delete All from Watch")
    click("Delete")
    assertEquals(0, watch.root.list()!!.size)
  }
}
