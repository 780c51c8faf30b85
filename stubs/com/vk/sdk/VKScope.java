// Stand-in for the VK SDK permission names. No real service is reached here.
package com.vk.sdk;

public class VKScope {

    public static final String WALL = "wall";
    public static final String PHOTOS = "photos";
}
