/*
 * Stand-in for GalleryFinal's cn.finalteam.galleryfinal.FunctionConfig: the options of one picker
 * session. PhotoPickActivity uses the multi-select limit; the edit, crop, rotate, camera and
 * preview options are kept (the stand-in returns the picked files as they are).
 */
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    /** Limit of a multi-select session when the config sets none. */
    static final int DEFAULT_MAX_SIZE = 9;

    private final int mutiSelectMaxSize;
    private final boolean enableEdit;
    private final boolean enableCrop;
    private final boolean enableRotate;
    private final boolean enableCamera;
    private final boolean enablePreview;
    private final boolean cropSquare;
    private final boolean forceCrop;
    private final boolean forceCropEdit;
    private final int cropHeight;

    private FunctionConfig(Builder builder) {
        mutiSelectMaxSize = builder.mutiSelectMaxSize;
        enableEdit = builder.enableEdit;
        enableCrop = builder.enableCrop;
        enableRotate = builder.enableRotate;
        enableCamera = builder.enableCamera;
        enablePreview = builder.enablePreview;
        cropSquare = builder.cropSquare;
        forceCrop = builder.forceCrop;
        forceCropEdit = builder.forceCropEdit;
        cropHeight = builder.cropHeight;
    }

    /** Most pictures a multi-select session may return (at least 1). */
    public int getMaxSize() {
        return mutiSelectMaxSize;
    }

    public static class Builder {
        private int mutiSelectMaxSize = DEFAULT_MAX_SIZE;
        private boolean enableEdit;
        private boolean enableCrop;
        private boolean enableRotate;
        private boolean enableCamera;
        private boolean enablePreview;
        private boolean cropSquare;
        private boolean forceCrop;
        private boolean forceCropEdit;
        private int cropHeight;

        public Builder setMutiSelectMaxSize(int maxSize) {
            // This stub raises any size below 1 to 1. GalleryFinal keeps the value, and its
            // openGalleryMuti answers a max size of 0 or less through the failure callback.
            mutiSelectMaxSize = Math.max(maxSize, 1);
            return this;
        }

        public Builder setEnableEdit(boolean enable) {
            enableEdit = enable;
            return this;
        }

        public Builder setEnableCrop(boolean enable) {
            enableCrop = enable;
            return this;
        }

        public Builder setEnableRotate(boolean enable) {
            enableRotate = enable;
            return this;
        }

        public Builder setEnableCamera(boolean enable) {
            enableCamera = enable;
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            enablePreview = enable;
            return this;
        }

        public Builder setCropSquare(boolean square) {
            cropSquare = square;
            return this;
        }

        public Builder setForceCrop(boolean force) {
            forceCrop = force;
            return this;
        }

        public Builder setForceCropEdit(boolean force) {
            forceCropEdit = force;
            return this;
        }

        public Builder setCropHeight(int height) {
            cropHeight = height;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
