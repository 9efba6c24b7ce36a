/*
 * Declares the logging calls Logger implements. Each level has four overloads that combine an
 * optional context and an optional throwable. log() takes the owning class and numeric level
 * explicitly, and print() emits an already formatted line. Logger also uses this interface as the
 * type of its listeners.
 */
package com.dralevia.sandship.runtime.logging;

public interface LoggerInterface {
    void error(String message, Throwable error);
    void error(String context, String message, Throwable error);
    void error(String message);
    void error(String context, String message);
    void warn(String message, Throwable error);
    void warn(String context, String message, Throwable error);
    void warn(String message);
    void warn(String context, String message);
    void info(String message, Throwable error);
    void info(String context, String message, Throwable error);
    void info(String message);
    void info(String context, String message);
    void debug(String message, Throwable error);
    void debug(String context, String message, Throwable error);
    void debug(String message);
    void debug(String context, String message);
    void trace(String message, Throwable error);
    void trace(String context, String message, Throwable error);
    void trace(String message);
    void trace(String context, String message);
    void log(Class responsibleClass, int level, String context, String message, Throwable error);
    void print(String parsed);
}
