/*
 * Describes one event album: id, enabled flag, cover image, date, name, ordering text, total
 * images text and the album's photos as GalleryPhotoAlbum entries. With no Gson annotations, JSON
 * keys must match the field names exactly, such as TotaIImages.
 */
package br.com.mibevel.provider.model;

import java.util.List;

@SuppressWarnings({"unused, WeakerAccess"})
public class EventAlbumListResultItem {
    int Id;
    boolean Enable;
    private String CoverImage;
    // Date, Ordenation and TotaIImages are stored as strings, so no parsing or number checks
    // happen here, and any sorting or counting needs a conversion first.
    private String Date;
    private List<GalleryPhotoAlbum> Images;
    private String Name;
    private String Ordenation;
    private String TotaIImages;

    public String getCoverImage() {
        return CoverImage;
    }

    public String getDate() {
        return Date;
    }

    public int getId() {
        return Id;
    }

    public List<GalleryPhotoAlbum> getImages() {
        return Images;
    }

    public String getName() {
        return Name;
    }

    public String getOrdenation() {
        return Ordenation;
    }

    public String getTotaIImages() {
        return TotaIImages;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setCoverImage(String coverImage) {
        CoverImage = coverImage;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setImages(List<GalleryPhotoAlbum> images) {
        Images = images;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOrdenation(String ordenation) {
        Ordenation = ordenation;
    }

    public void setTotaIImages(String totaIImages) {
        TotaIImages = totaIImages;
    }
}
