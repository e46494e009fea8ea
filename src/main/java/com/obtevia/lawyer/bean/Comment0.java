/*
 * Declares an empty public class whose only constructor is the implicit no-argument default.
 */
package com.obtevia.lawyer.bean;

public class Comment0 {}
