/*
 * Returns the part of a file name after its last dot, or an empty string when there is no dot;
 * archive.tar.gz gives gz.
 */
package app.io;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

abstract class FileExtensions extends FilePathExtensions {
    public static String getExtension(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "name");
        return StringsKt.substringAfterLast(name, '.', "");
    }
}
