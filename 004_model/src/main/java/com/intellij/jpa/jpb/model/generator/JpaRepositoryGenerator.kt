/*
 * Builds a repository class from a context and hands the result to a callback.
 */
package com.intellij.jpa.jpb.model.generator

import org.jetbrains.uast.UClass

interface JpaRepositoryGenerator {
    fun generateRepository(generatorContext: RepositoryGeneratorContext, resultHandler: (UClass) -> Unit)
}
