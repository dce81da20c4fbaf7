/*
 * Empty subclass of FileProvider, which supplies all of its behavior.
 */
package ir.privavel.map.ui.application;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
