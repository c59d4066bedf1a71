/*
 * Tracks one photo attachment through its upload: the local file, a title, the resulting URL, a
 * progress value, and flags for finished and failed. It carries no serialization annotations, so
 * it is only in-memory state.
 */
package br.com.mibevel.provider.model;

import java.io.File;

public class SacImageItem {

    private File photo;
    /**
     * title and url start as empty strings rather than null, so callers can read them before they
     * are set. progress starts at 0 and both flags start false.
     */
    private String title = "";
    private String url = "";
    private int progress = 0;
    private boolean finished = false;
    private boolean withError = false;

    public File getPhoto() {
        return photo;
    }

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isWithError() {
        return withError;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setPhoto(File photo) {
        this.photo = photo;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWithError(boolean withError) {
        this.withError = withError;
    }

}
