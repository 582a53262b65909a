/*
 * A holder whose getters and setters let a JSON mapper write the light's state into a QR payload
 * and read it back. Every field is a string, so a reader parses the numbers and checks mode to
 * decide whether red, green and blue or cct applies.
 */
package com.mediastorm.model.bean;

/** The light's state shared through a QR code as JSON; every field is a decimal string, mode "rgb" or "cct". */
public class PuddingStatusShareBean {
    private String red;
    private String green;
    private String blue;
    private String cct;
    private String brightness;
    private String mode;

    public String getRed() { return red; }
    public void setRed(String red) { this.red = red; }
    public String getGreen() { return green; }
    public void setGreen(String green) { this.green = green; }
    public String getBlue() { return blue; }
    public void setBlue(String blue) { this.blue = blue; }
    public String getCct() { return cct; }
    public void setCct(String cct) { this.cct = cct; }
    public String getBrightness() { return brightness; }
    public void setBrightness(String brightness) { this.brightness = brightness; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
}
