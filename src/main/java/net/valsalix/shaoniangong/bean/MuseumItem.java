/*
 * Plain public-field record for a gallery: its id, image URL, name, description and an optional
 * model type. The four-argument constructor leaves modelType null, and toString leaves out desc
 * and modelType.
 */
package net.valsalix.shaoniangong.bean;

public class MuseumItem {
    public String galleryId;
    public String imageUrl;
    public String galleryName;
    public String desc;
    public String modelType;

    public MuseumItem(String galleryId, String desc, String galleryName, String imageUrl) {
        this.galleryId = galleryId;
        this.desc = desc;
        this.galleryName = galleryName;
        this.imageUrl = imageUrl;
    }

    public MuseumItem(String galleryId, String desc, String galleryName, String imageUrl, String modelType) {
        this.galleryId = galleryId;
        this.desc = desc;
        this.galleryName = galleryName;
        this.imageUrl = imageUrl;
        this.modelType = modelType;
    }

    @Override
    public String toString() {
        return String.format("{galleryId = %s,imageUrl = %s, galleryName = %s}",galleryId,imageUrl,galleryName);
    }
}
