/*
 * Holds one menu entry: a display name, an int image resource id, a Class<?> reference and an int
 * sms value. The three-argument constructor and create factory leave sms at 0, while the
 * four-argument forms set it. Each create method just calls the matching constructor.
 */
package com.lanrerix.teacher.assistant.model.entity;

public class HomeEntity {
    private String name;

    private int imageResource;

    private Class<?> activity;

    private int sms;

    /**
     * Leaves name and activity null and both ints at 0, so every field must then be filled through
     * the setters.
     */
    public HomeEntity() {
    }

    public HomeEntity(final String name, final int imageResource, final Class<?> activity) {
        this.name = name;
        this.imageResource = imageResource;
        this.activity = activity;
    }
    public static HomeEntity create(final String name, final int imageResource, final Class<?> activity) {
        return new HomeEntity(name, imageResource, activity);
    }

    public HomeEntity(final String name, final int imageResource, final Class<?> activity, int sms) {
        this.name = name;
        this.imageResource = imageResource;
        this.activity = activity;
        this.sms = sms;
    }

    public static HomeEntity create(final String name, final int imageResource, final Class<?> activity, int sms) {
        return new HomeEntity(name, imageResource, activity, sms);
    }

    public Class<?> getActivity() {
        return activity;
    }

    public void setActivity(Class<?> activity) {
        this.activity = activity;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSms() {
        return sms;
    }

    public void setSms(int sms) {
        this.sms = sms;
    }
}
