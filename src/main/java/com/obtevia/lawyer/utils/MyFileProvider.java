/*
 * Subclasses FileProvider unchanged, so it behaves exactly like its parent provider.
 */
package com.obtevia.lawyer.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
