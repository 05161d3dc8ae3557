/*
 * Adds right-aligned gutter navigation markers to JPA-related Java code: classes that carry a
 * persistence role, and fields, methods or parameters that map to persistent attributes. Markers
 * are built only in the slow pass, where collectSlowLineMarkers hands each element to annotate,
 * which finds the UAST parent of the identifier and branches on its kind. A class marker targets
 * the DOM implementations of each role's persistent object or entity listener. An attribute marker
 * targets the attribute's DOM implementation plus the related entities or other-side relationship
 * attributes found through a same-units model browser. Role lookups are cached per class until the
 * next PSI modification.
 */
package com.intellij.jpa.highlighting;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.codeInsight.navigation.JamNavigationGutterIconBuilder;
import com.intellij.jam.model.common.CommonModelElement;
import com.intellij.jpa.util.JpaUtil;
import com.intellij.openapi.editor.markup.GutterIconRenderer;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.persistence.PersistenceHelper;
import com.intellij.persistence.model.PersistentAttribute;
import com.intellij.persistence.model.PersistentEmbeddedAttribute;
import com.intellij.persistence.model.PersistentEntity;
import com.intellij.persistence.model.PersistentObject;
import com.intellij.persistence.model.PersistentRelationshipAttribute;
import com.intellij.persistence.roles.PersistenceClassRole;
import com.intellij.persistence.util.PersistenceCommonUtil;
import com.intellij.persistence.util.PersistenceModelBrowser;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.PairProcessor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.ElementPresentationManager;
import com.intellij.util.xml.ModelMergerUtil;

import gnu.trove.THashSet;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.uast.UClass;
import org.jetbrains.uast.UElement;
import org.jetbrains.uast.UField;
import org.jetbrains.uast.UMethod;
import org.jetbrains.uast.UParameter;
import org.jetbrains.uast.UastUtils;

public class JpaClassLineMarkerProvider implements LineMarkerProvider {

  /**
   * Returns null so nothing is built in the fast pass; all markers come from
   * collectSlowLineMarkers.
   */
  public LineMarkerInfo getLineMarkerInfo(@NotNull final PsiElement element) {
    return null;
  }

  public void collectSlowLineMarkers(@NotNull final List<PsiElement> elements, @NotNull final Collection<LineMarkerInfo> result) {
    for (PsiElement element : elements) {
      // Checks for cancellation before each element so a long slow pass stops promptly once the
      // editor content changes.
      ProgressManager.checkCanceled();
      annotate(element, result);
    }
  }

  /**
   * Works from an identifier element; when UAST finds no parent for it, or that parent has no Java
   * PSI, nothing is added.
   */
  public static void annotate(final PsiElement element, final Collection<? super LineMarkerInfo> result) {
    UElement uParent = UastUtils.getUParentForIdentifier(element);
    if (uParent == null) return;

    PsiElement psiParent = uParent.getJavaPsi();
    if (psiParent == null) return;

    // A class identifier gets a marker only when the class has at least one persistence role.
    if (uParent instanceof UClass) {
      PsiClass containingPsiClass = (PsiClass)uParent.getJavaPsi();
      PersistenceClassRole[] roles = getPersistenceRolesFor(containingPsiClass);
      if (roles.length != 0) {
        result.add(createClassLineMarkerInfo(containingPsiClass, roles));
      }
    }
    else if (uParent instanceof UParameter) {
      // For a parameter, attributes are looked up through the methods that access it first; only
      // when that finds none does it fall back to the attributes of one corresponding field.
      List<PersistentAttribute> attributes = collectAttributesFromAccessingMethods(element);
      if (attributes.isEmpty()) {
        attributes = collectAttributesFromCorrespondingFields((UParameter)uParent);
      }
      if (!attributes.isEmpty()) {
        result.add(createAttributeLineMarkerInfo(uParent.getJavaPsi(), attributes));
      }
    }
    else if (uParent instanceof UField || uParent instanceof UMethod) {
      UClass containingClass = UastUtils.getContainingUClass(uParent);
      if (containingClass == null) return;

      final PsiClass containingPsiClass = containingClass.getJavaPsi();
      // Members of classes with no persistence role are skipped, so the model browser is never
      // queried for them.
      if (getPersistenceRolesFor(containingPsiClass).length == 0) return;

      List<PersistentAttribute> attributes = getPersistentAttributesFor((PsiMember)psiParent);
      // When the member maps to no attribute itself, accessing methods are tried, but only when
      // the identifier has no PsiClass ancestor in the PSI tree.
      if (attributes.isEmpty() && PsiTreeUtil.getParentOfType(element, PsiClass.class) == null) {
        attributes = collectAttributesFromAccessingMethods(element);
      }
      if (!attributes.isEmpty()) {
        result.add(createAttributeLineMarkerInfo(psiParent, attributes));
      }
    }
  }

