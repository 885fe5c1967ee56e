package com.evteria.knights.model;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Buffered output to a file, replacing what the file held.
 */
public class FileSink extends BufferedOutputStream {
    public FileSink(File file) throws FileNotFoundException {
        super(new FileOutputStream(file), 8192);
    }
}
