package com.welravia.common.file.model;

import java.io.Serializable;

/**
 * One entry of a directory listing: absolute path, name, and whether it is a directory.
 */
public class FileModel implements Serializable {
    private String path;
    private String name;
    private boolean dir;

    public FileModel(String path, String name, boolean dir) {
        this.path = path;
        this.name = name;
        this.dir = dir;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isDir() {
        return dir;
    }
}
