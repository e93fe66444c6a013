/*
 * Adds nothing to androidx FileProvider, so all behaviour is inherited.
 */
package com.caltania.dh.common;

import androidx.core.content.FileProvider;

public class DhFileProvider extends FileProvider {
}
