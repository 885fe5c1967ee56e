/*
 * An album of the picker: a display name, a directory path (null for all pictures in the picker),
 * the list of pictures, which callers fill through getPhotos, and a selected flag used by the
 * album list.
 */
package com.evteria.knights.ui.photopicker.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An album: the pictures of one directory, or all pictures.
 */
public class PhotoFolder {
    private String name;
    private String dirPath;
    private List<PhotoItem> photos = new ArrayList<>();
    private boolean selected;

    public PhotoFolder(String name, String dirPath) {
        this.name = name;
        this.dirPath = dirPath;
    }

    public String getName() {
        return name;
    }

    public String getDirPath() {
        return dirPath;
    }

    public List<PhotoItem> getPhotos() {
        // Hands out the list itself, so callers add pictures to it directly.
        return photos;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
