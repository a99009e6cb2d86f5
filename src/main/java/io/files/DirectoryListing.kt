/*
 * Lists this directory's entries matching a glob (all entries by default), closing the stream
 * before returning.
 */
package io.files

import java.nio.file.Files
import java.nio.file.Path

fun Path.listDirectory(glob: String = "*"): List<Path> {
    return Files.newDirectoryStream(this, glob).use {
        it.toList()
    }
}
