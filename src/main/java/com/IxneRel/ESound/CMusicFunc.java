/*
 * Declares an empty public class with no fields or methods.
 */
package com.IxneRel.ESound;

public class CMusicFunc {
}
