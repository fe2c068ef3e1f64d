package com.sigmob.sdk.common.utils;

import com.sigmob.logger.SigmobLog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtils {

    /**
     * The whole file, or an empty array when it can't be read.
     */
    public static byte[] readBytes(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            SigmobLog.e("readBytes " + path + " " + e.getMessage());
            return new byte[0];
        }
    }
}
