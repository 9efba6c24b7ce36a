/*
 * Unchecked exception for component import failures, built from a message, a cause, or both.
 */
package com.dralevia.sandship.runtime.componentParsers;

public class ComponentImporterException extends RuntimeException {

    public ComponentImporterException(String message) {
        super(message);
    }

    public ComponentImporterException(String message, Throwable cause) {
        super(message, cause);
    }

    public ComponentImporterException(Throwable cause) {
        super(cause);
    }
}
