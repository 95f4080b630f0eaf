/*
 * Mutable holder filled through setters from service rows and read by the lists; one class serves
 * both categories and videos, so each instance fills only the fields for its kind.
 */
package com.velnelia.videodownloader.util;

/**
 * One row of the service: a category (id, name, image) or a video (sequence number, display name,
 * file path, image path) with its download state.
 */
public class VideoItem {

    private String categoryId;
    private String categoryName;
    private String imageUrl;
    private String description;
    private String seqNo;
    private String displayName;
    private String filePath;
    private String imagePath;
    private String downloadPath;
    /**
     * Starts at 0; nothing here bounds its range.
     */
    private int downloadProgress;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    /**
     * The title shown for a video is the display name stored by setDisplayName.
     */
    public String getTitle() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns the file path exactly as it was set, spaces included; NetworkUtils.formatUrl is what
     * turns those spaces into %20.
     */
    public String getUrl() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * getProgress reads the same downloadProgress field that setDownloadProgress writes.
     */
    public int getProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }
}
