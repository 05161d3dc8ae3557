/*
 * Checks how ORM searchers and unit providers are chosen per framework, and how units kept in the
 * persistence-unit config are listed, deleted and kept across reopening. A searcher comes from its
 * extension point when one is registered for the framework; otherwise a default searcher holding
 * the framework is used. The JPA units provider is cast to its modifiable form, and it reads its
 * units from the project's PersistenceUnitConfig.
 */
package com.intellij.jpa.jpb.model.orm.ep

import com.intellij.jpa.jpb.model.config.PersistenceUnit
import com.intellij.jpa.jpb.model.config.PersistenceUnitConfig
import com.intellij.jpa.jpb.model.orm.jpa.JpaOrmFramework
import com.intellij.jpa.jpb.model.orm.model.CustomOrmUnit
import com.intellij.jpa.jpb.model.orm.model.OrmFramework
import com.intellij.jpa.orm.provider.JpaOrmSearcher
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class OrmExtensionPointsTest {
    @Test
    fun searcherIsFoundThroughItsExtensionPointElseTheDefault() {
        assertInstanceOf(JpaOrmSearcher::class.java, OrmSearcher.getForFramework(JpaOrmFramework))
        // A fresh anonymous framework that no searcher extension is registered for.
        val other = object : OrmFramework("Other", emptySet(), emptySet(), MappingFeatures(false, false, false)) {}
        val searcher = OrmSearcher.getForFramework(other)
        assertInstanceOf(DefaultOrmSearcher::class.java, searcher)
        // The default searcher carries the framework it was asked for.
        assertEquals(other, searcher.framework)
    }

    @Test
    fun customUnitsComeFromTheConfigAndAreDeletedFromIt() {
        val project = Project(Path.of("."))
        val provider = OrmUnitsProvider.getForFramework(JpaOrmFramework) as OrmModifiableUnitsProvider
        val settings = PersistenceUnit().apply {
            name = "Sales"
            ormFrameworkName = JpaOrmFramework.name
            ormUnitName = "custom_pu_1"
        }
        // The config's unit list is changed in place, and the provider reads from that same list.
        val units = PersistenceUnitConfig.getInstance(project).persistenceUnits
        units += settings
        // Both units name the JPA framework, yet only the one with ORM unit name custom_pu_1 is
        // expected back as a custom unit; the one named main is not.
        units += PersistenceUnit().apply { name = "Detected"; ormFrameworkName = JpaOrmFramework.name; ormUnitName = "main" }

        val unit = provider.getUnits(project).single() as CustomOrmUnit
        assertEquals("Sales", unit.presentableName)
        assertEquals(JpaOrmFramework, unit.ormFramework)
        assertTrue(provider.canDeleteUnit(unit))

        // Deleting removes the unit's settings from the same config list, leaving only Detected.
        provider.deleteUnit(unit)
        assertEquals(listOf("Detected"), units.map { it.name })
    }

    @Test
    fun aCustomUnitIsStillThereWhenTheProjectIsOpenedAgain(@TempDir dir: Path) {
        val project = Project(dir)
        val provider = OrmUnitsProvider.getForFramework(JpaOrmFramework) as OrmModifiableUnitsProvider
        // The unit is built around its own settings object and is not added to the config here.
        val unit = CustomOrmUnit(project, PersistenceUnit().apply {
            name = "Sales"
            ormFrameworkName = JpaOrmFramework.name
            ormUnitName = "custom_pu_1"
        })
        // the first setting puts the unit in the project's config
        unit.defaultDataSourceId = "shop"
        // The unit has to survive closing. A new Project on the same directory then lists it with
        // its ORM name, display name and data source.
        ProjectManager.getInstance().closeAndDispose(project)

        val seen = provider.getUnits(Project(dir)).single() as CustomOrmUnit
        // All three values are compared in one list, so a failure shows them together.
        assertEquals(listOf("custom_pu_1", "Sales", "shop"), listOf(seen.name, seen.presentableName, seen.defaultDataSourceId))
    }
}
