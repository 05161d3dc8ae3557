/*
 * Context action for a JPA entity that opens the matching database object. For a class it goes to
 * a table, and for a member it goes to the column of the attribute. update and actionPerformed
 * both rebuild the lookup from the smart pointer, so an invalidated pointer just disables the
 * action. Table names are guessed from the class, then resolved against the data sources that
 * ORMReferencesUtil finds for that class.
 */
package com.intellij.jpa.highlighting

import com.intellij.database.psi.DbColumn
import com.intellij.database.view.DbNavigationUtils
import com.intellij.jpa.JpaMessages
import com.intellij.jpa.ORMReferencesUtil
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.model.common.persistence.mapping.Entity
import com.intellij.jpa.util.getDbColumn
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.persistence.roles.PersistenceClassRoleEnum
import com.intellij.pom.Navigatable
import com.intellij.psi.PsiClass
import com.intellij.psi.ResolveResult
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.uast.UastSmartPointer
import com.intellij.util.text.NameUtilCore
import icons.DatabaseIcons
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UDeclaration

class OpenInDatabaseViewAction(private val classPointer: UastSmartPointer<out UDeclaration>)
  : AnAction({ JpaMessages.message("action.Jpa.OpenInDatabaseView") }, DatabaseIcons.Table){
 
  override fun update(e: AnActionEvent) {
    val presentation = e.presentation
    val psiClass = getPsiClass()
    // A class needs at least one table that resolves, and any other element needs a mapped column;
    // either way the owning class must have the ENTITY role. Because visibility follows
    // enablement, the action is hidden rather than greyed out.
    presentation.setEnabled(psiClass != null 
                      && psiClass.findPersistenceRole(PersistenceClassRoleEnum.ENTITY) != null 
                      && ((classPointer.element is UClass && psiClass.findTableCandidates().any()) || getDbColumn() != null))
    presentation.isVisible = presentation.isEnabled
  }

  override fun actionPerformed(e: AnActionEvent) {
    if(classPointer.element is UClass){
      // The candidates form a lazy sequence, so firstOrNull here (and any() in update) stops
      // resolving names at the first hit.
      val resolveResult = getPsiClass()?.findTableCandidates()?.firstOrNull() ?: return
      (resolveResult.element?.navigationElement as? Navigatable)?.navigate(true)
    }
    else{
      val dbColumn = getDbColumn()
      if(dbColumn != null){
        DbNavigationUtils.navigateToDatabaseView(dbColumn, true)
      }
    }
  }

  override fun getActionUpdateThread(): ActionUpdateThread {
    // update runs PSI and ORM lookups, so it is kept off the UI thread.
    return ActionUpdateThread.BGT
  }

  // For a class this returns its own Java PSI. Otherwise it tries the nearest enclosing PsiClass,
  // then the nearest enclosing UClass, and returns null when the pointer no longer resolves.
  private fun getPsiClass(): PsiClass? {
    val uElement = classPointer.element
    if(uElement is UClass){
      return uElement.javaPsi
    }
    else if(uElement != null){
      val parentOfType = PsiTreeUtil.getParentOfType(uElement, PsiClass::class.java, true)
      if(parentOfType != null){
        return parentOfType
      }
    }

    if(uElement != null){
      return PsiTreeUtil.getParentOfType(uElement, UClass::class.java, true)?.javaPsi
    }
    return null
  }

  private fun getDbColumn() : DbColumn? {
    val uElement = classPointer.element ?: return null

    if(uElement is UClass) return null
    val psiClass = getPsiClass() ?: return null

    // Only the JPA framework is searched, so entities from other ORM frameworks give no column
    // here.
    val entity = OrmSearcher.getForFramework(JpaOrmFramework).findEntityForClass(psiClass) ?: return null
    val attribute = entity.attributes.find(){ attr -> 
      if(!attr.isValid) return@find false
      val navigationElement = attr.navigationElement
      // The match accepts either the source PSI or the Java PSI, so both source-level and light
      // Java elements can find their attribute.
      return@find  uElement.sourcePsi == navigationElement || uElement.javaPsi == navigationElement
    } ?: return null

    return entity.getDbColumn(attribute)
  }

  private fun PsiClass.findTableCandidates() : Sequence<ResolveResult> {
    val entity = this.findPersistenceRole(PersistenceClassRoleEnum.ENTITY)?.persistentObject as? Entity
    val suggestedNames = suggestTableAndSchema(entity)
    // If no name can be suggested, nothing is resolved, and the class counts as having no table.
    if(suggestedNames.tableNameCandidates.isEmpty()) return emptySequence()

    val tableVariants = ORMReferencesUtil.getTableVariants(ORMReferencesUtil.getDataSources(this), suggestedNames.schemaCandidate)
    return suggestedNames.tableNameCandidates.asSequence().flatMap { ORMReferencesUtil.getDbElementResolveResults(tableVariants, it).asSequence() }
  }

  // The set removes duplicates, for example when the @Table name equals the class name. Schema
  // stays null when the entity declares none.
  private fun PsiClass.suggestTableAndSchema(entity: Entity?) : TableCandidateInfo{
    val defaultTableName = entity?.table?.tableName?.stringValue
    val originalClassName = this.name
    // For example, "OrderItem" gives the words "Order" and "Item", so the candidates include
    // "OrderItem" and "Order_Item"; words that are empty or start with a symbol are dropped.
    val classNameSnakeCase = NameUtilCore.nameToWords(originalClassName ?: "").filter { it.isNotEmpty() && it.first().isLetterOrDigit() }.joinToString("_")
    return TableCandidateInfo(setOfNotNull(defaultTableName, originalClassName, classNameSnakeCase), entity?.table?.schema?.value)
  }

  private data class TableCandidateInfo(val tableNameCandidates: Set<String>, val schemaCandidate: String?)
}
