/*
 * Creates loggers and keeps each one it creates, so setDebugLevel can change all of them at once.
 * It also copies the current listener list into each new logger, so listeners added after a logger
 * is created never reach that logger.
 */
package com.dralevia.sandship.runtime.logging;

import com.badlogic.gdx.utils.Array;

public class LoggerFactory {

    private static Array<Logger> listeners = new Array<>();
    private static Array<Logger> loggers = new Array<>();

    private static int defaultLevel = Logger.LEVEL_INFO;

    public static Array<Logger> getListeners() {
        return listeners;
    }

    public static Logger getLogger(Class sourceClass, int level) {
        Logger logger = new Logger(sourceClass);
        loggers.add(logger);

        logger.set(level);

        logger.logListeners.addAll(listeners);
        return logger;
    }
    public static Logger getLogger(Class sourceClass) {
        return getLogger(sourceClass, defaultLevel);
    }

    /**
     * Updates the default for future loggers and calls set() on every existing one.
     */
    public static void setDebugLevel (int debugLevel) {
        setDefaultLevel(debugLevel);

        for (Logger logger : loggers) {
            logger.set(debugLevel);
        }
    }

    public static void setDefaultLevel(int defaultLevel) {
        LoggerFactory.defaultLevel = defaultLevel;
    }

    public static int getDefaultLevel() {
        return defaultLevel;
    }
}
