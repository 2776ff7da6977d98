/*
 * Raised when a class was found but no instance of it could be made.
 */
package org.zenritec.sdk.toolkit.exception;

public class ClassInstantiationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ClassInstantiationException(String message, Throwable cause) {
        super(message, cause);
    }
}
