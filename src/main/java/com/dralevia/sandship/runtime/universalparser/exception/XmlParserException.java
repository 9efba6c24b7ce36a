/*
 * Unchecked exception that the mappers throw to stop a parse, carrying either a message or a
 * wrapped cause.
 */
package com.dralevia.sandship.runtime.universalparser.exception;

public class XmlParserException extends RuntimeException{

    public XmlParserException(String message) {
        super(message);
    }

    public XmlParserException(Exception e) {
        super(e);
    }

    public XmlParserException(Throwable t) {
        super(t);
    }
}
