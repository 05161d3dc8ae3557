/*
 * Finds an application server's library jars and reports them with a display name built from the
 * integration name and server version. getApplicationServerInfo runs a cancellable modal task. The
 * task asks the integration for library locations and walks them recursively, collecting every
 * file whose name ends in ".jar". It then opens each jar in turn and hands it to a
 * LibrariesSearch, which checks the jar for the class-file entries it still needs. The search
 * records which jar held each class, decides when it is done, and remembers a cancellation.
 */
package com.intellij.javaee.oss.server;

import com.intellij.javaee.appServerIntegrations.ApplicationServerHelper;
import com.intellij.javaee.appServerIntegrations.ApplicationServerInfo;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentData;
import com.intellij.javaee.appServerIntegrations.ApplicationServerPersistentDataEditor;
import com.intellij.javaee.appServerIntegrations.CantFindApplicationServerJarsException;
import com.intellij.javaee.oss.JavaeeBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Gives the server integration its settings editor, its empty persistent data and its library
 * lookup. All library lookup behaviour comes from the LibrariesSearch that createLibrariesSearch
 * returns.
 */
public class JavaeeServerHelper implements ApplicationServerHelper {

  private static final Logger LOG = Logger.getInstance(JavaeeServerHelper.class);
  private final JavaeeIntegration myIntegration;

  public JavaeeServerHelper(final JavaeeIntegration integration) {
    myIntegration = integration;
  }

  private JavaeeIntegration getIntegration() {
    return myIntegration;
  }

  @Override
  public ApplicationServerPersistentDataEditor createConfigurable() {
    return new JavaeePersistentDataEditor<>(getIntegration());
  }

  @Override
  public ApplicationServerPersistentData createPersistentDataEmptyInstance() {
    return new JavaeePersistentData();
  }

  /**
   * Subclasses override this to change which classes must be found and when the search counts as
   * done. By default only the javax servlet, JSP and EJB classes are required.
   */
  @NotNull
  protected LibrariesSearch createLibrariesSearch() {
    return new BeforeJakartaSearch(getIntegration());
  }

  @Override
  public ApplicationServerInfo getApplicationServerInfo(final ApplicationServerPersistentData data) throws CantFindApplicationServerJarsException {
    final LibrariesSearch search = createLibrariesSearch();
    new Task.Modal(null, JavaeeBundle.getText("ServerHelper.libraries.title"), true) {
      @Override
      public void run(@NotNull final ProgressIndicator indicator) {
        searchForLibraries(search, (JavaeePersistentData)data, indicator);
      }
    }.queue();

    // There are three outcomes. A cancelled search returns an empty library array without an
    // error. A search that is not done and not cancelled throws. Only a done search returns its
    // jars. An empty HOME returns early without setting the cancelled flag, so the outcome then
    // rests on isDone alone.
    if (!search.isCancelled() && !search.isDone()) {
      throw new CantFindApplicationServerJarsException(JavaeeBundle.getText("ServerHelper.libraries.error"));
    }

    final JavaeeIntegration integration = getIntegration();
    final String serverVersion = integration.getServerVersionSilently((JavaeePersistentData)data);
    // The integration name and the version are joined with one space, so "N" and "9.0" give "N
    // 9.0".
    final String name = StringUtil.join(Arrays.asList(integration.getName(), serverVersion), " ");
    return new ApplicationServerInfo(search.isCancelled() ? ArrayUtil.EMPTY_FILE_ARRAY : search.getFoundLibraries(), name);
  }

