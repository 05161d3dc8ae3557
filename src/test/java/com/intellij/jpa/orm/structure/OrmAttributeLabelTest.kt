/*
 * Checks the coloured label the structure view gives an entity attribute, read as the list of its
 * fragments' texts. Attribute and Entity are minimal implementations of the ORM model interfaces
 * with no PSI behind them. The label must therefore come from names and type names alone.
 */
package com.intellij.jpa.orm.structure

import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.model.OrmEntity
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute
import com.intellij.jpa.jpb.model.orm.model.OrmEntityAttribute.AssociationCardinality
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.jpb.model.orm.structuretw.OrmEntityAttributeLogicalModel
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMember
import com.intellij.psi.SmartPsiElementPointer
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class OrmAttributeLabelTest {
    /**
     * The type is given as a fully qualified name and turned into an Fqn. A null cardinality marks
     * a plain column rather than an association.
     */
    private class Attribute(override val name: String, type: String, override val associationCardinality: AssociationCardinality? = null) : OrmEntityAttribute {
        override val typeFqn: Fqn = Fqn.ofFullName(type)
        override val isId: Boolean = false
        override val psiMemberPointer: SmartPsiElementPointer<PsiMember>? = null
    }

    private class Entity(override val name: String, override val attributes: List<OrmEntityAttribute>) : OrmEntity {
        override val classPsiPointer: SmartPsiElementPointer<PsiClass>? = null
        override val ormFramework: OrmFramework = JpaOrmFramework
    }

    @Test
    fun associationShowsItsTargetAndColumnShowsTheMappedName() {
        // A many-to-one association whose target type is com.acme.Address.
        val address = Attribute("address", "com.acme.Address", AssociationCardinality.MANY_TO_ONE)
        val city = Attribute("city", "java.lang.String")
        val person = Entity("Person", listOf(address, city))
        val order = Entity("Order", emptyList())
        val provider = OrmEntityAttributeLogicalModelNavigatablePresentationProvider()

        // An association shows its name, then the short name of its target type, then a bar and
        // the name of the entity passed third.
        val association = provider.getColoredText(OrmEntityAttributeLogicalModel(person, address, order))
        assertEquals(listOf("address", " Address", " | Order"), association.map { it.text })
        // With the fourth argument "home", the column is shown as home.city, then " maps to " and
        // the attribute's own name, then the same bar and entity name.
        val column = provider.getColoredText(OrmEntityAttributeLogicalModel(person, city, order, "home"))
        assertEquals(listOf("home.city", " maps to ", "city", " | Order"), column.map { it.text })
    }
}
