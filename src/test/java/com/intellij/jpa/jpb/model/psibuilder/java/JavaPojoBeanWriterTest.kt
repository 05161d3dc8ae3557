/*
 * Checks the Java text the POJO bean writer produces from one model. The model is a class
 * com.acme.Person with a size-constrained name, an int age defaulting to 18, Serializable as its
 * interface and a parent class. write creates the package directory under the temporary root
 * through FileUtils, lets the writer add Person.java there, and reads the file back from disk. The
 * assertions therefore see the exact text, including its line breaks and spacing.
 */
package com.intellij.jpa.jpb.model.psibuilder.java

import com.intellij.jpa.jpb.model.core.util.FileUtils
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanAnnotationModel
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanAttributeModel
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanConfiguration
import com.intellij.jpa.jpb.model.psibuilder.pojobean.PojoBeanModel
import com.intellij.openapi.project.Project
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class JavaPojoBeanWriterTest {
    /**
     * The annotation's attribute value is text and is written as given, so the output has max = 40
     * without quotes.
     */
    private val size = PojoBeanAnnotationModel("jakarta.validation.constraints.Size", listOf(PojoBeanAnnotationModel.Attribute("max", "40")))
    /**
     * The third argument of the age attribute becomes its initializer, giving age = 18 in the
     * output.
     */
    private val model = PojoBeanModel(
        "com.acme", "Person",
        listOf(PojoBeanAttributeModel("name", "String", annotations = listOf(size)), PojoBeanAttributeModel("age", "int", "18")),
        interfaces = listOf("java.io.Serializable"),
        parentFqn = Fqn.ofFullName("com.acme.Base"),
    )

    private fun write(dir: Path, configuration: PojoBeanConfiguration, model: PojoBeanModel): String {
        // The directory result is nullable; !! stops the test there if the directory cannot be
        // made.
        val directory = FileUtils.getOrCreateDir(dir.resolve("com/acme").toString(), Project(dir))!!
        JavaPojoBeanWriter().writeModelToPsi(configuration, model, directory)
        return Files.readString(dir.resolve("com/acme/Person.java"))
    }

    @Test
    fun classWithParentsConstructorsAccessorsAndEquals(@TempDir dir: Path) {
        // Turns on the all-args constructor and equals/hashCode. The checks use contains, since
        // the file holds other members too.
        val text = write(dir, PojoBeanConfiguration(isAllArgsConstructor = true, isEqualsHashCode = true), model)
        assertTrue(text.startsWith("package com.acme;\n\npublic class Person extends com.acme.Base implements java.io.Serializable {\n"), text)
        assertTrue(text.contains("@jakarta.validation.constraints.Size(max = 40)\nprivate String name;\n\nprivate int age = 18;\n"), text)
        assertTrue(text.contains("public Person (String name, int age) {\n  this.name = name;\n  this.age = age;"), text)
        assertTrue(text.contains("public int getAge() {\n  return age;\n}public void setAge(int age) {\n  this.age = age;\n}"), text)
        // The expected text uses Objects.equals for the int age as well as for the name.
        assertTrue(text.contains("return java.util.Objects.equals(name, that.name) && java.util.Objects.equals(age, that.age);"), text)
    }

    @Test
    fun recordKeepsAnnotationsAndPutsInterfacesAfterItsComponents(@TempDir dir: Path) {
        // Record mode with annotations on getters. The parent is dropped through copy, because a
        // Java record cannot extend a class.
        val text = write(dir, PojoBeanConfiguration(isRecord = true, isAnnotationsOnGetter = true), model.copy(parentFqn = null))
        // Compares the whole file: the annotation stays on its component, the interface follows
        // the closing parenthesis of the components, and the body is empty.
        assertEquals(
            "package com.acme;\n\npublic record Person (\n@jakarta.validation.constraints.Size(max = 40)\n String name,\n\nint age\n) implements java.io.Serializable {}",
            text)
    }
}
