/*
 * Declares an empty class with no fields or methods.
 */
package com.quadalix.file;

public class UpFileJsonManager {
}
