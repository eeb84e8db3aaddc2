// Stand-in for PictureSelector (not served on Maven Central): not the real library. Selection settings.
package com.luck.picture.lib.config;

public class PictureConfig {
    public static final int TYPE_IMAGE = 1;
    public static final int MULTIPLE = 2;
}
