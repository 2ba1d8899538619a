/*
 * Keeps cached events in a folder named events directly under the app's files directory, and can
 * find, create, delete or export that folder. Creation and deletion both look the folder up first
 * through getCachedEventsFolder. Export copies each cached file into a zip archive and records an
 * MD5 hex string per file name in a JSON object. It then writes that JSON, base64 encoded and
 * reversed, to a temporary checksum file, adds that file as the last zip entry and deletes it.
 */
package io.anyline2

import android.content.Context
import android.util.Base64
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigInteger
import java.security.MessageDigest
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject

/**
 * All members live in the companion object, so callers use them without creating an instance.
 */
class CachedEventsUtils {
    companion object {
        /**
         * Used both as the zip entry name and as a temporary file in the destination folder; any
         * existing file of that name there is deleted first.
         */
        const val checksumFileName = "chk.dat"
        const val eventsFolderName = "events"

        /** Retrieves (or creates) the folder used to store cached events. Throws [IOException] if failing to create the folder */
        @Suppress("unused")
        @Throws(IOException::class)
        fun getOrCreateCachedEventsFolder(context: Context): File {
            // An existing folder is returned as is, so mkdir only runs when no events directory is
            // present.
            val cachedEventsFolder = getCachedEventsFolder(context)
            if (cachedEventsFolder != null) {
                return cachedEventsFolder
            }
            val filesDirPath = context.filesDir.path
            val eventsFolder = File("$filesDirPath/$eventsFolderName")
            if (!eventsFolder.mkdir()) {
                throw IOException("Unable to create ${eventsFolder.path}")
            }
            return eventsFolder
        }

        @Suppress("unused")
        fun getCachedEventsFolder(context: Context): File? {
            // Only direct children of filesDir are checked; null means no directory with that name
            // exists.
            return context.filesDir.listFiles()
                .firstOrNull { file -> file.isDirectory && file.name == eventsFolderName }
        }

        @Suppress("unused")
        fun deleteCachedEvents(context: Context): Boolean {
            val cachedEventsFolder = getCachedEventsFolder(context)
            // With no folder there is nothing to delete, so the result is true; false means
            // deleteRecursively could not remove everything.
            return cachedEventsFolder?.deleteRecursively() ?: true
        }

        fun encodeToMd5(byteArray: ByteArray): String {
            val digest = MessageDigest.getInstance("MD5").apply { update(byteArray) }.digest()
            // Signum 1 keeps the 16-byte digest a non-negative number.
            val bigInt = BigInteger(1, digest)
            // toString(16) drops leading zeros, so a digest starting with byte 0x0A gives 31
            // digits, and the padding restores 32.
            return bigInt.toString(16).padStart(32, '0')
        }

        @Throws(IOException::class)
        fun exportCachedEvents(context: Context, destinationFolder: File? = null): File? {
            val cachePath = context.cacheDir

            // events are cached at [filesDir] level
            val eventsFolders = context.filesDir.listFiles { dir, name ->
                dir.isDirectory && name == eventsFolderName
            } ?: return null

            val cachedEventsFolder: File
            if (eventsFolders.isEmpty()) {
                return null
            } else {
                cachedEventsFolder = eventsFolders[0]
            }

            // The random UUID keeps repeated exports into the same folder from reusing a name.
            val zipFileName = "ExportedEvents_${UUID.randomUUID()}.zip"
            val destination = destinationFolder ?: cachePath
            val exportedEvents = File(destination, zipFileName)
            if (exportedEvents.exists()) {
                if (!exportedEvents.delete()) throw IOException("Unable to delete ${exportedEvents.path}")
            }

            val cachedEvents = cachedEventsFolder.listFiles()
                ?: return exportedEvents

            // An empty events folder produces no archive and returns null.
            if (cachedEvents.isEmpty()) {
                return null
            }

            // Create and add checksum information
            val checksums = JSONObject()
            ZipOutputStream(
                BufferedOutputStream(FileOutputStream(exportedEvents.path))
            ).use { out ->
                for (file in cachedEvents) {
                    out.putNextEntry(ZipEntry(file.name))
                    BufferedInputStream(FileInputStream(file)).use { input -> input.copyTo(out) }

                    // Read the current file to get the checksum
                    val str = InputStreamReader(FileInputStream(file), Charsets.UTF_8).buffered().use { it.readText() }
                    checksums.put(file.name, encodeToMd5(str.toByteArray()))
                }

                // Encode the checksum information
                // We are obfuscating it a little here with a reversal and b64-encoding
                val chk = File(destination, checksumFileName)
                if (chk.exists()) {
                    if (!chk.delete()) throw IOException("Unable to delete ${chk.path}")
                }
                val fos = FileOutputStream(chk)
                // Base64.DEFAULT inserts line breaks into long output, and these are reversed
                // along with the text, so a reader must reverse the file before decoding.
                val checksumsEncoded = Base64.encodeToString(
                    checksums.toString(0).toByteArray(), Base64.DEFAULT
                )
                fos.write(checksumsEncoded.reversed().toByteArray())
                fos.close()
                // The checksum entry comes after every event entry, still inside the use block
                // that closes the zip.
                out.putNextEntry(ZipEntry(chk.name))
                BufferedInputStream(FileInputStream(chk)).use { input -> input.copyTo(out) }
                // The temporary checksum file is only needed long enough to be copied into the
                // archive.
                chk.delete()
            }

            // The archive lies in the given destination folder, or in cacheDir when none was
            // passed.
            return exportedEvents
        }
    }
}
