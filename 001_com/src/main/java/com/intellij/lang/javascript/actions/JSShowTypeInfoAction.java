/*
 * Supplies the "show expression type" hint for JavaScript and TypeScript code. getExpressionsAt
 * offers the element under the caret and its ancestors as candidates. getInformationHint computes
 * the chosen element's type with getTypeForDocumentation, then expands aliases and generics with
 * expandTypesForPresentation. It renders the result as type text followed, for union and
 * intersection types, by one line per member. The hint is HTML, so all type text is XML-escaped
 * before it is joined with the line-break markup.
 */
package com.intellij.lang.javascript.actions;

import com.intellij.lang.ExpressionTypeProvider;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSContextTypeEvaluator;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpectedTypeKind;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeDeclarationOwner;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSTypeEvaluator;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSRecursiveExpandTransformer;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.xml.util.XmlStringUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSShowTypeInfoAction extends ExpressionTypeProvider<PsiElement> {
  public static final String UNKNOWN_TYPE_TEXT = "<unknown type>";

  @Override
  public @NotNull String getInformationHint(@NotNull PsiElement element) {
    // The type is expanded once, and that same expanded type drives both the headline text and the
    // member list.
    JSType type = expandTypesForPresentation(getTypeForDocumentation(element));
    String presentableType = getNonEmptyPresentableType(type, (JSElement)element);
    // Only the headline is escaped here; the member string already holds its own escaped text plus
    // <br> markup, which must not be escaped again.
    return XmlStringUtil.escapeString(presentableType) + getEscapedMembersPresentation(type);
  }

  /**
   * Picks the type source by element kind: expressions use their expression type, parameters use
   * their declared type, and other type-declaration owners use their declared type, then the
   * evaluated element type. Any other element yields null.
   */
  public static @Nullable JSType getTypeForDocumentation(final @NotNull PsiElement element) {
    JSType type = null;
    if (element instanceof JSExpression) {
      type = JSResolveUtil.getExpressionJSType((JSExpression)element);
    }
    else if (element instanceof JSParameter) {
      type = ((JSParameter)element).getType();
      // Contextual inference runs only when the parameter has no type annotation at all; an
      // annotated parameter whose type is null stays null.
      if (type == null && ((JSParameter)element).getTypeElement() == null) {
        type = JSContextTypeEvaluator.getParameterType(
          (JSParameter)element,
          new JSEvaluateContext(element.getContainingFile()),
          JSExpectedTypeKind.CONTEXTUAL
        );
      }
    }
    else if (element instanceof JSTypeDeclarationOwner) {
      type = ((JSTypeDeclarationOwner)element).getType();
      if (type == null) {
        JSTypeEvaluationResult result = JSTypeEvaluator.getElementType(element);
        type = result != null ? result.getType() : null;
      }
    }
    // When the expression sits directly inside a call, the shown type is narrowed to the call's
    // signature.
    if (type != null && element instanceof JSExpression && element.getParent() instanceof JSCallExpression) {
      final JSCallExpression callExpression = (JSCallExpression)element.getParent();
      // The flag is true for new expressions, so constructor signatures are requested instead of
      // plain call signatures.
      final List<JSType> signatures =
        JSTypeUtils.getFunctionType(type, callExpression instanceof JSNewExpression, callExpression).collect(Collectors.toList());
      // With several signatures (overloads) or none, the unnarrowed type is kept. With exactly one
      // function signature, the call's generic arguments are applied to it.
      if (signatures.size() == 1) {
        final JSType callexpressionType = signatures.get(0);
        if (callexpressionType instanceof JSFunctionTypeImpl) {
          return TypeScriptGenericTypesEvaluator.applyTypeScriptGenericArguments(
            (JSFunctionTypeImpl)callexpressionType,
            callExpression
          );
        }
      }
    }
    return type;
  }

  @Override
  public @NotNull String getErrorHint() {
    return JSBundle.message("js.show.type.info.action.error");
  }

  @Override
  public @NotNull List<PsiElement> getExpressionsAt(@NotNull PsiElement elementAt) {
    // Walks from elementAt up through its parents, so candidates come innermost first.
    return SyntaxTraverser
      .psiApi().parents(elementAt)
      .filter((element) -> element instanceof JSExpression && (!(element instanceof JSFunctionExpression) || (JSPsiImplUtils.isArrowFunction((JSFunctionExpression)element)))
                           || element instanceof JSVariable).toList();
  }

  public static @NotNull String getNonEmptyPresentableType(@Nullable JSType type, @NotNull JSElement element) {
    // A missing type shows as "<unknown type>", except in TypeScript, where it is shown as the
    // text of the any type.
    if (type == null) {
      if (!DialectDetector.isTypeScript(element)) {
        return UNKNOWN_TYPE_TEXT;
      }
      type = JSAnyType.get(element, false);
    }
    return type.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
  }

  public static @NotNull String getEscapedMembersPresentation(@Nullable JSType type) {
    // Only union and intersection types get a member list; any other type, or one with no members,
    // contributes an empty string.
    if (!(type instanceof JSUnionOrIntersectionType)) return "";

    JSRecordType recordType = type.asRecordType();
    List<JSRecordType.TypeMember> members = recordType.getTypeMembers();
    if (members.isEmpty()) return "";

    // The anonymous subclass overrides getTypeText so the output is just a sequence of lines. Each
    // member is prefixed by a break and two non-breaking spaces and escaped on its own.
    JSRecordTypeImpl recordTypeToPrint =
      new JSRecordTypeImpl(recordType.getSource(), members) {
        @Override
        public @NotNull String getTypeText(final TypeTextFormat format) {
          StringBuilder builder = new StringBuilder();
          final String separator = getTypeSeparator();
          char quote = getQuote(format);
          for (TypeMember member : getTypeMembers()) {
            builder.append("<br>&nbsp;&nbsp;");
            StringBuilder s = new StringBuilder();
            member.appendMemberPresentation(format, s, separator, quote);
            builder.append(XmlStringUtil.escapeString(s.toString()));
          }
          return builder.toString();
        }
      };
    return recordTypeToPrint.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
  }

  public static @Nullable JSType expandTypesForPresentation(@Nullable JSType type) {
    // A null type stays null. Otherwise the valuable part of the type is taken and composites are
    // optimized before the recursive expansion.
    if (type == null) return null;
    type = JSCompositeTypeImpl.optimizeTypeIfComposite(JSTypeUtils.getValuableType(type));
    return type.transformTypeHierarchy(new JSRecursiveExpandTransformer() {
      @Override
      protected @NotNull JSType processExpanded(@NotNull JSType el) {
        // A type with a typedef alias is replaced by that alias, which is itself expanded
        // recursively.
        if (el instanceof JSTypeImpl) {
          @Nullable JSType alias = ((JSTypeImpl)el).getJSTypedef();
          if (alias != null) {
            return alias.transformTypeHierarchy(this);
          }
        }
        if (el instanceof JSGenericTypeImpl) {
          JSType type = ((JSGenericTypeImpl)el).getType();
          JSType transformed = type.transformTypeHierarchy(this);
          // If the generic's base type expands to a named type, the generic is kept as written.
          // Otherwise its type arguments are substituted and the result is expanded.
          if (transformed instanceof JSNamedType) {
            return el;
          }
          else {
            JSType substitute = el.substitute();
            // Returning the same instance ends the recursion; re-transforming an unchanged type
            // would loop forever.
            if (substitute == el) return el;
            return substitute.transformTypeHierarchy(this);
          }
        }
        else {
          JSType valuableType = JSTypeUtils.getValuableType(el, false);
          // The same identity check stops recursion once the valuable type no longer changes.
          if (valuableType == el) return el;
          return valuableType.transformTypeHierarchy(this);
        }
      }
    });
  }
}
