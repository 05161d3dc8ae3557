/*
 * Offers an SQL editor intention that removes a table alias. When the caret is on the alias name
 * of an AS expression that wraps a plain table reference, each reference to the alias in the
 * enclosing result set is rewritten, and the AS expression becomes the bare table reference. Both
 * isAvailable and invoke find that AS expression through findAsExpression. Both take the enclosing
 * scope from SqlIntroduceTableAliasIntention.getTopExpression. Qualified column references can
 * lose their qualifier completely, depending on the editor's table qualification option and on
 * name clashes.
 */
package com.intellij.sql.intentions

import com.intellij.codeInsight.intention.impl.BaseIntentionAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.search.LocalSearchScope
import com.intellij.psi.search.searches.ReferencesSearch
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.SqlNamesGenerator
import com.intellij.sql.dialects.SqlLanguageDialect
import com.intellij.sql.editor.SqlEditorOptions
import com.intellij.sql.psi.SqlAsExpression
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlResultSetExpression
import com.intellij.sql.psi.impl.SqlImplUtil
import com.intellij.sql.psi.impl.SqlPsiElementFactory
import com.intellij.util.IncorrectOperationException
import org.jetbrains.annotations.Nls

class SqlInlineTableAliasIntention : BaseIntentionAction() {
  public override fun getText(): String {
    return familyName
  }

  @Nls(capitalization = Nls.Capitalization.Sentence)
  override fun getFamilyName(): String {
    return "Inline table alias"
  }

  override fun isAvailable(project: Project, editor: Editor, file: PsiFile): Boolean {
    val asExpression: SqlAsExpression? = findAsExpression(editor, file)
    return isSuitable(asExpression)
  }

  private fun isSuitable(asExpression: SqlAsExpression?): Boolean {
    // Only an AS expression around a reference expression qualifies, such as a table name; any
    // other wrapped expression is refused.
    if (asExpression == null || asExpression.getExpression() !is SqlReferenceExpression) return false

    val topExpression: SqlResultSetExpression = SqlIntroduceTableAliasIntention.getTopExpression(asExpression) ?: return false

    // Names in the top expression are gathered with a condition that matches this AS expression;
    // the intention is offered only when the table's own name is not among them.
    val existingNames: MutableCollection<String> = SqlNamesGenerator.collectExistingNames(
      topExpression, Condition { child: PsiElement? -> child == asExpression }
    )
    val ref = asExpression.getExpression() as SqlReferenceExpression
    return !existingNames.contains(ref.getName())
  }

  private fun findAsExpression(editor: Editor, file: PsiFile): SqlAsExpression? {
    var caret: Int = editor.getCaretModel().getOffset()
    var element = file.findElementAt(caret)
    // A caret placed right after the alias lands on whitespace, a comment or nothing, so the
    // element one character back is tried; the caret > 0 guard keeps the offset from going
    // negative.
    if ((element == null || element is PsiWhiteSpace || element is PsiComment) && caret > 0) {
      element = file.findElementAt(caret - 1)
    }
    if (element == null) return null

    val asExpression = PsiTreeUtil.getParentOfType<SqlAsExpression?>(element, SqlAsExpression::class.java)
    // The non-strict ancestor check accepts the name element itself, so the intention fires only
    // on the alias name, not on the table name or the AS keyword.
    if (asExpression != null && PsiTreeUtil.isAncestor(asExpression.getNameElement(), element, false)) return asExpression

    return null
  }

  @Throws(IncorrectOperationException::class)
  override fun invoke(project: Project, editor: Editor, file: PsiFile) {
    // Both lookups repeat what isAvailable checked, and a null from either throws here.
    val asExpression: SqlAsExpression = findAsExpression(editor, file) ?: throw NullPointerException()
    val topExpression: SqlResultSetExpression = SqlIntroduceTableAliasIntention.getTopExpression(asExpression) ?: throw NullPointerException()

    val ref = asExpression.getExpression() as SqlReferenceExpression
    // The table reference's text replaces every alias usage, so with "orders o", "o.id" becomes
    // "orders.id".
    val replaceString: String = ref.getText()
    val qualification = SqlEditorOptions.getInstance().getTableQualification()
    // The search is limited to the top expression, so the alias is only rewritten inside its own
    // query.
    for (usage in ReferencesSearch.search(asExpression, LocalSearchScope(topExpression))) {
      val referenceElement = usage.getElement()
      if (referenceElement !is SqlReferenceExpression) {
        continue
      }

      val parentReference: SqlReferenceExpression? = referenceElement.getParent() as? SqlReferenceExpression

      // Drop the qualifier entirely when the column name stays unambiguous
      if (parentReference != null && parentReference.getQualifierExpression() == referenceElement) {
        // With qualification set to ALWAYS the qualifier is never dropped, and the code falls
        // through to replace it with the table text.
        if (qualification != SqlEditorOptions.QualificationType.ALWAYS) {
          val parentName: String? = parentReference.getIdentifier()?.getText()
          val select: SqlResultSetExpression? = SqlIntroduceTableAliasIntention.getTopExpression(parentReference)

          if (parentName != null && select != null) {
            // The names gathered here come from references qualified by this same alias; if the
            // column name is not among them, "o.id" shrinks to "id".
            val existingNames: MutableCollection<String> = SqlNamesGenerator.collectExistingNames(
              select, Condition { child: PsiElement? ->
              if (child is SqlReferenceExpression) {
                val qualifier = child.getQualifierExpression()
                if (qualifier is SqlReferenceExpression) {
                  return@Condition qualifier.resolve() == asExpression
                }
              }
              false
            })

            if (!existingNames.contains(parentName)) {
              val referenceString: SqlReferenceExpression = SqlPsiElementFactory.createReferenceFromText(
                parentName, SqlImplUtil.getSqlDialectSafe(referenceElement) as SqlLanguageDialect, referenceElement.getReferenceElementType(), referenceElement
              ) ?: throw NullPointerException()
              // The whole qualified reference is replaced, so continue skips the qualifier
              // replacement below.
              parentReference.replace(referenceString)
              continue
            }
          }
        }
      }
      // This is the fallback: only the alias qualifier is swapped for the table text, and the
      // column part is kept.
      val referenceString: SqlReferenceExpression = SqlPsiElementFactory.createReferenceFromText(
        replaceString, SqlImplUtil.getSqlDialectSafe(referenceElement) as SqlLanguageDialect, referenceElement.getReferenceElementType(), referenceElement
      ) ?: throw NullPointerException()
      referenceElement.replace(referenceString)
    }

    // The AS expression is replaced last, because the reference search above takes it as its
    // target.
    val referenceString: SqlReferenceExpression = SqlPsiElementFactory.createReferenceFromText(
      replaceString, SqlImplUtil.getSqlDialectSafe(asExpression) as SqlLanguageDialect, ref.getReferenceElementType(), asExpression
    ) ?: throw NullPointerException()
    asExpression.replace(referenceString)
  }
}
