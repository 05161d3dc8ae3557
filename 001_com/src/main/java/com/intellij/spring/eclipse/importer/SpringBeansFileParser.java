/*
 * Turns the XML of a .springBeans file into ConfigSet objects that each hold a name, config paths
 * and profiles. parse reads the stream once and requires a beansProjectDescription root, a version
 * element equal to "1", and both configs and configSets elements. The first failed check records
 * one error and stops parsing. Any exception while loading or walking the XML is logged and
 * recorded as an error instead of thrown, so callers read getErrors after parse.
 */
package com.intellij.spring.eclipse.importer;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.util.SmartList;

import java.io.InputStream;
import java.util.List;

import org.jdom.Element;

class SpringBeansFileParser {
  private static final String VERSION_VALUE = "1";

  private final InputStream myInputStream;
  /**
   * Filled only by parse; sets added before an exception remain here.
   */
  private final List<ConfigSet> myConfigSets = new SmartList<>();
  private final List<String> myErrors = new SmartList<>();

  SpringBeansFileParser(final InputStream inputStream) {
    myInputStream = inputStream;
  }

  List<String> getErrors() {
    return myErrors;
  }

  List<ConfigSet> getConfigSets() {
    return myConfigSets;
  }

  void parse() {
    try {
      final Element rootElement = JDOMUtil.load(myInputStream);
      final String rootName = rootElement.getName();
      if (!"beansProjectDescription".equals(rootName)) {
        myErrors.add("Wrong root tag " + rootName);
        return;
      }
      final Element version = rootElement.getChild("version");
      if (version == null) {
        myErrors.add("Missing version information");
        return;
      }
      if (!VERSION_VALUE.equals(version.getText())) {
        myErrors.add("Unsupported version '" + version.getText() + "'");
        return;
      }

      // The top-level configs element is only checked for presence, and config paths come from
      // each set's own configs child.
      final Element configs = rootElement.getChild("configs");
      if (configs == null) {
        myErrors.add("No configs found");
        return;
      }
      final Element configSysElement = rootElement.getChild("configSets");
      if (configSysElement == null) {
        myErrors.add("No config sets found");
        return;
      }

      for (Element set : configSysElement.getChildren("configSet")) {
        final Element setConfigs = set.getChild("configs");
        // A set is skipped without any error when it lacks a configs child, has no config entries
        // or has no name element.
        if (setConfigs == null) {
          continue;
        }
        final List<Element> configChildren = setConfigs.getChildren("config");
        if (configChildren.isEmpty()) {
          continue;
        }
        final Element nameElement = set.getChild("name");
        if (nameElement == null) {
          continue;
        }
        final ConfigSet configSet = new ConfigSet(nameElement.getText());
        for (Element child : configChildren) {
          // Each path is kept as written; prefixes such as "java:" are interpreted by the
          // importer.
          configSet.addConfig(child.getText());
        }
        final Element profilesElement = set.getChild("profiles");
        if (profilesElement != null) {
          for (Element profileElement : profilesElement.getChildren("profile")) {
            configSet.addProfile(profileElement.getText());
          }
        }
        myConfigSets.add(configSet);
      }
    }
    catch (Exception e) {
      final Logger logger = Logger.getInstance("#com.intellij.spring.eclipse.importer.SpringBeansFileParser");
      logger.info("jdom failed with", e);
      myErrors.add("Error parsing: " + e.getMessage());
    }
  }

  /**
   * Mutable holder filled by parse; its lists keep the document order of the config and profile
   * elements.
   */
  static class ConfigSet {
    private final String myName;
    private final List<String> myConfigs = new SmartList<>();
    private final List<String> myProfiles = new SmartList<>();

    private ConfigSet(String name) {
      myName = name;
    }

    public void addConfig(String config) {
      myConfigs.add(config);
    }

    public void addProfile(String profile) {
      myProfiles.add(profile);
    }

    public String getName() {
      return myName;
    }

    public List<String> getConfigs() {
      return myConfigs;
    }

    public List<String> getProfiles() {
      return myProfiles;
    }
  }
}