  /**
   * Cached on the class because annotate asks for the roles once per member; the value is
   * recomputed after any PSI modification.
   */
  private static PersistenceClassRole[] getPersistenceRolesFor(final PsiClass psiClass) {
    return CachedValuesManager.getCachedValue(psiClass, () ->
      CachedValueProvider.Result.create(PersistenceCommonUtil.getPersistenceRoles(psiClass), PsiModificationTracker.MODIFICATION_COUNT));
  }

  private static List<PersistentAttribute> collectAttributesFromCorrespondingFields(final UParameter parameter) {
    // Uses whichever single corresponding field findAny yields; with no fields the result is an
    // empty list.
    return JpaUtil.getCorrespondingFieldsFor(parameter).stream().findAny().map(JpaClassLineMarkerProvider::getPersistentAttributesFor).orElseGet(ContainerUtil::emptyList);
  }

  /**
   * Concatenates the attributes of every accessing method in order, keeping duplicates.
   */
  private static List<PersistentAttribute> collectAttributesFromAccessingMethods(final PsiElement element) {
    return JpaUtil.getAccessingMethodsFor(element).stream().flatMap(
      method -> getPersistentAttributesFor(method).stream()
    ).collect(Collectors.toList());
  }

  private static List<PersistentAttribute> getPersistentAttributesFor(final PsiMember member) {
    return PersistenceHelper.getHelper().getSharedModelBrowser().getPersistenceAttributes(member);
  }

  @NotNull
  private static LineMarkerInfo createAttributeLineMarkerInfo(PsiElement psiParent, List<? extends PersistentAttribute> attributes) {
    // Falls back to the first leaf when the anchor has no name identifier.
    final PsiElement nameIdentifier = psiParent instanceof PsiNameIdentifierOwner
                                      ? ((PsiNameIdentifierOwner)psiParent).getNameIdentifier()
                                      : PsiTreeUtil.getDeepestFirst(psiParent);

    // Only PsiMember anchors get navigation targets; a parameter is not a PsiMember, so it gets an
    // empty target list and relies on the tooltip.
    Collection<CommonModelElement> targets = psiParent instanceof PsiMember ? collectAttributeTargets((PsiMember)psiParent) : ContainerUtil.emptyList();

    // The list is non-empty because every caller checks isEmpty first; the first attribute
    // supplies both the icon and the tooltip text.
    final PersistentAttribute persistentAttribute = attributes.get(0);
    final JamNavigationGutterIconBuilder<CommonModelElement> builder =
      JamNavigationGutterIconBuilder.createJamGutterBuilder(ElementPresentationManager.getIcon(persistentAttribute), CommonModelElement.class);

    // The tooltip title is set only when there are no targets, so a marker with nothing to
    // navigate to still describes its attribute.
    if (targets.isEmpty()) {
      final String str = JamNavigationGutterIconBuilder.getElementString(persistentAttribute);
      if (str != null) {
        builder.setTooltipTitle(str);
      }
    }

    return builder.setTargets(targets).setAlignment(GutterIconRenderer.Alignment.RIGHT).
      setPopupTitle(JpaHighlightingMessages.message("title.popup.choose.psi.target")).createLineMarkerInfo(nameIdentifier);
  }

  private static Collection<CommonModelElement> collectAttributeTargets(final PsiMember psiMember) {
    // A hash set, so a target reached through several attributes or entities appears only once in
    // the popup.
    final THashSet<CommonModelElement> result = new THashSet<>();

    for (PersistentAttribute persistentAttribute : getPersistentAttributesFor(psiMember)) {
      final DomElement attribute = ModelMergerUtil.getImplementation(persistentAttribute, DomElement.class);
      // Adds the attribute's DOM implementation when it has one; attributes without one contribute
      // only the targets found below.
      ContainerUtil.addIfNotNull(result, (PersistentAttribute)attribute);

      // Prefers the other-side relationship attribute as the target and uses the entity only when
      // the relationship passed in is null.
      processAttributeTargets(psiMember.getContainingClass(), persistentAttribute, (entity, rel) ->
      {
        if (rel != null) {
          result.add(rel);
        }
        else {
          result.add(entity);
        }
        // Returning true lets processAttributeTargets go on to every remaining target.
        return true;
      });
    }
    return result;
  }

