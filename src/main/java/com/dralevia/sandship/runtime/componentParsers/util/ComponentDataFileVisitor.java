/*
 * Collects, during a file tree walk, every file the PathMatcher accepts, skipping whole
 * directories whose path text contains any exclusion string. Failed visits are ignored, and
 * nothing ends the walk early. setMatcherRegex must run before the walk because visitFile uses the
 * matcher. Matches pile up in the same list across walks until reset clears them.
 */
package com.dralevia.sandship.runtime.componentParsers.util;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.FileVisitor;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class ComponentDataFileVisitor implements FileVisitor<Path> {

    private PathMatcher matcher;
    private String[] exclusions = new String[0];

    public void setExclusions(String[] exclusions) {
        this.exclusions = exclusions;
    }

    public List<Path> getResult() {
        return result;
    }

    private List<Path> result = new ArrayList<Path>();

    /**
     * The argument goes straight to getPathMatcher, so it needs a syntax prefix such as "glob:" or
     * "regex:".
     */
    public void setMatcherRegex(String regex) {
        this.matcher = FileSystems.getDefault().getPathMatcher(regex);
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        if(shouldExclude(dir)){
            return FileVisitResult.SKIP_SUBTREE;
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        if (matcher.matches(file)) {
            result.add(file);
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
        return FileVisitResult.CONTINUE;
    }

    /**
     * This is a plain substring test on the whole path, so "tmp" also skips "/data/tmpfiles", and
     * the start directory itself is tested too.
     */
    private boolean shouldExclude(Path dir) {
        for(String ex : exclusions){
            if(dir.toString().contains(ex)){
                return true;
            }
        }
        return false;
    }

    public void reset() {
        exclusions = new String[0];
        result.clear();
        matcher = null;
    }
}
