package ovh.oft.apkextractor.util;

public class FileNameBuilder {
    /**
     * Makes a file name safe for the file system: path separators, characters that FAT storage
     * refuses and control characters become "_".
     */
    public String sanitize(String name) {
        // Each matched character becomes one "_", so the length is kept: "a/b:c" gives "a_b_c".
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    /**
     * Reads the server's plain-text reply: the text, trimmed.
     */
    public String parseResponse(String response) {
        return response == null ? null : response.trim();
    }
}
