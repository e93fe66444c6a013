/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.caltania.dh.common.managers;

public final class ManagerConstants {
}
