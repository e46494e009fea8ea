/*
 * Single no-argument callback, submit, with no result and no failure path.
 */
package com.obtevia.lawyer.interfac;

/**
 * The action a login gate runs when the user is logged in.
 */
public interface LoginBack {
    void submit();
}
