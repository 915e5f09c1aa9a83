/*
 * Stand-in for GalleryFinal's cn.finalteam.galleryfinal.ThemeConfig: the colours and icons of the
 * picker screen. PhotoPickActivity uses the title bar, button (fab) and check colours and the back
 * icon; the crop colour and camera icon are kept (the stand-in neither crops nor shoots).
 */
package cn.finalteam.galleryfinal;

import android.graphics.Color;

public class ThemeConfig {

    private final int titleBarBgColor;
    private final int titleBarTextColor;
    private final int fabNornalColor;
    private final int fabPressedColor;
    private final int checkNornalColor;
    private final int checkSelectedColor;
    private final int cropControlColor;
    private final int iconBack;
    private final int iconCamera;

    private ThemeConfig(Builder builder) {
        titleBarBgColor = builder.titleBarBgColor;
        titleBarTextColor = builder.titleBarTextColor;
        fabNornalColor = builder.fabNornalColor;
        fabPressedColor = builder.fabPressedColor;
        checkNornalColor = builder.checkNornalColor;
        checkSelectedColor = builder.checkSelectedColor;
        cropControlColor = builder.cropControlColor;
        iconBack = builder.iconBack;
        iconCamera = builder.iconCamera;
    }

    public int getTitleBarBgColor() {
        return titleBarBgColor;
    }

    public int getTitleBarTextColor() {
        return titleBarTextColor;
    }

    public int getFabNornalColor() {
        return fabNornalColor;
    }

    public int getFabPressedColor() {
        return fabPressedColor;
    }

    public int getCheckNornalColor() {
        return checkNornalColor;
    }

    public int getCheckSelectedColor() {
        return checkSelectedColor;
    }

    /** Drawable resource of the back button, 0 for none. */
    public int getIconBack() {
        return iconBack;
    }

    public static class Builder {
        private int titleBarBgColor = Color.rgb(0x3F, 0x51, 0xB5);
        private int titleBarTextColor = Color.WHITE;
        private int fabNornalColor = Color.rgb(0x3F, 0x51, 0xB5);
        private int fabPressedColor = Color.rgb(0x30, 0x3F, 0x9F);
        private int checkNornalColor = Color.GRAY;
        private int checkSelectedColor = Color.rgb(0x3F, 0x51, 0xB5);
        private int cropControlColor = Color.WHITE;
        private int iconBack;
        private int iconCamera;

        public Builder setTitleBarBgColor(int color) {
            titleBarBgColor = color;
            return this;
        }

        public Builder setTitleBarTextColor(int color) {
            titleBarTextColor = color;
            return this;
        }

        public Builder setFabNornalColor(int color) {
            fabNornalColor = color;
            return this;
        }

        public Builder setFabPressedColor(int color) {
            fabPressedColor = color;
            return this;
        }

        public Builder setCheckNornalColor(int color) {
            checkNornalColor = color;
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            checkSelectedColor = color;
            return this;
        }

        public Builder setCropControlColor(int color) {
            cropControlColor = color;
            return this;
        }

        public Builder setIconBack(int drawableRes) {
            iconBack = drawableRes;
            return this;
        }

        public Builder setIconCamera(int drawableRes) {
            iconCamera = drawableRes;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
