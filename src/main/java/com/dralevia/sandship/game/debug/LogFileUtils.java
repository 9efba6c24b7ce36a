/*
 * Writes test results to a file named from the given prefix plus -test.log, emptied when the
 * object is built; each method then appends its text with no separator between writes.
 */
package com.dralevia.sandship.game.debug;

import com.badlogic.gdx.files.FileHandle;

public class LogFileUtils {
    private final FileHandle file;

    public LogFileUtils(String prefix) {

        file = new FileHandle(prefix + "-test.log");
        //clear
        file.writeString("", false);
    }

    public void passed() {
        file.writeString("PASSED", true);
    }

    public void failed() {
        file.writeString("FAILED", true);
    }

    public void ok() {
        file.writeString("OK", true);
    }

    public void nok() {
        file.writeString("NOK", true);
    }

    public void write(String line) {
        file.writeString(line, true);
    }
}
