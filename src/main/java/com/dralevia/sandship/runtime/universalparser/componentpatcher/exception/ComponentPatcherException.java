package com.dralevia.sandship.runtime.universalparser.componentpatcher.exception;

/**
 * This exception is to be thrown by the component patcher if anything goes wrong during Patching for any reason.
 */
public class ComponentPatcherException extends RuntimeException {

    public ComponentPatcherException(String text) {
        super(text);
    }

    public ComponentPatcherException(Exception e) {
        super(e);
    }

    /**
     * Takes any Throwable, so errors as well as exceptions can be wrapped as the cause.
     */
    public ComponentPatcherException(Throwable exception) {
        super(exception);
    }


}
