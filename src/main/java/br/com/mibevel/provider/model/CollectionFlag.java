/*
 * Describes a flag shown for a collection, as Gson maps it from JSON. Two nested holder classes
 * give names to the int codes stored in the Position and Type fields. The flag is either text or
 * an image, with its text and background colors held as MibevelColor objects. Getters and setters
 * read and replace the fields directly.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CollectionFlag {

    /**
     * Int codes for the Position field. Left is 0, which is also what an unset Position field
     * holds. Right is 1, and the bottom and middle positions run from 2 to 6.
     */
    public abstract static class Position {
        public static final int Right = 1;
        public static final int Left = 0;

        public static final int BottomRight = 2;
        public static final int BottomLeft = 3;
        public static final int BottomCenter = 4;
        public static final int MiddleRight = 5;
        public static final int MiddleLeft = 6;
    }

    /**
     * Int codes for the Type field: Text is 0 and Image is 1.
     */
    public abstract static class Type {
        public static final int Text = 0;
        public static final int Image = 1;
    }

    /**
     * The field has no initializer, so a flag built without an "Active" key is inactive.
     */
    @Expose
    @SerializedName("Active")
    boolean Active;

    @Expose
    @SerializedName("BackgroundColor")
    private MibevelColor BackgroundColor;

    @Expose
    @SerializedName("CollectionId")
    String CollectionId;

    @Expose
    @SerializedName("Image")
    String Image;

    /**
     * Holds one of the codes in the nested Position class. An absent key leaves 0, which is
     * Position.Left.
     */
    @Expose
    @SerializedName("Position")
    int Position;

    @Expose
    @SerializedName("Priority")
    int Priority;

    @Expose
    @SerializedName("Text")
    String Text;

    @Expose
    @SerializedName("TextColor")
    private MibevelColor TextColor;

    /**
     * Starts as 0, which is Type.Text, so a flag without a "Type" key is treated as text.
     */
    @Expose
    @SerializedName("Type")
    int Type = 0;

    public MibevelColor getBackgroundColor() {
        return BackgroundColor;
    }

    public String getCollectionId() {
        return CollectionId;
    }

    public String getImage() {
        return Image;
    }

    public int getPosition() {
        return Position;
    }

    public int getPriority() {
        return Priority;
    }

    public String getText() {
        return Text;
    }

    public MibevelColor getTextColor() {
        return TextColor;
    }

    public int getType() {
        return Type;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public void setBackgroundColor(MibevelColor backgroundColor) {
        BackgroundColor = backgroundColor;
    }

    public void setCollectionId(String collectionId) {
        CollectionId = collectionId;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setPosition(int position) {
        Position = position;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setTextColor(MibevelColor textColor) {
        TextColor = textColor;
    }

    public void setType(int type) {
        Type = type;
    }
}
