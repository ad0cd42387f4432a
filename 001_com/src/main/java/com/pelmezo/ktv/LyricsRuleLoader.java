package com.pelmezo.ktv;

import com.pelmezo.android.stb.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Holds the lyric rule file that the players use to time lyric lines.
 */
public class LyricsRuleLoader {
    private static volatile String ruleFilePath;
    private static volatile byte[] rules;

    public static void loadRuleFile(String path) {
        try {
            rules = Files.readAllBytes(new File(path).toPath());
            ruleFilePath = path;
        } catch (IOException e) {
            Logger.error("LyricsRuleLoader", "cannot read " + path + ": " + e);
        }
    }

    public static String getRuleFilePath() {
        return ruleFilePath;
    }

    public static byte[] getRules() {
        return rules;
    }
}
