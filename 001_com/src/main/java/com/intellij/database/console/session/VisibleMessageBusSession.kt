/*
 * Wraps a message-bus database session in a visible console tab. The secondary constructors build
 * the console from the data source's SQL dialect or from an existing file, then hand it to the
 * private constructor. Its init block wires the tab: the view, data lookups, popup actions, a
 * multiline history controller and a state watcher. Data lookups and history insertion both
 * resolve a scripting client by matching its virtual file against a file taken from the editor
 * side.
 */
package com.intellij.database.console.session

import com.intellij.database.console.DbConsoleRootType
import com.intellij.database.console.client.DatabaseScriptingSessionClient
import com.intellij.database.console.client.DatabaseSessionClient
import com.intellij.database.console.client.SessionClientHolder
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.database.datagrid.DataAuditor
import com.intellij.database.run.session.SessionStateWatcher
import com.intellij.database.script.ScriptModelUtil
import com.intellij.database.settings.DatabaseSettings
import com.intellij.database.util.DbSqlUtil
import com.intellij.execution.console.ConsoleHistoryController
import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.console.LanguageConsoleView
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DataProvider
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile

/**
 * The console view is kept as a field because the virtual file, the history controller and the
 * view all read it after construction.
 */
class VisibleMessageBusSession private constructor(
  project: Project,
  dataSource: LocalDataSource,
  kernel: AbstractMessageBusSession.SessionKernel,
  private val consoleView: LanguageConsoleView,
) : MessageBusSession(project, dataSource, kernel, consoleView.title), VisibleDatabaseSession, DataProvider {
  override val view: DatabaseSessionView

  override val virtualFile: VirtualFile
    get() = consoleView.virtualFile

  private val stateWatcher: SessionStateWatcher

  /**
   * The view is assigned before anything else because the content manager, the tab options and the
   * history controller below are all reached through it or through the console it wraps.
   */
  init {
    view = DatabaseSessionView(consoleView, this, messageBus)
    view.ui.contentManager.addDataProvider(this)
    view.ui.options.setTabPopupActions(ActionManager.getInstance().getAction("Console.TabPopupGroup") as ActionGroup)
    MyConsoleHistoryController(dataSource).setMultiline(true).install()
    stateWatcher = SessionStateWatcher(this)
  }

  /**
   * Creates a console with no backing file, using the SQL dialect detected for the data source.
   */
  constructor(project: Project, dataSource: LocalDataSource, kernel: AbstractMessageBusSession.SessionKernel, title: String) : this(
    project, dataSource, kernel, LanguageConsoleImpl(project, title, DbSqlUtil.getSqlDialect(dataSource)))

  /**
   * Creates a console bound to the given file instead of a dialect.
   */
  constructor(project: Project, dataSource: LocalDataSource, kernel: AbstractMessageBusSession.SessionKernel, title: String, file: VirtualFile) : this(
    project, dataSource, kernel, LanguageConsoleImpl(project, title, file))

  override fun getDisplayName(): String = "session: " + super.getDisplayName()

  /**
   * Answers the client key with the scripting client whose file is open in the selected editor, so
   * actions run from that editor reach this session's client. Any other key yields null.
   */
  override fun getData(dataId: String): Any? = when {
    PlatformDataKeys.HELP_ID.`is`(dataId) -> "reference.runToolWindow.jdbcTab"
    SessionClientHolder.CLIENT_KEY.`is`(dataId) -> currentClient()
    else -> null
  }

  /**
   * Actions are set up again after each attach, so they see the newly attached client.
   */
  override fun attach(client: DatabaseSessionClient<*>) {
    super.attach(client)
    view.setupActions()
  }

  /**
   * The session is valid only while both its view and the underlying message-bus session are
   * valid.
   */
  override val isValid: Boolean
    get() = view.isValid && super.isValid

  override val errorsLogger: DataAuditor
    get() = view.historyLogger

  /**
   * Returns null when no editor is selected or no client owns the selected file.
   */
  private fun currentClient(): DatabaseScriptingSessionClient? {
    val file = FileEditorManager.getInstance(project).selectedEditor?.file
    return if (file != null) clientByFile(file) else null
  }

  /**
   * Clients that are not scripting clients are skipped. If several clients share a file, the first
   * in visible order wins.
   */
  private fun clientByFile(file: VirtualFile): DatabaseScriptingSessionClient? {
    return visibleClients.asSequence()
      .filterIsInstance<DatabaseScriptingSessionClient>()
      .firstOrNull { it.virtualFile == file }
  }

  private inner class MyConsoleHistoryController(dataSource: LocalDataSource) :
    ConsoleHistoryController(DbConsoleRootType.getInstance(), dataSource.getUniqueId(), consoleView) {

    // Replaces the currently selected statements of the file's client with the history text
    override fun insertTextMultiline(text: String, editor: Editor, document: Document): Int {
      val file = FileDocumentManager.getInstance().getFile(document)
      if (file != null) {
        val client = clientByFile(file)
        if (client != null) {
          val range = ScriptModelUtil.getSelectedStatementsRange(client, DatabaseSettings.getDefaultExecOption())
          document.replaceString(range.startOffset, range.endOffset, text)
          // Selects exactly the inserted text: for a range starting at 40 and text of length 12,
          // the selection is 40 to 52.
          editor.getSelectionModel().setSelection(range.startOffset, range.startOffset + text.length)
          return range.startOffset
        }
      }
      // Without a matching client the default insertion is used.
      return super.insertTextMultiline(text, editor, document)
    }
  }
}
