/*
 * Renders the phone's memo screen: a scaffold with a top bar, a bottom bar holding two actions, a
 * snackbar host and a scrollable list of recording cards. Each composable gets its MobileViewModel
 * from viewModel(), which returns the same instance under one ViewModelStoreOwner, so the list,
 * the dialog flag and the snackbar state are shared. Taps call view-model methods directly, and
 * recordings come back through recordingFilesStateFlow. Deleting everything on the watch needs
 * confirmation, but deleting a single recording does not.
 */
package dev.galvotix.voicememos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import dev.galvotix.voicememos.common.calcDuration
import dev.galvotix.voicememos.common.formatTimestampFromFilename
import java.io.File

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MobileScreen(
  model: MobileViewModel = viewModel()
) {
  Scaffold(
    topBar = { TopAppBar(title = { Text("Voice Memos") }) },
    bottomBar = {
      BottomAppBar {
        Row(
          modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.Center,
          verticalAlignment = Alignment.Top
        ) {
          // Starts the download in the view model; any result shown in the snackbar comes from the
          // view model through snackbarHostState.
          Button(
            onClick = {
              model.downloadRecordings()
            }
          ) {
            Text("Download recordings")
          }
          // Only raises the dialog flag; nothing is deleted until the dialog's confirm button is
          // tapped.
          Button(
            modifier = Modifier.padding(start = 10.dp),
            onClick = {
              model.confirmDeleteDialog = true
            }
          ) {
            Text("Delete All from Watch")
          }
        }
      }

    },
    snackbarHost = { SnackbarHost(model.snackbarHostState) { Snackbar(it) } },
    content = { padding ->
      ScreenContent(padding)
    }
  )
  // The dialog is drawn outside the Scaffold and appears whenever confirmDeleteDialog is true.
  if (model.confirmDeleteDialog) {
    // Confirm, Cancel and dismissal all clear the flag, so the dialog closes in every case, and
    // only Confirm calls deleteAllWatch.
    AlertDialog(
      onDismissRequest = { model.confirmDeleteDialog = false },
      confirmButton = {
        TextButton(
          onClick = {
            model.deleteAllWatch()
            model.confirmDeleteDialog = false
          }
        ) {
          Text("Delete")
        }
      },
      dismissButton = {
        TextButton(onClick = { model.confirmDeleteDialog = false }) {
          Text("Cancel")
        }
      },
      title = { Text(text = "Confirm Delete all from Wear") },
    )
  }
}

/**
 * Shows the recordings as a lazy list, inset by the scaffold's padding so it stays clear of the
 * top and bottom bars.
 */
@Composable
fun ScreenContent(
  padding: PaddingValues,
  model: MobileViewModel = viewModel()
) {
  // Reading .value below subscribes this composable, so each new list emitted by the flow triggers
  // a recomposition.
  val recordingFiles = model.recordingFilesStateFlow.collectAsState()

  LazyColumn(
    modifier = Modifier
      .padding(padding)
      .fillMaxSize()
  ) {
    // Items are keyed by index, so a card's position in the list decides which File it receives.
    items(recordingFiles.value.size) {
      RecordingCard(recordingFiles.value[it])
    }
  }
}

/**
 * Displays one recording as a row with its timestamp, its duration and two icon buttons.
 */
@Composable
fun RecordingCard(
  recordingFile: File,
  model: MobileViewModel = viewModel(),
) {
  val context = LocalContext.current
  // Both values come from the file name alone, not from the File's path or contents, and are
  // recomputed on every recomposition.
  val formattedTimestamp = formatTimestampFromFilename(recordingFile.name)
  val duration = calcDuration(context, recordingFile.name)

  Card(
    modifier = Modifier
      .fillMaxWidth()
      .padding(5.dp)
  ) {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(5.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically
    ) {
      Text(text = formattedTimestamp)
      // Adds a seconds suffix to whatever calcDuration returns, so a value of 12 shows as "12s".
      Text(text = "${duration}s")
      Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
      ) {
        IconButton(onClick = {
          model.playRecording(recordingFile)
        }) {
          Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null
          )
        }
        // Deletes this recording immediately, with no confirmation step, unlike Delete All.
        IconButton(
          onClick = {
            model.deleteRecording(recordingFile)
          }
        ) {
          Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = null
          )
        }
      }
    }
  }
}
