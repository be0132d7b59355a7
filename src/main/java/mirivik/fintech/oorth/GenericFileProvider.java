/*
 * Inherits all its behavior from androidx FileProvider and adds no members of its own.
 */
package mirivik.fintech.oorth;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
