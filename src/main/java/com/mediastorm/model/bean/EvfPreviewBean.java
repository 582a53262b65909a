/*
 * A data holder for one exported preview. Because it is Serializable, it can travel as an intent
 * extra or inside a Bundle, and that works because every field is a String or a double.
 */
package com.mediastorm.model.bean;

import java.io.Serializable;

/** What the EVF preview screen exports: the photo on disk, its crop scales and where it was taken. */
public class EvfPreviewBean implements Serializable {
    /**
     * Only the path is held, not the image, so the file must still exist when a reader opens it.
     */
    private String photoPath;
    private String focus;
    private String locationDesc;
    /**
     * The doubles read as 0.0 until set.
     */
    private double longitude;
    private double latitude;
    private double scale;
    private double focusScale;

    public String getPhotoPath() { return photoPath; }
    public void setPhotoPath(String photoPath) { this.photoPath = photoPath; }
    public String getFocus() { return focus; }
    public void setFocus(String focus) { this.focus = focus; }
    public String getLocationDesc() { return locationDesc; }
    public void setLocationDesc(String locationDesc) { this.locationDesc = locationDesc; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getScale() { return scale; }
    public void setScale(double scale) { this.scale = scale; }
    public double getFocusScale() { return focusScale; }
    public void setFocusScale(double focusScale) { this.focusScale = focusScale; }
}
