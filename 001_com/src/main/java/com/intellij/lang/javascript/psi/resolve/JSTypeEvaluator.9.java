package com.intellij.lang.javascript.psi.resolve;

public class JSTypeEvaluator {


  /**
   * Always throws and never returns normally. The index i picks the message. Indices in the
   * return-value set (50, 54, 56, 71, 76, 93, 96-104, 110, 116-119, 124) raise
   * IllegalStateException, and every other index raises IllegalArgumentException.
   */
  private static void $$$reportNull$$$0(int i) {
    String str;
    boolean isArgumentError = true;
    // This index set is written out again at 11 and 652, and matches the case lists at 137-157,
    // 263-307 and 400-420. Adding or moving an index in one place without the others mismatches
    // the template and the argument count.
    str = (i == 50 || i == 54 || i == 56 || i == 71 || i == 76 || i == 110 || i == 116 || i == 117 || i == 118 || i == 119 || i == 93 || i == 124 || i == 96 || i == 97 || i == 98 || i == 99 || i == 100 || i == 101 || i == 102 || i == 103 || i == 104) ? "@NotNull method %s.%s must not return null" : "Argument for @NotNull parameter '%s' of %s.%s must not be null";
    // The return template has two %s slots (class, method) and the argument template has three
    // (parameter, class, method). The array length has to equal the slot count so every slot is
    // filled.
    Object[] objArr = new Object[(i == 50 || i == 54 || i == 56 || i == 71 || i == 76 || i == 110 || i == 116 || i == 117 || i == 118 || i == 119 || i == 93 || i == 124 || i == 96 || i == 97 || i == 98 || i == 99 || i == 100 || i == 101 || i == 102 || i == 103 || i == 104) ? 2 : 3];
    // Slot 0 holds the parameter name for argument errors. For return errors it holds the class
    // path instead.
    switch (i) {
      case 1:
      case 3:
      case 5:
      case 8:
        objArr[0] = "expr";
        break;
      case 2:
      case 6:
      case 9:
      case 12:
      case 16:
      case 157:
        objArr[0] = "targetFile";
        break;
      case 4:
      case 7:
      case 10:
      case 13:
      case 17:
      case 158:
        objArr[0] = "typeProcessor";
        break;
      case 11:
      case 15:
      case 19:
      case 23:
      case 36:
      case 37:
      case 57:
      case 59:
      case 126:
      case 129:
      case 131:
      case 133:
      case 147:
      case 148:
      case 151:
      case 159:
        objArr[0] = "place";
        break;
      case 14:
      case 18:
      case 21:
      case 22:
      case 24:
      case 87:
      case 92:
      case 95:
      case 125:
      case 128:
      case 130:
      case 156:
        objArr[0] = "element";
        break;
      case 20:
      case 55:
      case 74:
      case 88:
      case 140:
        objArr[0] = "expression";
        break;
      case 25:
      case 29:
      case 34:
      case 69:
      case 152:
      case 154:
        objArr[0] = "context";
        break;
      case 26:
      case 27:
      case 31:
      case 80:
        objArr[0] = "type";
        break;
      case 28:
        objArr[0] = "_type";
        break;
      case 30:
      case 35:
      case 70:
      case 153:
      case 155:
        objArr[0] = "processor";
        break;
      case 32:
      case 33:
        objArr[0] = "namespace";
        break;
      case 38:
        objArr[0] = "binaryExpression";
        break;
      case 39:
      case 41:
      case 43:
      case 44:
      case 105:
      case 106:
      case 107:
      case 109:
      case 111:
        objArr[0] = "rawqualifier";
        break;
      case 40:
        objArr[0] = "sign";
        break;
      case 42:
        objArr[0] = "importCall";
        break;
      case 45:
      case 89:
        objArr[0] = "jsClass";
        break;
      case 46:
      case 47:
        objArr[0] = "staticOrInstance";
        break;
      case 48:
      case 108:
        objArr[0] = "name";
        break;
      case 49:
        objArr[0] = "typeSource";
        break;
      case 50:
      case 54:
      case 56:
      case 71:
      case 76:
      case 93:
      case 96:
      case 97:
      case 98:
      case 99:
      case 100:
      case 101:
      case 102:
      case 103:
      case 104:
      case 110:
      case 116:
      case 117:
      case 118:
      case 119:
      case 124:
        objArr[0] = "com/intellij/lang/javascript/psi/resolve/JSTypeEvaluator";
        break;
      case 51:
        objArr[0] = "thisQualifier";
        break;
      case 52:
      case 149:
      case 150:
        objArr[0] = "rawQualifier";
        break;
      case 53:
        objArr[0] = "expressions";
        break;
      case 58:
      case 60:
      case 61:
      case 64:
      case 145:
        objArr[0] = "callExpression";
        break;
      case 62:
        objArr[0] = "methodExpression";
        break;
      case 63:
      case 65:
      case 146:
        objArr[0] = "invoked";
        break;
      case 66:
      case 67:
        objArr[0] = "jsFile";
        break;
      case 68:
      case 115:
        objArr[0] = "source";
        break;
      case 72:
      case 73:
      case 141:
      case 142:
      case 143:
      case 144:
        objArr[0] = "function";
        break;
      case 75:
      case 114:
        objArr[0] = "qualifier";
        break;
      case 77:
        objArr[0] = "resolveResults";
        break;
      case 78:
      case 90:
      case 94:
      case 123:
        objArr[0] = "resolveResult";
        break;
      case 79:
      case 81:
        objArr[0] = "jsVariable";
        break;
      case 82:
        objArr[0] = "namedElement";
        break;
      case 83:
        objArr[0] = "destructuringContainer";
        break;
      case 84:
        objArr[0] = "parameter";
        break;
      case 85:
        objArr[0] = "amdModuleReference";
        break;
      case 86:
      case 134:
      case 135:
      case 137:
        objArr[0] = "resolve";
        break;
      case 91:
      case 120:
      case 121:
      case 136:
        objArr[0] = "property";
        break;
      case 112:
        objArr[0] = "jsExpression";
        break;
      case 113:
      case 138:
      case 139:
        objArr[0] = "localQualifier";
        break;
      case 122:
        objArr[0] = "psiElement";
        break;
      case 127:
      case 132:
        objArr[0] = "runnable";
        break;
      // Any index not listed, such as 0 or a value past 159, reports the parameter as "target".
      default:
        objArr[0] = "target";
        break;
    }
    // Slot 1 holds the method name for return errors. For all other indices it holds the class
    // path.
    switch (i) {
      case 50:
        objArr[1] = "createTypeForThisExpression";
        break;
      case 54:
        objArr[1] = "getArrayTypeFromExpressions";
        break;
      case 56:
        objArr[1] = "createNullType";
        break;
      case 71:
        objArr[1] = "getEvaluationContext";
        break;
      case 76:
        objArr[1] = "getResolveResultsFromQualifier";
        break;
      case 93:
        objArr[1] = "getNamespaceFromQualifiedNamedElement";
        break;
      case 96:
      case 97:
      case 98:
      case 99:
        objArr[1] = "getComponentTypeFromArrayExpression";
        break;
      case 100:
        objArr[1] = "getComponentTypeFromProcessor";
        break;
      case 101:
      case 102:
      case 103:
      case 104:
        objArr[1] = "getComponentTypeWithExpandingComposite";
        break;
      case 110:
        objArr[1] = "createConstantNamedType";
        break;
      case 116:
      case 117:
      case 118:
      case 119:
        objArr[1] = "getObjectLiteralType";
        break;
      case 124:
        objArr[1] = "getContextualExpectedTypeKind";
        break;
      default:
        // Argument errors put the class path here so that the message reads "of <class>.<method>".
        objArr[1] = "com/intellij/lang/javascript/psi/resolve/JSTypeEvaluator";
        break;
    }
    // Slot 2 holds the method name, and only argument errors use it. The return indices break
    // without writing, because their array has only two elements and a write would throw
    // ArrayIndexOutOfBoundsException.
    switch (i) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 36:
        objArr[2] = "evaluateTypes";
        break;
      case 12:
      case 13:
      case 14:
      case 15:
        objArr[2] = "evaluateExpressionOrElementTypes";
        break;
      case 16:
      case 17:
      case 18:
      case 19:
        objArr[2] = "doEvaluateExpressionOrElementTypes";
        break;
      case 20:
        objArr[2] = "getExpressionType";
        break;
      case 21:
      case 22:
      case 23:
        objArr[2] = "getElementType";
        break;
      case 24:
        objArr[2] = "addTypeEvaluationResultElement";
        break;
      case 25:
        objArr[2] = "getGuardedTypeByEvaluateContext";
        break;
      case 26:
        objArr[2] = "doAddType";
        break;
      case 27:
        objArr[2] = "addEvaluableOnlyType";
        break;
      case 28:
      case 29:
      case 30:
        objArr[2] = "applyContextAndProcess";
        break;
      case 31:
        objArr[2] = "addType";
        break;
      case 32:
        objArr[2] = "addNamespace";
        break;
      case 33:
      case 34:
      case 35:
        objArr[2] = "applyContextAndProcessNamespace";
        break;
      case 37:
        objArr[2] = "doEvaluateTypes";
        break;
      case 38:
        objArr[2] = "evaluatePlusType";
        break;
      case 39:
      case 40:
        objArr[2] = "evaluateAndOrOrType";
        break;
      case 41:
        objArr[2] = "getIndexedPropertyAccessType";
        break;
      case 42:
        objArr[2] = "addTypeFromImportCall";
        break;
      case 43:
      case 44:
      case 45:
      case 46:
        objArr[2] = "processThisQualifierExpression";
        break;
      case 47:
      case 48:
      case 49:
        objArr[2] = "createTypeForThisExpression";
        break;
      case 50:
      case 54:
      case 56:
      case 71:
      case 76:
      case 93:
      case 96:
      case 97:
      case 98:
      case 99:
      case 100:
      case 101:
      case 102:
      case 103:
      case 104:
      case 110:
      case 116:
      case 117:
      case 118:
      case 119:
      case 124:
        break;
      case 51:
        objArr[2] = "processThisQualifierInExecutionScope";
        break;
      case 52:
      case 53:
        objArr[2] = "getArrayTypeFromExpressions";
        break;
      case 55:
        objArr[2] = "getArrayElementTypeFromSpread";
        break;
      case 57:
        objArr[2] = "evaluateNewExpressionTypes";
        break;
      case 58:
      case 59:
        objArr[2] = "evaluateCallExpressionTypes";
        break;
      case 60:
        objArr[2] = "addTypeFromGclRequireCall";
        break;
      case 61:
        objArr[2] = "processRequireMethodCall";
        break;
      case 62:
      case 63:
        objArr[2] = "processApplyOrCallMethodCall";
        break;
      case 64:
      case 65:
        objArr[2] = "processCreateMethodCall";
        break;
      case 66:
      case 67:
        objArr[2] = "addTypeFromModuleFile";
        break;
      case 68:
      case 69:
      case 70:
        objArr[2] = "addDefaultExportNamespaces";
        break;
      case 72:
        objArr[2] = "processFunction";
        break;
      case 73:
        objArr[2] = "getTypeFromConstructorName";
        break;
      case 74:
        objArr[2] = "processRefExpr";
        break;
      case 75:
        objArr[2] = "getResolveResultsFromQualifier";
        break;
      case 77:
        objArr[2] = "shouldSkipProcessing";
        break;
      case 78:
        objArr[2] = "addTypeFromResolveResult";
        break;
      case 79:
        objArr[2] = "addTypeFromVariableResolveResult";
        break;
      case 80:
      case 81:
        objArr[2] = "modifyTypeForEnumType";
        break;
      case 82:
        objArr[2] = "getTypeFromTypeGuard";
        break;
      case 83:
        objArr[2] = "evaluateDestructuringContainer";
        break;
      case 84:
        objArr[2] = "addTypeFromAmdModuleReference";
        break;
      case 85:
      case 86:
        objArr[2] = "addTypeFromAmdModule";
        break;
      case 87:
        objArr[2] = "isFromCurrentFile";
        break;
      case 88:
        objArr[2] = "evaluateCachedTypes";
        break;
      case 89:
        objArr[2] = "processInstanceContextForClass";
        break;
      case 90:
        objArr[2] = "addTypeFromImplicitElementResolveResult";
        break;
      case 91:
        objArr[2] = "addTypeFromProperty";
        break;
      case 92:
        objArr[2] = "getNamespaceFromQualifiedNamedElement";
        break;
      case 94:
        objArr[2] = "addTypeFromClassCandidate";
        break;
      case 95:
        objArr[2] = "addLoopVariable";
        break;
      case 105:
        objArr[2] = "addTypeFromLiteralExpression";
        break;
      case 106:
        objArr[2] = "getTypeFromConstant";
        break;
      case 107:
        objArr[2] = "isBigIntLiteral";
        break;
      case 108:
      case 109:
        objArr[2] = "createConstantNamedType";
        break;
      case 111:
        objArr[2] = "detectTypeByExpression";
        break;
      case 112:
        objArr[2] = "getConstantLiteralText";
        break;
      case 113:
      case 114:
        objArr[2] = "addAdditionalTypes";
        break;
      case 115:
        objArr[2] = "addJQueryType";
        break;
      case 120:
        objArr[2] = "getTypeMemberFromSimplePropertyValue";
        break;
      case 121:
        objArr[2] = "modifyTypeIfAccessor";
        break;
      case 122:
        objArr[2] = "addTypeFromDefExpr";
        break;
      case 123:
        objArr[2] = "tryAddTypeFromInitializerReference";
        break;
      case 125:
      case 126:
      case 127:
        objArr[2] = "processItem";
        break;
      case 128:
      case 129:
        objArr[2] = "canProcessWithEvaluationGuard";
        break;
      case 130:
      case 131:
      case 132:
        objArr[2] = "processWithEvaluationGuard";
        break;
      case 133:
        objArr[2] = "getExpressionTypeWithGuard";
        break;
      case 134:
        objArr[2] = "applyContextAndProcessResolvedElement";
        break;
      case 135:
      case 136:
        objArr[2] = "applyDestructuringPropertyAndProcessResolvedElement";
        break;
      case 137:
        // The lambda$...$N entries are reported verbatim. They must stay consistent with the
        // parameter names given for the same indices in the first switch.
        objArr[2] = "lambda$applyContextAndProcessResolvedElement$44";
        break;
      case 138:
        objArr[2] = "lambda$addAdditionalTypes$39";
        break;
      case 139:
        objArr[2] = "lambda$addAdditionalTypes$38";
        break;
      case 140:
        objArr[2] = "lambda$processRefExpr$29";
        break;
      case 141:
        objArr[2] = "lambda$processFunction$26";
        break;
      case 142:
        objArr[2] = "lambda$processFunction$24";
        break;
      case 143:
        objArr[2] = "lambda$processFunction$23";
        break;
      case 144:
        objArr[2] = "lambda$processFunction$22";
        break;
      case 145:
        objArr[2] = "lambda$processCreateMethodCall$20";
        break;
      case 146:
        objArr[2] = "lambda$processApplyOrCallMethodCall$19";
        break;
      case 147:
        objArr[2] = "lambda$evaluateCallExpressionTypes$18";
        break;
      case 148:
        objArr[2] = "lambda$evaluateNewExpressionTypes$16";
        break;
      case 149:
        objArr[2] = "lambda$getArrayTypeFromExpressions$15";
        break;
      case 150:
        objArr[2] = "lambda$null$14";
        break;
      case 151:
        objArr[2] = "lambda$evaluateTypes$12";
        break;
      case 152:
      case 153:
        objArr[2] = "lambda$applyContextAndProcess$11";
        break;
      case 154:
      case 155:
        objArr[2] = "lambda$applyContextAndProcess$10";
        break;
      case 156:
        objArr[2] = "lambda$getElementType$2";
        break;
      case 157:
      case 158:
      case 159:
        objArr[2] = "lambda$evaluateExpressionOrElementTypes$1";
        break;
      // Unlisted indices land here. Indices 0, 1 and 2 report "target", "expr" and "targetFile"
      // against forceEvaluateType.
      default:
        objArr[2] = "forceEvaluateType";
        break;
    }
    // For example, i = 20 gives "Argument for @NotNull parameter 'expression' of
    // com/intellij/lang/javascript/psi/resolve/JSTypeEvaluator.getExpressionType must not be
    // null". i = 50 gives "@NotNull method
    // com/intellij/lang/javascript/psi/resolve/JSTypeEvaluator.createTypeForThisExpression must
    // not return null". The class path keeps its slashes.
    String format = String.format(str, objArr);
    // This is the same set as at 10 and 11. Only here does it decide the exception type, so it
    // must agree with the template choice.
    if (i == 50 || i == 54 || i == 56 || i == 71 || i == 76 || i == 110 || i == 116 || i == 117 || i == 118 || i == 119 || i == 93 || i == 124 || i == 96 || i == 97 || i == 98 || i == 99 || i == 100 || i == 101 || i == 102 || i == 103 || i == 104) {
      isArgumentError = false;
    }
    if (isArgumentError) {
      // A null argument is reported as IllegalArgumentException.
      throw new IllegalArgumentException(format);
    }
    // A null return value is reported as IllegalStateException. Because nothing follows, the
    // method can only exit by throwing.
    throw new IllegalStateException(format);
  }
}
