/*
 * Supplies the implicit EL variable named headers for Spring Integration expressions and exposes
 * its methods to EL completion and resolution. Its type is chosen at construction: the messaging
 * MessageHeaders class when the element's module provides it, otherwise java.util.Map. process
 * resolves that type back to a class and hands each public instance method to the EL processor
 * until the processor asks to stop.
 */
package com.intellij.spring.integration.injection.el;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.HierarchicalMethodSignature;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiType;
import com.intellij.psi.impl.source.jsp.JspImplicitVariableImpl;
import com.intellij.psi.impl.source.jsp.el.impl.ELElementProcessor;
import com.intellij.psi.impl.source.jsp.el.impl.JspImplicitVariableWithCustomResolve;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELLiteralExpression;
import com.intellij.psi.util.MethodSignatureBackedByPsiMethod;
import com.intellij.spring.integration.SpringIntegrationBundle;
import com.intellij.spring.model.utils.SpringCommonUtils;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

class HeadersVariable extends JspImplicitVariableImpl implements JspImplicitVariableWithCustomResolve {
  HeadersVariable(final PsiElement context) {
    super(context, "headers", getHeadersType(context), null);
  }

  @Nullable
  @Override
  public String getLocationString() {
    return SpringIntegrationBundle.message("el.location.name");
  }

  @Override
  public boolean process(ELExpression context, ELElementProcessor processor) {
    // Literal expressions have no members, so processing ends at once with false and the processor
    // sees no method.
    if (context instanceof ELLiteralExpression) {
      return false;
    }

    // Both types built by getHeadersType are class types, so the cast holds; resolve gives null
    // when the class cannot be found in scope.
    final PsiClass mapPsiClass = ((PsiClassType)getType()).resolve();
    if (mapPsiClass == null) {
      return false;
    }

    Collection<HierarchicalMethodSignature> signatures = mapPsiClass.getVisibleSignatures();
    // Visible signatures include inherited methods; constructors and static or non-public methods
    // are dropped before anything reaches the processor.
    final List<PsiMethod> methods = signatures.stream()
      .map(MethodSignatureBackedByPsiMethod::getMethod)
      .filter(method -> !method.isConstructor() && method.hasModifierProperty(PsiModifier.PUBLIC) && !method.hasModifierProperty(PsiModifier.STATIC))
      .collect(Collectors.toList());

    for (PsiMethod method : methods) {
      // A false from the processor skips the remaining methods and is passed back to the caller;
      // an empty method list still yields true.
      boolean continueWork = processor.processMethod(method);
      if (!continueWork) {
        return false;
      }
    }
    return true;
  }

  /**
   * An element outside any module, or a module without the MessageHeaders library class, falls
   * through to Map built in the element's resolve scope.
   */
  private static PsiType getHeadersType(PsiElement context) {
    final Module module = ModuleUtilCore.findModuleForPsiElement(context);
    if (module != null) {
      final PsiClass clazz = SpringCommonUtils.findLibraryClass(module, "org.springframework.messaging.MessageHeaders");
      if (clazz != null) {
        return JavaPsiFacade.getElementFactory(context.getProject()).createType(clazz);
      }
    }
    return JavaPsiFacade.getInstance(context.getProject()).getElementFactory()
      .createTypeByFQClassName("java.util.Map", context.getResolveScope());
  }
}
