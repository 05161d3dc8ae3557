/*
 * Provides webpack-aware module references and import names for JavaScript files.
 * getWebpackReferences maps an import string to references only through the config's resolve
 * aliases. getModuleInfo works the other way: for a target file it first tries alias mappings
 * against the root contexts, then falls back to a path relative to a root context. It reads the
 * webpack config from the project's WebPackConfigManager.
 */
package com.intellij.lang.javascript.buildTools.webpack

import com.intellij.javascript.JSModuleBaseReference
import com.intellij.lang.ecmascript6.psi.impl.JSImportPathBuilder
import com.intellij.lang.ecmascript6.psi.impl.JSImportPathConfiguration
import com.intellij.lang.javascript.frameworks.amd.JSModuleReference
import com.intellij.lang.javascript.modules.JSModuleNameInfo
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiReference
import com.intellij.psi.PsiReferenceProvider
import com.intellij.util.containers.ContainerUtil

class WebPackReferenceContributor : WebPackReferenceContributorBase() {

  override fun getWebpackReferences(
    config: WebPackConfig,
    unquotedEscapedText: String,
    host: PsiElement,
    offset: Int,
    provider: PsiReferenceProvider?,
  ): Array<PsiReference> {
    // process aliases
    val aliases = config.resolve.alias
    if (aliases.isNotEmpty()) {
      // Only alias-based references are produced here; if no alias matches, the method falls
      // through to the empty array.
      getAliasedReferences(unquotedEscapedText, host, offset, provider, config).let {
        if (it.isNotEmpty()) {
          return it.toTypedArray()
        }
      }
    }
    return PsiReference.EMPTY_ARRAY
  }

  override fun getModuleInfo(
    configuration: JSImportPathConfiguration,
    moduleFileOrDirectory: VirtualFile,
    resolvedModuleFile: VirtualFile,
  ): JSModuleNameInfo? {
    val project = configuration.project
    val config = WebPackConfigManager.getInstance(project).config()
    // An empty config gives no webpack-based import name, so null is returned.
    if (config.isEmpty) {
      return null
    }
    val alias = config.resolve.alias
    val place = configuration.place

    val forceExtension = configuration.forceExtension()
    val extensions = config.extensions()

    if (alias.isNotEmpty()) {
      val substitutors = convertToSubstitutors(alias)
      val baseUrls = getRootContexts(project, config, place)
      // The builder gets the config's webpack extensions in place of the configuration's own.
      val builder = JSImportPathBuilder.createBuilder(WebPackReferenceContributorBase.OverrideExtensionsConfiguration(configuration, extensions))
      val baseUrlsToUse = if (baseUrls.isEmpty()) {
        // With no root contexts, the guessed project directory is used; the list is empty when
        // that guess is null, which the next check catches.
        ContainerUtil.createMaybeSingletonList(ProjectUtil.guessProjectDir(project))
      }
      else baseUrls
      if (baseUrlsToUse.isEmpty()) {
        return null
      }
      // A matching alias mapping wins; otherwise control falls through to the root-context path.
      builder.resolveMappingsForBaseUrl(baseUrlsToUse, substitutors)?.let { info ->
        return info
      }
    }
    return getPathUsingRootContext(config,
                                   place,
                                   forceExtension,
                                   moduleFileOrDirectory,
                                   resolvedModuleFile,
                                   if (extensions.isEmpty()) JSModuleReference.IMPLICIT_EXTENSIONS else extensions.toTypedArray()
    )
  }

  override fun getDefaultWeight(): Int {
    // The weight ranks these references as path mappings.
    return JSModuleBaseReference.ModuleTypes.PATH_MAPPING.weight()
  }

  companion object {
    val instance = WebPackReferenceContributor()
  }
}
