/*
 * Declares an empty public class with no fields or methods.
 */
package com.braranor.pixy.base;

public class ConfigPlaceholder {}
