/*
 * Declares an empty class with no fields or methods.
 */
package com.draveto.module.smartapp.style.defaultstyle;

public class DefaultStylePageUtils {
}
