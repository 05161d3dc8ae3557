/*
 * Checks the language-service queue against a protocol that logs each command it sends and answers
 * at once with the name upper-cased, or with an empty answer for silent. execute turns an answer
 * into a future result. executeWithCache also keeps the processed result of a cacheable command
 * and serves a repeat through processFromCache without sending. The tests expect empty answers to
 * stay uncached and progress to show the command name and then be cleared. A disposed queue should
 * send nothing and return null.
 */
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.integration.JSAnnotationError;
import com.intellij.lang.javascript.service.protocol.*;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class JSLanguageServiceQueueImplTest {
  /** A service that answers each command with its name upper-cased; "silent" gets no answer data. */
  private final List<String> mySent = new CopyOnWriteArrayList<>();
  /**
   * Logs the command, answers through the consumer before returning, and returns the command
   * itself as the cancellation token.
   */
  private final JSLanguageServiceProtocol myProtocol = new JSLanguageServiceProtocol() {
    @Override
    public Object sendCommand(JSLanguageServiceCommand command, JSLanguageServiceObject serviceObject, JSLanguageServiceAnswerConsumer consumer) {
      mySent.add(command.getCommand());
      // silent gets empty text, so its answer reports isEmpty true.
      if (consumer != null) consumer.consume(new Answer(command.getCommand().equals("silent") ? "" : command.getCommand().toUpperCase()));
      return command;
    }

    @Override
    public void cancelCommand(Object cancellationToken) {
    }
  };

  record Answer(String text) implements JSLanguageServiceAnswer {
    @Override
    public boolean isEmpty() {
      // An answer is empty exactly when its text is empty.
      return text.isEmpty();
    }
  }

  /**
   * Being a record, two commands with the same name are equal, so a second new
   * Command("quickinfo") matches the first.
   */
  record Command(String name) implements JSLanguageServiceCacheableCommand {
    @Override
    public String getCommand() {
      return name;
    }

    @Override
    public JSLanguageServiceObject toSerializableObject() {
      return new JSLanguageServiceObject() {
      };
    }
  }

  /**
   * Progress texts in the order reported.
   */
  private final List<String> myProgress = new ArrayList<>();
  private final JSLanguageServiceQueueImpl myQueue = new JSLanguageServiceQueueImpl(new Project(Path.of(".")), myProtocol, null, new JSLanguageServiceQueue.ServiceInfoReporter() {
    public String getServiceName() { return "test service"; }
    public void logError(String error) { }
    // A null text is stored as the string null, which is how the tests see progress being cleared.
    public synchronized void setProcess(String text) { myProgress.add(String.valueOf(text)); }
    public void logCurrentErrors(VirtualFile file, List<JSAnnotationError> errors) { }
  }, new JSLanguageServiceCacheData());

  /**
   * Fresh results pass the answer text through; cached ones are prefixed with cached, so the tests
   * can tell which path ran.
   */
  private final JSLanguageServiceCacheableCommandProcessor<String> myProcessor = new JSLanguageServiceCacheableCommandProcessor<>() {
    @Override
    public String process(JSLanguageServiceCacheableCommand command, JSLanguageServiceObject serviceObject, JSLanguageServiceAnswer answer) {
      return ((Answer)answer).text();
    }

    @Override
    public String processFromCache(JSLanguageServiceCacheableCommand command, String cachedValue) {
      return "cached " + cachedValue;
    }
  };

  @Test
  void commandsAreAnsweredAndCacheableOnesKept() throws Exception {
    // A plain execute sends types and yields the upper-cased answer.
    assertEquals("TYPES", myQueue.execute(new Command("types"), (object, answer) -> ((Answer)answer).text()).get(5, TimeUnit.SECONDS));
    assertEquals("QUICKINFO", myQueue.executeWithCache(new Command("quickinfo"), myProcessor).get(5, TimeUnit.SECONDS));
    // The repeat is served from the cache with the prefix, and mySent shows it was not sent again.
    assertEquals("cached QUICKINFO", myQueue.executeWithCache(new Command("quickinfo"), myProcessor).get(5, TimeUnit.SECONDS));
    assertEquals(List.of("types", "quickinfo"), mySent);
    // Each command sets its name as progress and then clears it; only the first four entries are
    // checked.
    assertEquals(List.of("types", "null", "quickinfo", "null"), myProgress.subList(0, 4));
  }

  @Test
  void emptyAnswersAreNotKeptAndAStoppedQueueSendsNothing() throws Exception {
    // An empty answer gives null and is not cached, so the second silent command is sent again.
    assertNull(myQueue.executeWithCache(new Command("silent"), myProcessor).get(5, TimeUnit.SECONDS));
    assertNull(myQueue.executeWithCache(new Command("silent"), myProcessor).get(5, TimeUnit.SECONDS));
    assertEquals(List.of("silent", "silent"), mySent);
    myQueue.dispose();
    // After dispose, execute returns null instead of a future and sends nothing.
    assertNull(myQueue.execute(new Command("types"), (object, answer) -> "never"));
    assertEquals(List.of("silent", "silent"), mySent);
  }
}
