// Stand-in for PictureSelector (not served on Maven Central): not the real library. Kinds of media to pick.
package com.luck.picture.lib.config;

public class PictureMimeType {
    public static int ofImage() {
        return PictureConfig.TYPE_IMAGE;
    }
}