  private void searchForLibraries(final LibrariesSearch search, final JavaeePersistentData persistentData, final ProgressIndicator indicator) {
    LOG.debug("getLibraries: search started: " + persistentData.HOME);
    if (StringUtil.isEmpty(persistentData.HOME)) {
      return;
    }

    // The number of candidates is unknown while directories are being walked, so progress stays
    // indeterminate until the list is built.
    indicator.setIndeterminate(true);
    final List<File> candidates = getCandidates(persistentData, indicator);
    LOG.debug("getLibraries: candidates : " + candidates.size());
    indicator.setIndeterminate(false);

    int i = 0;
    for (final File file : candidates) {
      if (LOG.isDebugEnabled()) LOG.debug("visiting: #" + i + ": " + file.getAbsolutePath() + ", to find: " + search.debugRemainingToFind());
      // Completion is checked before each jar is opened, so the loop stops at the first jar after
      // all required classes have turned up.
      if (search.isDone()) {
        LOG.debug("everything found");
        break;
      }
      if (indicator.isCanceled()) {
        LOG.debug("cancelled");
        search.setCancelled();
        break;
      }
      indicator.setText(file.getAbsolutePath());
      // This is the share of jars already visited. At the 4th of 12 jars, i is 3 and the fraction
      // is 0.25. The loop body only runs when candidates is non-empty, so the size is never zero
      // here.
      indicator.setFraction(((double)i) / candidates.size());

      // The zip is closed as soon as it has been fed. A ".jar" file that is not a valid archive
      // raises ZipException and is logged and skipped, and so is any other I/O failure.
      try (ZipFile zipFile = new ZipFile(file)) {
        search.feedLibrary(file, zipFile);
      }
      catch (ZipException e) {
        LOG.debug("getLibraries: ZipException at: " + file + ": " + e.getMessage());
      }
      catch (IOException e) {
        LOG.debug("getLibraries: Failed at: " + file, e);
      }
      i++;
    }
  }

  /**
   * One visited set is shared across all locations, so a directory reachable from several roots is
   * only walked once. Cancellation is checked before each root and again inside the recursion.
   */
  private List<File> getCandidates(final JavaeePersistentData persistentData, final ProgressIndicator indicator) {
    final List<File> locations = new ArrayList<>();
    final List<File> candidates = new ArrayList<>();
    final Set<File> visited = new HashSet<>();
    getIntegration().addLibraryLocations(persistentData, locations);
    for (File file : locations) {
      if (indicator.isCanceled()) break;
      getCandidates(file, candidates, visited, indicator);
    }
    return candidates;
  }

  private static void getCandidates(File base, List<File> candidates, final Set<File> visited, final ProgressIndicator indicator) {
    // visited.add returns false for a directory already seen, which stops repeat walks and loops.
    // A file passed as base is neither walked nor collected.
    if (base.isDirectory() && visited.add(base) && !indicator.isCanceled()) {
      File[] children = base.listFiles();
      // listFiles returns null when the directory cannot be read, and that directory is then
      // skipped.
      if (children == null) return;
      for (File file : children) {
        if (file.isDirectory()) {
          getCandidates(file, candidates, visited, indicator);
        }
        else if (file.getName().endsWith(".jar")) {
          candidates.add(file);
        }
      }
    }
  }

  /**
   * Tracks the classes still to find and the jar where each found class was seen. feedLibrary
   * moves an entry from the first map to the second, so the remaining set only ever shrinks.
   */
  public static abstract class LibrariesSearch {

    private final JavaeeIntegration myIntegration;
    /**
     * The keys are dotted class names and the values are their entry paths inside a jar.
     */
    private final Map<String, String> myClassToZipEntry;
    private final Map<String, File> myFoundLibraries;
    private boolean myIsCancelled;

    public abstract boolean isDone();

    protected LibrariesSearch(@NotNull final JavaeeIntegration integration) {
      myFoundLibraries = new HashMap<>();
      myIntegration = integration;
      myClassToZipEntry = new HashMap<>();
    }

    protected void addClassToFind(final String clazz) {
      myClassToZipEntry.put(clazz, toZipEntry(clazz));
    }

    public final boolean isCancelled() {
      return myIsCancelled;
    }

    public final void setCancelled() {
      myIsCancelled = true;
    }

    /**
     * Each class is attributed to the first fed jar that holds it, because a found class is
     * removed through the iterator and never checked again. A getEntry call on a closed zip throws
     * IllegalStateException, which is rethrown here as IOException so the caller logs it like any
     * other failed jar.
     */
    public final void feedLibrary(@NotNull final File library, @NotNull final ZipFile asZip) throws IOException {
      for (Iterator<Map.Entry<String, String>> i = myClassToZipEntry.entrySet().iterator(); i.hasNext();) {
        final Map.Entry<String, String> next = i.next();
        final String nextClass = next.getKey();
        final String nextZipEntryName = next.getValue();
        final ZipEntry zipEntry;
        try {
          zipEntry = asZip.getEntry(nextZipEntryName);
        }
        catch (IllegalStateException e) {
          throw new IOException("Zip closed: " + asZip, e);
        }
        if (zipEntry != null) {
          LOG.debug("found: " + nextClass + " in : " + library.getAbsolutePath());
          myFoundLibraries.put(nextClass, library);
          i.remove();
        }
      }

    }

