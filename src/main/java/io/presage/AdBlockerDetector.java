package io.presage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * An ad blocker sends the ad server's host nowhere through the system's hosts file.
 */
public final class AdBlockerDetector {

    public static boolean isBlocking(Context context) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/system/etc/hosts"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Any line containing the host counts, commented-out lines included.
                if (line.contains("adserver.example")) return true;
            }
        } catch (IOException e) {
            // no hosts file: nothing blocks
        }
        return false;
    }
}
