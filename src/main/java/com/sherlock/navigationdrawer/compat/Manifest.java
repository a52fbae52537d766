/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.sherlock.navigationdrawer.compat;

public final class Manifest { 
}
