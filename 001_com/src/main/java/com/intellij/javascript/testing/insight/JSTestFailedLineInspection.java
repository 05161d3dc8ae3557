/*
 * Marks JavaScript test and suite calls whose last recorded run failed or errored, and offers
 * quick fixes that run or debug them again. The visitor passes the callee expression of each call
 * in a JS file to visitCallMethodExpr. That method asks every registered test-structure builder
 * for its cached structure and finds the test or suite that encloses the callee. The element's
 * path becomes a location URL, which is looked up in the project's TestStateStorage. A failed or
 * errored state registers an error-styled problem with a debug fix and a run fix, and each fix
 * builds its run configuration from the element when it is created.
 */
package com.intellij.javascript.testing.insight;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.execution.Executor;
import com.intellij.execution.ExecutorRegistry;
import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.TestStateStorage;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.execution.runners.ExecutionUtil;
import com.intellij.execution.testframework.TestIconMapper;
import com.intellij.execution.testframework.sm.runner.states.TestStateInfo;
import com.intellij.javascript.testFramework.AbstractTestFileStructure;
import com.intellij.javascript.testFramework.AbstractTestFileStructureBuilder;
import com.intellij.javascript.testFramework.JsTestElementPath;
import com.intellij.javascript.testFramework.JsTestFileIndexingHandler;
import com.intellij.javascript.testFramework.util.EscapeUtils;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.UIUtil;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTestFailedLineInspection extends JSInspection {
  @NotNull
  @Override
  protected PsiElementVisitor createVisitor(@NotNull final ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    JSElementVisitor visitor = new JSElementVisitor() {
      @Override
      public void visitJSCallExpression(JSCallExpression callExpression) {
        JSExpression methodExpression = callExpression.getMethodExpression();

        // Calls without a callee, and calls in files that are not JSFile, are skipped but still
        // passed on to the default handling below.
        if (methodExpression != null) {
          final JSFile jsFile = ObjectUtils.tryCast(callExpression.getContainingFile(), JSFile.class);
          if (jsFile != null) {
            visitCallMethodExpr(methodExpression, jsFile, holder);
          }
        }
        super.visitJSCallExpression(callExpression);
      }
    };

    return visitor;
  }

  private static void visitCallMethodExpr(@NotNull JSExpression methodExpression, @NotNull JSFile jsFile, @NotNull ProblemsHolder holder) {
    // Each builder is checked on its own, so a callee is looked up in the structure of every
    // registered framework, not just the first one that knows the file.
    for (AbstractTestFileStructureBuilder<? extends AbstractTestFileStructure> fileStructureBuilder : JsTestFileIndexingHandler.getFileStructureBuilders()) {
      AbstractTestFileStructure structure = fileStructureBuilder.fetchCachedTestFileStructure(jsFile);
      // The lookup is by the callee's text range, and a null path means the callee is not the name
      // of a test or suite in this structure.
      JsTestElementPath path = structure.findTestElementPath(methodExpression.getTextRange());
      if (path != null) {
        TestStateStorage testStateStorage = TestStateStorage.getInstance(methodExpression.getProject());
        TestStateStorage.Record state = testStateStorage.getState(locationUrl(path, null));
        if (state == null) {
          String filePath = FileUtil.toSystemDependentName(methodExpression.getContainingFile().getVirtualFile().getPath());
          String url = locationUrl(path, filePath);
          state = testStateStorage.getState(url);
        }

        if (state != null) {
          TestStateInfo.Magnitude magnitude = TestIconMapper.getMagnitude(state.magnitude);
          // Only the error and failed magnitudes are reported, so passed, ignored or other
          // recorded states add nothing.
          if (magnitude == TestStateInfo.Magnitude.ERROR_INDEX || magnitude == TestStateInfo.Magnitude.FAILED_INDEX) {
            registerProblem(methodExpression, holder);
          }
        }
      }
    }
  }

  private static String locationUrl(@NotNull JsTestElementPath path, @Nullable String filePath) {
    String schema = path.getTestName() != null ? "test://" : "suite://";
    List<String> allNames = path.getAllNames();
    if (filePath != null) {
      allNames.add(0, filePath);
    }
    return schema + EscapeUtils.join(allNames, '.');
  }

  private static void registerProblem(@NotNull JSExpression callExpression, @NotNull ProblemsHolder holder) {
    // The debug fix comes before the run fix in the array.
    LocalQuickFix[] fixes = {
      new DebugFailedTestFix(callExpression),
      new RunActionFix(callExpression, DefaultRunExecutor.EXECUTOR_ID)
    };
    final InspectionManager inspectionManager = InspectionManager.getInstance(callExpression.getProject());
    ProblemDescriptor descriptor =
      inspectionManager.createProblemDescriptor(callExpression, "Test failed", holder.isOnTheFly(), fixes,
                                                ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
    // RUNTIME_ERROR text attributes replace the default colouring chosen from
    // GENERIC_ERROR_OR_WARNING.
    descriptor.setTextAttributes(CodeInsightColors.RUNTIME_ERROR);
    holder.registerProblem(descriptor);
  }

  /**
   * Behaves exactly like RunActionFix but resolves the debug executor instead of the run executor.
   */
  private static class DebugFailedTestFix extends RunActionFix {
    DebugFailedTestFix(PsiElement element) {
      super(element, DefaultDebugExecutor.EXECUTOR_ID);
    }
  }

  /**
   * Resolves the executor and the run configuration once, in the constructor, so the fix runs the
   * configuration that the element's context gave when the problem was registered.
   */
  private static class RunActionFix implements LocalQuickFix, Iconable {
    private final ConfigurationContext myContext;
    private final Executor myExecutor;

    private final RunnerAndConfigurationSettings myConfiguration;

    RunActionFix(PsiElement expression, String executorId) {
      myExecutor = ExecutorRegistry.getInstance().getExecutorById(executorId);
      myContext = new ConfigurationContext(expression);
      myConfiguration = myContext.getConfiguration();
    }

    @Nls(capitalization = Nls.Capitalization.Sentence)
    @NotNull
    @Override
    public String getFamilyName() {
      // The label is the executor's start-action text around the shortened configuration name,
      // with the mnemonic marker removed.
      String text = myExecutor.getStartActionText(ProgramRunnerUtil.shortenName(myConfiguration.getName(), 0));
      return UIUtil.removeMnemonic(text);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      // Runs the stored configuration with the stored executor, and the project and descriptor
      // arguments are not used.
      ExecutionUtil.runConfiguration(myConfiguration, myExecutor);
    }

    @Override
    public Icon getIcon(int flags) {
      return myExecutor.getIcon();
    }
  }
}
