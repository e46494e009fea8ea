/*
 * Declares an empty public class with no fields, methods or explicit constructors.
 */
package com.obtevia.lawyer.bean;

public class Comment1 {}
