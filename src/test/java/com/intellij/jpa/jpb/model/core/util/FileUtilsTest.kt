/*
 * Checks FileUtils' name helpers and its directory lookup. The name helpers take a list of allowed
 * extensions. A name already ending in one of them is kept, otherwise the first extension is
 * added, and stripping removes a matching extension only. The lookup takes a directory path, a
 * base name, an extension and a project.
 */
package com.intellij.jpa.jpb.model.core.util

import com.intellij.openapi.project.Project
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class FileUtilsTest {
    @Test
    fun fileNamesGainOrLoseOneOfTheExtensions() {
        // "Foo" has none of the extensions, so the first one, java, is appended.
        assertEquals("Foo.java", FileUtils.getFileNameWithExt("Foo", "java", "kt"))
        assertEquals("Foo.kt", FileUtils.getFileNameWithExt("Foo.kt", "java", "kt"))
        assertEquals("Foo", FileUtils.getFileNameWithoutExt("Foo.kt", "java", "kt"))
        // txt is not in the list, so the name stays as it is.
        assertEquals("Foo.txt", FileUtils.getFileNameWithoutExt("Foo.txt", "java", "kt"))
    }

    @Test
    fun fileInDirectoryCreatesTheDirectoryAndFindsTheFile(@TempDir dir: Path) {
        val project = Project(dir)
        val sub = dir.resolve("a/b").toString()
        // The directory does not exist yet: the lookup is expected to create it and to return
        // null, since no file is there.
        assertNull(FileUtils.getFileInDirectory(sub, "Foo", "java", project))
        assertEquals(true, Files.isDirectory(dir.resolve("a/b")))
        Files.writeString(dir.resolve("a/b/Foo.java"), "class Foo {}")
        // Once the file exists on disk, the same lookup finds it and its text matches what was
        // written.
        assertEquals("class Foo {}", FileUtils.getFileInDirectory(sub, "Foo", "java", project)?.text)
    }
}
