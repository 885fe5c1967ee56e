package com.evteria.knights.ui.photopicker.model;

/**
 * One picture of the media store, or (with camera set) the camera cell at the head of the grid.
 */
public class PhotoItem {
    private long id;
    private String path;
    private boolean camera;

    public PhotoItem(String path) {
        this.path = path;
    }

    public PhotoItem(long id, String path) {
        this.id = id;
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }
}
