package com.zenvatec.talent.modle;

/**
 * One row of the search screens. mode is the kind of result (1 story, 2 channel, 3 user, 4 chat
 * group, the same numbers as the search modes); id is that story's, channel's or user's id; image
 * is its cover, logo or avatar. type and mediaType are the story's Type and MediaType codes, null
 * for channels and users. showTop marks the first row of a kind (it shows the kind's header),
 * showBottom the last row shown when the kind has more results, multiPic a story with two or more
 * images.
 */
public class SearchShow {

    private int id;
    private int mode;
    private String image;
    private String title;
    private String description;
    private String type;
    private String mediaType;
    private boolean showTop;
    private boolean showBottom;
    private boolean multiPic;

    public SearchShow(int id, int mode, String image, String title, String description, String type,
                      String mediaType) {
        this.id = id;
        this.mode = mode;
        this.image = image;
        this.title = title;
        this.description = description;
        this.type = type;
        this.mediaType = mediaType;
    }

    public int getId() {
        return id;
    }

    public int getMode() {
        return mode;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getMediaType() {
        return mediaType;
    }

    public boolean isShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    public boolean isShowBottom() {
        return showBottom;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    public boolean isMultiPic() {
        return multiPic;
    }

    public void setMultiPic(boolean multiPic) {
        this.multiPic = multiPic;
    }
}
