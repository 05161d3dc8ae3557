// Stand-in for the database console sessions: the tab of a visible session, with its content and options.
package com.intellij.database.console.session

import com.intellij.database.DataBus
import com.intellij.database.datagrid.DataAuditor
import com.intellij.execution.console.LanguageConsoleView
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.DataProvider

/**
 * In this stub isValid is fixed at true and setupActions adds nothing; providers and popup actions
 * are only stored.
 */
class DatabaseSessionView(val console: LanguageConsoleView, val session: DatabaseSession, val messageBus: DataBus.Consuming) {
    val ui = Ui()

    val isValid: Boolean
        get() = true

    val historyLogger: DataAuditor = DataAuditor.Adapter()

    fun setupActions() {
    }

    class Ui {
        val contentManager = Contents()
        val options = Options()
    }

    class Contents {
        private val providers = ArrayList<DataProvider>()

        fun addDataProvider(provider: DataProvider) {
            providers.add(provider)
        }
    }

    class Options {
        private var popupActions: ActionGroup? = null

        fun setTabPopupActions(group: ActionGroup) {
            popupActions = group
        }
    }
}
