/*
 * Serializable pair of an image reference and a description. Both are set in the constructor and
 * can be changed later through setters. It has no Gson annotations and can be passed through Java
 * serialization because both of its fields are Strings.
 */
package br.com.mibevel.provider.model;

import java.io.Serializable;

public class AlbumPhotoDetail implements Serializable{
    String imagePhotoDetailAlbum;
    String descrption;
    public AlbumPhotoDetail(String imagePhotoDetailAlbum, String descrption) {
        this.imagePhotoDetailAlbum = imagePhotoDetailAlbum;
        this.descrption = descrption;
    }

    public String getDescrption() {
        return descrption;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    public String getImagePhotoDetailAlbum() {
        return imagePhotoDetailAlbum;
    }

    public void setImagePhotoDetailAlbum(String imagePhotoDetailAlbum) {
        this.imagePhotoDetailAlbum = imagePhotoDetailAlbum;
    }
}
