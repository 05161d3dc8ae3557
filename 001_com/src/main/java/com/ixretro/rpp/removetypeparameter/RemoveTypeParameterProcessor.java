/*
 * Implements a refactoring that deletes one type parameter from a class or method and repairs the
 * code that depended on it. findUsages is the entry point: it queues the removal of the
 * declaration, then the replacement of uses of the parameter that sit in type elements by its
 * first bound or Object, then the removal of the matching type argument from references to the
 * owner, then casts at outside method calls and field reads whose type involved the parameter.
 * Each step reads the shared typeParameter and adds FixableUsageInfo items that the base processor
 * later applies as fixes.
 */
package com.ixretro.rpp.removetypeparameter;

import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiJavaCodeReferenceElement;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.psi.PsiReferenceList;
import com.intellij.psi.PsiReferenceParameterList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.PsiTypeParameterList;
import com.intellij.psi.PsiTypeParameterListOwner;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.refactoring.RefactorJBundle;
import com.intellij.refactoring.psi.SearchUtils;
import com.intellij.refactoring.util.FixableUsageInfo;
import com.intellij.refactoring.util.FixableUsagesRefactoringProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.UsageViewDescriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class RemoveTypeParameterProcessor extends FixableUsagesRefactoringProcessor{

    /**
     * The parameter being removed; its owner (a class or a method) drives every search below.
     */
    private final PsiTypeParameter typeParameter;

    RemoveTypeParameterProcessor(PsiTypeParameter typeParameter, boolean f){
        super(typeParameter.getProject());
        this.typeParameter = typeParameter;
    }

    protected @NotNull UsageViewDescriptor createUsageViewDescriptor(@NotNull UsageInfo[] usageInfos){
        return new RemoveTypeParameterUsageViewDescriptor(typeParameter, usageInfos);
    }

    /**
     * The declaration removal is queued first, and the reference-based usages follow, each
     * collected while the parameter still exists so their types and indexes still resolve.
     */
    public void findUsages(@NotNull List<FixableUsageInfo> usages){
        usages.add(new RemoveTypeParameterDeclaration(typeParameter));
        addTypeReplacements(usages);
        addTypeParameterBindings(usages);
        addMethodUsages(usages);
        addFieldUsages(usages);
    }

    /**
     * A class owner contributes every one of its methods; any other owner is cast to PsiMethod, so
     * a non-class owner is expected to be the generic method itself.
     */
    private void addMethodUsages(List<FixableUsageInfo> usages){
        final PsiTypeParameterListOwner owner = typeParameter.getOwner();
        if(owner instanceof PsiClass) {
            final PsiClass aClass = (PsiClass) owner;
            final PsiMethod[] methods = aClass.getMethods();
            for(PsiMethod method : methods){
                addMethodUsage(method, usages);
            }
        } else{
            final PsiMethod method = (PsiMethod) owner;
            addMethodUsage(method, usages);
        }

    }

    /**
     * Adds a cast at each call whose result type depended on the parameter, so callers keep their
     * specific type once the return type is erased; for Box<String>.get() returning T, the call's
     * type String is recorded and later cast back.
     */
    private void addMethodUsage(PsiMethod method, List<FixableUsageInfo> usages){
        // Private instance methods, constructors, and methods whose return type does not mention
        // the parameter produce no casts.
        if(method.hasModifierProperty(PsiModifier.PRIVATE) && !method.hasModifierProperty(PsiModifier.STATIC)){
            return;
        }
        if(method.isConstructor()){
            return;
        }
        final PsiType returnType = method.getReturnType();
        if(returnType == null){
            return;
        }
        if(!referencesTypeParameter(returnType, typeParameter)){
            return;
        }
        final PsiClass containingClass = method.getContainingClass();
        final Iterable<PsiReference> references = SearchUtils.findAllReferences(method);
        for(PsiReference reference : references){
            final PsiElement methodReference = reference.getElement();
            final PsiElement methodCall = methodReference.getParent();
            if(methodCall instanceof PsiMethodCallExpression){
                final PsiMethodCallExpression methodCallExpression =
                        (PsiMethodCallExpression) methodCall;
                // Instance calls made from inside the declaring class are skipped, since there the
                // return type refers to the parameter itself; static method calls get casts
                // wherever they are.
                if(!method.hasModifierProperty(PsiModifier.STATIC) &&
                        PsiTreeUtil.isAncestor(containingClass, methodCallExpression, true)){
                    continue;
                }
                // The call's type is read now, before the parameter is removed, so it still holds
                // the caller's specialized type.
                final PsiType type = methodCallExpression.getType();
                usages.add(new CreateTypeCast(methodCallExpression, type));
            }
        }
    }

    private void addFieldUsages(List<FixableUsageInfo> usages){
        final PsiTypeParameterListOwner owner = typeParameter.getOwner();
        if(!(owner instanceof PsiClass)){
            return;
        }
        final PsiClass aClass = (PsiClass) owner;
        final PsiField[] fields = aClass.getFields();
        for(PsiField field : fields){
            addFieldUsage(field, usages);
        }
    }

    /**
     * Private fields are skipped, as are reads inside the declaring class and assignment targets,
     * since a cast expression cannot stand on the left of an assignment.
     */
    private void addFieldUsage(PsiField field, List<FixableUsageInfo> usages){
        if(field.hasModifierProperty(PsiModifier.PRIVATE)){
            return;
        }
        if(!referencesTypeParameter(field.getType(), typeParameter)){
            return;
        }
        final PsiClass containingClass = field.getContainingClass();
        final Iterable<PsiReference> references = SearchUtils.findAllReferences(field);
        for(PsiReference reference : references){
            final PsiElement fieldReference = reference.getElement();
            if(fieldReference instanceof PsiReferenceExpression){
                final PsiReferenceExpression referenceExpression =
                        (PsiReferenceExpression) fieldReference;
                if(PsiTreeUtil.isAncestor(containingClass, referenceExpression, true)){
                    continue;
                }
                if(PsiUtil.isOnAssignmentLeftHand(referenceExpression)){
                    continue;
                }
                final PsiType type = referenceExpression.getType();
                usages.add(new CreateTypeCast(referenceExpression, type));
            }
        }
    }

    /**
     * Walks array component types and type arguments recursively; for List<T>[] it strips the
     * array, then finds T among List's arguments and returns true. Any other kind of type, such as
     * a primitive or a wildcard, yields false.
     */
    private static boolean referencesTypeParameter(PsiType type,
                                                   PsiTypeParameter typeParameter){
        if(type instanceof PsiArrayType){
            final PsiArrayType arrayType = (PsiArrayType) type;
            final PsiType componentType = arrayType.getComponentType();
            return referencesTypeParameter(componentType, typeParameter);
        } else if(type instanceof PsiClassType){
            final PsiClassType classType = (PsiClassType) type;
            final PsiClass resolvedType = classType.resolve();
            if(typeParameter.equals(resolvedType)){
                return true;
            }
            final PsiType[] parameters = classType.getParameters();
            for(PsiType parameter : parameters){
                if(referencesTypeParameter(parameter, typeParameter)){
                    return true;
                }
            }
            return false;
        } else{
            return false;
        }
    }

    /**
     * Erases each use of the parameter to its first declared bound, or to java.lang.Object when it
     * has none: with <T extends Number & Comparable> a field of type T becomes Number. Only
     * references whose parent is a type element are replaced.
     */
    private void addTypeReplacements(List<FixableUsageInfo> usages){
        final PsiTypeParameterListOwner owner = typeParameter.getOwner();
        if(owner == null){
            return;
        }
        final SearchScope useScope = owner.getUseScope();
        // The search is limited to the owner's use scope, which is where references to the
        // parameter can appear.
        final Iterable<PsiReference> references = SearchUtils.findAllReferences(typeParameter, useScope);
        for(PsiReference reference : references){
            final PsiElement expression = reference.getElement();
            if(expression == null){
                continue;
            }
            final PsiElement parent = expression.getParent();
            if(parent instanceof PsiTypeElement){
                final PsiTypeElement typeElement = (PsiTypeElement) parent;
                final PsiReferenceList extendsList = typeParameter.getExtendsList();
                final PsiClassType[] superClassTypes = extendsList.getReferencedTypes();
                if(superClassTypes.length == 0){
                    usages.add(new ReplaceTypeReference(typeElement,
                            "java.lang.Object"));
                } else{
                    usages.add(new ReplaceTypeReference(typeElement,
                            superClassTypes[0].getCanonicalText()));
                }
            }
        }
    }

    /**
     * At each reference to the owner that carries explicit type arguments, the argument at the
     * removed parameter's position is queued for deletion: removing V (index 1) from Map<K, V>
     * turns Map<String, Integer> into Map<String>.
     */
    private void addTypeParameterBindings(List<FixableUsageInfo> usages){
        final PsiTypeParameterListOwner owner = typeParameter.getOwner();
        if(owner == null){
            return;
        }
        final PsiTypeParameterList list =
                owner.getTypeParameterList();
        // An owner that holds this parameter is expected to have a type parameter list.
        assert list != null;
        final int index = list.getTypeParameterIndex(typeParameter);
        final Iterable<PsiReference> references = SearchUtils.findAllReferences(owner);
        for(PsiReference reference : references){
            // Each reference to the owner is treated as a Java code reference, the form that
            // carries a type argument list.
            final PsiJavaCodeReferenceElement element =
                    (PsiJavaCodeReferenceElement) reference.getElement();
            final PsiReferenceParameterList parameterList = element.getParameterList();
            if(parameterList == null){
                continue;
            }
            final PsiTypeElement[] typeElements = parameterList.getTypeParameterElements();
            if(typeElements.length == 0){
                // raw reference. type specialization is impossible.
                continue;
            }
            usages.add(new RemoveTypeParameterBinding(element, index));
        }

    }

    /**
     * Picks the class or method message key by owner kind and fills it with the parameter's name
     * and the owner's name.
     */
    @NotNull
    protected String getCommandName(){
        final PsiTypeParameterListOwner owner = typeParameter.getOwner();
        final String name = typeParameter.getName();
        if(owner instanceof PsiClass){
            final PsiClass aClass = (PsiClass) owner;
            return RefactorJBundle.message("removed.type.parameter.from.class.command.name", name,
                    aClass.getName());
        } else{
            final PsiMethod method = (PsiMethod) owner;
            return RefactorJBundle.message("removed.type.parameter.from.method.command.name", name,
                    method.getName());
        }
    }
}
