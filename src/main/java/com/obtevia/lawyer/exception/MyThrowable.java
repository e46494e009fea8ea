/*
 * It is not an Exception, so catch (Exception) clauses pass it by, and Java callers must declare
 * or catch it.
 */
package com.obtevia.lawyer.exception;

/**
 * Extends Throwable directly, like the other tagged errors sent to the error log.
 */
public class MyThrowable extends Throwable {

    public MyThrowable(String message, Throwable cause) {
        super(message, cause);
    }
}
