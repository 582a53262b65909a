/*
 * A plain holder of seven text fields, each reached through a getter and setter, which is what a
 * bean-style JSON mapper reads and fills. Every field stays null until set, since nothing gives it
 * a starting value.
 */
package com.mediastorm.model.bean;

/** The clap stick's fields, saved as one JSON string. */
public class ClapStickBean {
    /**
     * Values are kept as text, so a roll, scene or take such as "12A" need not be numeric.
     */
    private String roll;
    private String scene;
    private String take;
    private String shot;
    private String director;
    private String cameraMan;
    private String production;

    public String getRoll() { return roll; }
    public void setRoll(String roll) { this.roll = roll; }
    public String getScene() { return scene; }
    public void setScene(String scene) { this.scene = scene; }
    public String getTake() { return take; }
    public void setTake(String take) { this.take = take; }
    public String getShot() { return shot; }
    public void setShot(String shot) { this.shot = shot; }
    public String getDirector() { return director; }
    public void setDirector(String director) { this.director = director; }
    public String getCameraMan() { return cameraMan; }
    public void setCameraMan(String cameraMan) { this.cameraMan = cameraMan; }
    public String getProduction() { return production; }
    public void setProduction(String production) { this.production = production; }
}
