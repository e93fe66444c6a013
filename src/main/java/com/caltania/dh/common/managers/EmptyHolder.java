/*
 * Declares an empty final class with no fields or methods.
 */
package com.caltania.dh.common.managers;

public final class EmptyHolder {
}
