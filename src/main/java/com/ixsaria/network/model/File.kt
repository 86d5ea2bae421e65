/*
 * Bundles a bucket name, file name and URL, all required and non-null; as a plain class, two
 * instances compare equal only by reference.
 */
package com.ixsaria.network.model

class File(
    val bucketName: String,
    val fileName: String,
    val url: String
) {
}
