/*
 * Carries a message and an optional cause. It extends Throwable directly, so catch (Exception)
 * blocks let it pass.
 */
package com.obtevia.lawyer.exception;

public class imreloadmorefail extends Throwable {

    public imreloadmorefail(String message) {
        super(message);
    }

    public imreloadmorefail(String message, Throwable cause) {
        super(message, cause);
    }
}
