/*
 * Adds a gutter icon to a class declaration when the class's file belongs to a Spring facet
 * fileset, either in its own module's facet or in the facet of a module that depends on that
 * module. The fast pass yields nothing; all work happens in collectSlowLineMarkers. It checks the
 * first bean candidate class, finds its fileset through getFileset and puts a marker on the class
 * name. Clicking the icon opens the settings dialog of the facet that owns that fileset.
 */
package com.intellij.spring.gutter

import com.intellij.codeInsight.daemon.GutterIconNavigationHandler
import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.codeInsight.daemon.LineMarkerProviderDescriptor
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.roots.ui.configuration.ModulesConfigurator
import com.intellij.openapi.util.Ref
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.spring.SpringBundle
import com.intellij.spring.facet.SpringFacet
import com.intellij.spring.facet.SpringFileSet
import com.intellij.spring.gutter.groups.SpringGroupMergeableLineMarkerInfo
import com.intellij.spring.model.utils.SpringCommonUtils
import com.intellij.util.ConstantFunction
import com.intellij.util.containers.ContainerUtil
import icons.SpringApiIcons
import org.jetbrains.uast.UClass
import org.jetbrains.uast.toUElement
import javax.swing.Icon

class SpringClassFilesetLineMarkerProvider : LineMarkerProviderDescriptor() {

  override fun getId(): String {
    return "SpringClassFilesetLineMarkerProvider"
  }

  override fun getName(): String? {
    return "Application Context Configuration"
  }

  override fun getIcon(): Icon? {
    return SpringApiIcons.FileSet
  }

  /**
   * Always null, so markers appear only after the slow pass in collectSlowLineMarkers.
   */
  override fun getLineMarkerInfo(element: PsiElement): LineMarkerInfo<*>? {
    return null
  }

  override fun collectSlowLineMarkers(elements: List<PsiElement>, result: MutableCollection<LineMarkerInfo<*>>) {
    // In unit test mode the provider adds no markers at all.
    if (ApplicationManager.getApplication().isUnitTestMode) return

    // Only the first element is used to reach the project; an empty list yields no marker.
    val firstItem = ContainerUtil.getFirstItem(elements)
    if (firstItem == null || !SpringCommonUtils.hasSpringFacets(firstItem.project)) {
      return
    }

    for (element in elements) {
      val psiClass = element.toUElement(UClass::class.java) ?: continue
      // Elements that are not classes, and classes that are not bean candidates, are skipped with
      // continue.
      if (!SpringCommonUtils.isSpringBeanCandidateClass(psiClass)) continue

      // From here each failed lookup ends the whole call with return, not continue, so the first
      // bean candidate class alone decides whether any marker is added.
      val psiFile = element.containingFile ?: return
      val module = ModuleUtilCore.findModuleForPsiElement(psiFile) ?: return

      val fileset = getFileset(psiFile, module) ?: return
      val nameIdentifier = psiClass.nameIdentifier ?: return

      result.add(
        SpringGroupMergeableLineMarkerInfo(
          nameIdentifier, nameIdentifier.textRange,
          SpringApiIcons.Gutter.Spring, 11,
          ConstantFunction<PsiElement, String>(SpringBundle.message("navigate.to.fileset.configuration")),
          createNavigationHandler(fileset.facet)
        )
      )
      // only the first bean candidate class of the file gets a marker
      return
    }
  }

  /**
   * The handler ignores the mouse event and the clicked element; it only uses the facet it
   * captured.
   */
  private fun createNavigationHandler(facet: SpringFacet): GutterIconNavigationHandler<PsiElement> {
    return GutterIconNavigationHandler { _, _ ->
      ModulesConfigurator.showFacetSettingsDialog(facet, null)
    }
  }

  /**
   * Returns null when no visited facet has a fileset containing the file, or when the file has no
   * virtual file.
   */
  private fun getFileset(psiFile: PsiFile, module: Module): SpringFileSet? {
    val filesetResult: Ref<SpringFileSet> = Ref.create()
    ModuleUtilCore.visitMeAndDependentModules(module, object : ModuleUtilCore.ModuleVisitor {
      override fun visit(dependentModule: Module): Boolean {
        // Returning true moves on to the next module, while returning false stops the walk at the
        // first fileset that contains the file.
        val facet = SpringFacet.getInstance(dependentModule) ?: return true
        val virtualFile = psiFile.virtualFile ?: return true
        for (fileSet in facet.fileSets) {
          if (fileSet.hasFile(virtualFile)) {
            filesetResult.set(fileSet)
            return false
          }
        }
        return true
      }
    })

    return filesetResult.get()
  }
}