    protected final JavaeeIntegration getIntegration() {
      return myIntegration;
    }

    protected final Map<String, File> getFoundLibrariesMap() {
      return myFoundLibraries;
    }

    /**
     * This is a live view of the entries not yet found, and it empties as classes are located.
     */
    protected Collection<String> remainingZipEntries() {
      return myClassToZipEntry.values();
    }

    public final String debugRemainingToFind() {
      return String.valueOf(myClassToZipEntry.size());
    }

    /**
     * Maps a class name to its entry path, for example "javax.servlet.Servlet" becomes
     * "javax/servlet/Servlet.class".
     */
    public static String toZipEntry(@NotNull final String className) {
      return className.replace('.', '/') + ".class";
    }

    /**
     * A jar holding several required classes appears only once. The order follows the
     * found-library map's iteration, not the order the jars were scanned.
     */
    public File[] getFoundLibraries() {
      final Set<File> withoutDuplicates = new LinkedHashSet<>(getFoundLibrariesMap().values());
      return withoutDuplicates.toArray(ArrayUtil.EMPTY_FILE_ARRAY);
    }

  }

  /**
   * @deprecated looks only for the javax servlet, JSP and EJB APIs
   */
  @Deprecated
  protected static class BeforeJakartaSearch extends LibrariesSearch {

    public BeforeJakartaSearch(@NotNull final JavaeeIntegration integration) {
      super(integration);
      addClassToFind("javax.servlet.Servlet");
      addClassToFind("javax.servlet.jsp.JspPage");
      addClassToFind("javax.ejb.EntityBean");
    }

    @Override
    public boolean isDone() {
      // Leaves the decision to the integration, giving it the entries still missing and the
      // class-to-entry converter.
      return getIntegration().allLibrariesFound(remainingZipEntries(), className -> toZipEntry(className));
    }

  }

  /**
   * Accepts either the "javax" or the "jakarta" variant of the servlet and JSP APIs; the EJB API is only required on request.
   */
  public static class JakartaAwareSearch extends LibrariesSearch {

    /**
     * Finding either name satisfies the servlet group. Both names are still searched for until
     * each is found, so jars for both variants may end up in the result.
     */
    @NonNls private static final String[] SERVLET_API = { "javax.servlet.Servlet", "jakarta.servlet.Servlet" };
    @NonNls private static final String[] JSP_API = { "javax.servlet.jsp.JspPage", "jakarta.servlet.jsp.JspPage" };

    private final boolean myRequireEjb;

    public JakartaAwareSearch(@NotNull final JavaeeIntegration integration, final boolean requireEJB) {
      super(integration);
      myRequireEjb = requireEJB;
      addClassGroupToFind(JSP_API);
      addClassGroupToFind(SERVLET_API);
      if (requireEJB) addClassToFind("javax.ejb.EntityBean");
    }

    /**
     * Every alternative is queued as its own class to find. Only isDone treats them as a group.
     */
    private void addClassGroupToFind(@NotNull String... alternatives) {
      for (String next : alternatives) {
        addClassToFind(next);
      }
    }

    private boolean foundClassFromGroup(@NotNull String... alternatives) {
      for (String next : alternatives) {
        if (foundClass(next)) {
          return true;
        }
      }
      return false;
    }

    private boolean foundClass(@NotNull final String clazz) {
      return getFoundLibrariesMap().containsKey(clazz);
    }

    protected boolean foundEjb() {
      return foundClass("javax.ejb.EntityBean");
    }

    protected boolean foundServletApi() {
      return foundClassFromGroup(SERVLET_API);
    }

    protected boolean foundJspApi() {
      return foundClassFromGroup(JSP_API);
    }

    @Override
    public boolean isDone() {
      // With JSP found as "jakarta.servlet.jsp.JspPage", servlet found as "javax.servlet.Servlet"
      // and requireEJB false, the search is done even though EntityBean was never searched for.
      return foundJspApi() && foundServletApi() && (!myRequireEjb || foundEjb());
    }

  }
}
