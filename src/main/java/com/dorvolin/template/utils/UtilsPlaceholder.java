/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.dorvolin.template.utils;

public class UtilsPlaceholder {
}
