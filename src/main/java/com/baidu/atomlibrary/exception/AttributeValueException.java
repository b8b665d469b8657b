package com.baidu.atomlibrary.exception;

/**
 * A style or attribute value that a wrapper can't apply. Unchecked: setters throw it without a throws
 * clause.
 */
public class AttributeValueException extends RuntimeException {
    public AttributeValueException(String message) {
        super(message);
    }
}