  private static void processAttributeTargets(final PsiClass psiClass, final PersistentAttribute attribute,
                                              final PairProcessor<? super PersistentObject, ? super PersistentRelationshipAttribute> processor) {
    // Only relationship and embedded attributes produce targets here; any other attribute kind
    // leaves the processor uncalled.
    if (attribute instanceof PersistentRelationshipAttribute) {
      // The browser is limited to the persistence units of the containing class, so targets come
      // from those units only.
      final PersistenceModelBrowser modelBrowser = PersistenceCommonUtil.createSameUnitsModelBrowser(psiClass);

      final PersistentRelationshipAttribute relationshipAttribute = (PersistentRelationshipAttribute)attribute;
      for (PersistentObject e : modelBrowser.queryTargetPersistentObjects(relationshipAttribute).findAll()) {
        final PersistentEntity targetEntity = (PersistentEntity)e;
        final Collection<PersistentRelationshipAttribute> otherSideAttributes =
          modelBrowser.queryTheOtherSideAttributes(relationshipAttribute, false).findAll();

        if (otherSideAttributes.isEmpty()) {
          // A null relationship tells collectAttributeTargets to use the entity itself as the
          // target.
          processor.process(targetEntity, null);
        }
        else {
          for (PersistentRelationshipAttribute otherSideAttribute : otherSideAttributes) {
            processor.process(targetEntity, otherSideAttribute);
          }
        }
      }
    }
    else if (attribute instanceof PersistentEmbeddedAttribute) {
      final PersistentEmbeddedAttribute embeddedAttribute = (PersistentEmbeddedAttribute)attribute;
      final PersistenceModelBrowser browser = PersistenceCommonUtil.createSameUnitsModelBrowser(psiClass);

      for (PersistentObject targetPersistentObject : browser.queryTargetPersistentObjects(embeddedAttribute).findAll()) {
        // Embedded targets never have a relationship partner, so the target object itself is
        // always passed.
        processor.process(targetPersistentObject, null);
      }
    }
  }

  @NotNull
  private static LineMarkerInfo createClassLineMarkerInfo(PsiClass psiClass, PersistenceClassRole[] roles) {
    // roles is non-empty here because annotate checks its length; the first role supplies the icon
    // and the tooltip element.
    final PersistenceClassRole role = roles[0];
    final JamNavigationGutterIconBuilder<CommonModelElement> builder =
      JamNavigationGutterIconBuilder.createJamGutterBuilder(role.getIcon(), CommonModelElement.class);
    final Collection<? extends CommonModelElement> targets = collectClassTargets(roles);
    CommonModelElement persistenceRoleElement =
      role.getPersistentObject() == null ? role.getEntityListener() : role.getPersistentObject();
    if (targets.isEmpty()) {
      final String str = JamNavigationGutterIconBuilder.getElementString(persistenceRoleElement);
      if (str != null) {
        builder.setTooltipTitle(str);
      }
    }

    // The marker is anchored on the class's name identifier.
    return builder.setTargets(targets).setAlignment(GutterIconRenderer.Alignment.RIGHT).
      setPopupTitle(JpaHighlightingMessages.message("title.popup.choose.psi.target")).createLineMarkerInfo(psiClass.getNameIdentifier());
  }

  private static Collection<? extends CommonModelElement> collectClassTargets(PersistenceClassRole[] roles) {
    final THashSet<CommonModelElement> result = new THashSet<>();
    for (PersistenceClassRole role : roles) {
      CommonModelElement persistenceRoleElement =
        role.getPersistentObject() != null ? role.getPersistentObject() : role.getEntityListener();
      // Roles whose element has no DOM implementation add no target; if none has one, the set
      // stays empty and the tooltip above is used instead.
      final DomElement element = ModelMergerUtil.getImplementation(persistenceRoleElement, DomElement.class);
      if (element != null) {
        result.add((CommonModelElement)element);
      }
    }
    return result;
  }
}
