/*
 * Supplies the structure-view presentation for ORM entity attributes. Name and type come from the
 * default provider; the icon does too, except for transient attributes. getColoredText builds the
 * row as fragments: the bold attribute name, then either the association target type or the
 * database column the attribute maps to, then the owning entity. handleClick maps a clicked
 * fragment index back to that layout and opens the column in the database view. getTargetEntity
 * climbs from embeddables to their owning entity, because the owner is the entity whose table
 * holds the columns.
 */
package com.intellij.jpa.orm.structure

import com.intellij.database.psi.DbColumn
import com.intellij.database.view.DbNavigationUtils
import com.intellij.ide.structureView.logical.model.LogicalModelPresentationProvider
import com.intellij.ide.util.treeView.PresentableNodeDescriptor.ColoredFragment
import com.intellij.jpa.jpb.model.JpaIcons
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.orm.ep.OrmMappingProvider
import com.intellij.jpa.jpb.model.orm.ep.OrmSearcher
import com.intellij.jpa.jpb.model.orm.jpa.model.AbstractJpaOrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.structuretw.OrmEntityAttributeLogicalModel
import com.intellij.jpa.jpb.model.orm.structuretw.OrmEntityAttributeLogicalModelPresentationProvider
import com.intellij.jpa.util.getDbColumn
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.concurrency.AppExecutorUtil

import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture

import javax.swing.Icon

internal class OrmEntityAttributeLogicalModelNavigatablePresentationProvider : LogicalModelPresentationProvider<OrmEntityAttributeLogicalModel>() {
  private val defaultProvider = OrmEntityAttributeLogicalModelPresentationProvider()

  override fun getName(t: OrmEntityAttributeLogicalModel): String = defaultProvider.getName(t)

  override fun getIcon(t: OrmEntityAttributeLogicalModel): Icon {
    if (t.attribute.isTransient) {
      return JpaIcons.SpringData.TransientEntityAttribute
    }

    return defaultProvider.getIcon(t)
  }

  override fun getTypeName(t: OrmEntityAttributeLogicalModel): String = defaultProvider.getTypeName(t)

  override fun getColoredText(t: OrmEntityAttributeLogicalModel): List<ColoredFragment> {
    val attribute = t.attribute
    val fragments = mutableListOf<ColoredFragment>()
    // For example, sourceEmbeddedName "address" and attribute "city" render as "address.city";
    // with no source, the name stands alone.
    val embeddedPrefix = t.sourceEmbeddedName?.let { "${it}." } ?: ""
    fragments += ColoredFragment("${embeddedPrefix}${t.attribute.name}", SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES)

    val isAssociation = attribute.associationCardinality != null
    // Associations show only the target type and origin and return early, since they have no
    // column to show.
    if (isAssociation) {
      val type = attribute.typeFqn.inner.className
      fragments += ColoredFragment(" $type", SimpleTextAttributes.GRAYED_ATTRIBUTES)
      t.from?.let {
        fragments += ColoredFragment(" | ${it.name}", SimpleTextAttributes.GRAYED_ATTRIBUTES)
      }
      return fragments
    }

    // Column lookup must use the entity that owns the table, not the embeddable the attribute is
    // declared in.
    val targetEntity = getTargetEntity(t.entity)

    // No column part is shown for embedded attributes or for attributes of mapped superclasses.
    if (!attribute.isEmbedded && (targetEntity as? AbstractJpaOrmEntity)?.isMappedSuperclass != true) {
      val dbColumn = targetEntity.getDbColumn(attribute)
      val maps = JpaModelBundle.message("logical.orm.attribute.maps")

      // if realization for database field name is, highlight it. else shows gray from ep
      if (dbColumn != null) {
        val dasType = dbColumn.dasType.specification

        // Fragment order here is name (0), "maps" (1), column (2), type (3); handleClick relies on
        // the column being index 2.
        fragments += ColoredFragment(" $maps ", SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES)
        fragments += ColoredFragment(dbColumn.name, SimpleTextAttributes.LINK_ATTRIBUTES)
        fragments += ColoredFragment(" $dasType", SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES)
      }
      else {
        // With no resolved database column, the column name the mapping provider predicts is shown
        // in a distinct style instead of as a link.
        val columnName = OrmMappingProvider.getForFramework(targetEntity.ormFramework)?.getColumnName(attribute, targetEntity)
        if (columnName != null) {
          fragments += ColoredFragment(" $maps ", SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES)
          fragments += ColoredFragment(columnName, SimpleTextAttributes(
            16,
            SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES.fgColor,
            SimpleTextAttributes.SIMPLE_CELL_ATTRIBUTES.bgColor)
          )
        }
      }
    }

    // The origin uses the resolved class name when the pointer resolves, otherwise the entity's
    // own name; it is omitted when both are null.
    val parentClass = t.from?.classPsiPointer?.element
    val name = parentClass?.name ?: t.from?.name
    name?.let {
      fragments += ColoredFragment(" | $name", SimpleTextAttributes.GRAYED_ATTRIBUTES)
    }

    return fragments
  }

  override fun handleClick(t: OrmEntityAttributeLogicalModel, fragmentIndex: Int): CompletableFuture<Boolean> {
    return when (fragmentIndex) {
      // Index 2 is the column fragment from getColoredText.
      2 -> {
        val result = CompletableFuture<Boolean>()
        // The column is resolved in a non-blocking read action on the app executor. Navigation
        // then runs on the UI thread, and the future completes true only when a column was found.
        ReadAction.nonBlocking(Callable {
          getTargetEntity(t.entity).getDbColumn(t.attribute)
        })
          .finishOnUiThread(ModalityState.any()) { column: DbColumn? ->
            column?.let {
              DbNavigationUtils.navigateToDatabaseView(it, true)
            }
            result.complete(column != null)
          }
          .submit(AppExecutorUtil.getAppExecutorService())
        result
      }

      else -> {
        // Clicks on any other fragment complete immediately with false.
        CompletableFuture<Boolean>().apply { complete(false) }
      }
    }

  }

  /**
   * Attribute models unwrap to their entity. An embeddable climbs to the first key of its owner
   * map and repeats, so Address embedded in Customer resolves to Customer. An entity with no
   * owners is returned unchanged.
   */
  private fun getTargetEntity(ormEntity: OrmEntity): OrmEntity {
    return if (ormEntity is OrmEntityAttributeLogicalModel) {
      getTargetEntity(ormEntity.entity)
    }
    else {
      val embeddedEntityOwner = OrmSearcher.getForFramework(ormEntity.ormFramework).findEmbeddedEntityOwner(ormEntity)
      if (embeddedEntityOwner.isNotEmpty()) {
        getTargetEntity(embeddedEntityOwner.keys.first())
      }
      else {
        ormEntity
      }
    }


  }
}
