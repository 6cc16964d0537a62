/*
 * Holds one menu entry: a title, a description, two int image values for the normal and selected
 * states, an int type and a requester flag. The three constructors set different subsets of these
 * fields, and any field a constructor skips keeps its Java default.
 */
package com.ixtavia.Model;

public class SideMenuModel {

    String Title, Description;
    /**
     * Image and selectedImage are plain ints passed in by the caller; nothing here checks them.
     */
    int Image, type, selectedImage;
    boolean is_requester;

    /**
     * Sets is_requester but not type, so an entry built here reports getType() as 0.
     */
    public SideMenuModel(String title, String description, int image, int selectedImage, boolean is_requester) {
        Title = title;
        Description = description;
        Image = image;
        this.selectedImage = selectedImage;
        this.is_requester = is_requester;
    }

    /**
     * Sets type but not is_requester, so isIs_requester() returns false for an entry built here.
     */
    public SideMenuModel(String title, String description, int image, int selectedImage, int type) {
        Title = title;
        Description = description;
        this.type = type;
        Image = image;
        this.selectedImage = selectedImage;
    }

    /**
     * Leaves both type and is_requester at their defaults, 0 and false.
     */
    public SideMenuModel(String title, String description, int image, int selectedImage) {
        Title = title;
        this.selectedImage = selectedImage;
        Description = description;
        Image = image;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(int selectedImage) {
        this.selectedImage = selectedImage;
    }

    public boolean isIs_requester() {
        return is_requester;
    }

    public void setIs_requester(boolean is_requester) {
        this.is_requester = is_requester;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getImage() {
        return Image;
    }

    public void setImage(int image) {
        Image = image;
    }

}
