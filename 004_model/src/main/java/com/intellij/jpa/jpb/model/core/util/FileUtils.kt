/*
 * Finds directories by path, creating them when missing, and builds or strips file-name
 * extensions. Each directory lookup refreshes the local file system first, then either resolves
 * the existing PSI directory or creates the whole path inside a write action. getFileInDirectory
 * chains these steps: it may create the directory, then looks up the file by its extended name.
 */
package com.intellij.jpa.jpb.model.core.util

import com.intellij.ide.util.DirectoryUtil
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.application.readAction
import com.intellij.openapi.application.writeAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

class FileUtils {
    companion object {
        fun getOrCreateDir(path: String, project: Project): PsiDirectory? {
            // Refreshing picks up directories made outside the IDE; null here means nothing exists
            // at the path yet.
            val destination = LocalFileSystem.getInstance().refreshAndFindFileByPath(path)
            val manager = PsiManager.getInstance(project)
            if (destination != null) return manager.findDirectory(destination)
            // Directory creation changes the PSI tree, so it must run in a write action; mkdirs
            // also creates missing parent directories.
            return WriteAction.compute<PsiDirectory, Throwable> {
                    DirectoryUtil.mkdirs(
                        manager,
                        path
                    )
                }
        }

        suspend fun getOrCreateDirAsync(path: String, project: Project): PsiDirectory? {
            val destination = LocalFileSystem.getInstance().refreshAndFindFileByPath(path)
            val manager = PsiManager.getInstance(project)
            // The coroutine read and write actions let a suspending caller do the same
            // lookup-or-create without blocking.
            if (destination != null) return readAction { manager.findDirectory(destination) }
            return writeAction { DirectoryUtil.mkdirs(manager, path) }
        }

        fun getFileInDirectory(directory: String, fileName: String, extension: String, project: Project): PsiFile? {
            // Looking up a file can create its directory as a side effect.
            val dir = getOrCreateDir(directory, project) ?: return null
            return dir.findFile(getFileNameWithExt(fileName, extension))
        }

        fun getFileNameWithExt(fileName: String, vararg extensions: String): String {
            assert(extensions.isNotEmpty())
            // For example, ("Order", "java") gives "Order.java", and "Order.java" is returned
            // unchanged; only the first extension is ever appended.
            return if (extensions.any { fileName.endsWith(".$it") }) fileName else "$fileName.${extensions.first()}"
        }

        fun getFileNameWithoutExt(fileName: String, vararg extensions: String): String {
            assert(extensions.isNotEmpty())
            val ext = extensions.firstOrNull { fileName.endsWith(".$it") }
            // For example, ("Order.java", "java") gives "Order"; a name with no listed extension
            // is returned as is.
            return ext?.let { fileName.substringBefore(".$it") } ?: fileName
        }
    }
}
