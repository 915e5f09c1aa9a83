package com.zenvatec.talent.gift;

/**
 * One gift. From the gift list it carries the id, name, icon URL and price; once someone sends it
 * in a live chatroom it also carries the sender (name, avatar, id), the gift's position in the
 * list (the mark picking a local picture when there is no icon) and the combo count.
 */
public class Gift {
    private String id;
    private String name;
    private String icon;
    private String price;
    private String username;
    private String userIcon;
    private String userId;
    private int giftMark = -1;
    private String count;

    public Gift() {
    }

    public Gift(String id, String name, String icon, String price) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.price = price;
    }

    public Gift(String id, String name, String icon, String username, String userIcon, String userId,
                int giftMark, String count) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.username = username;
        this.userIcon = userIcon;
        this.userId = userId;
        this.giftMark = giftMark;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getUsername() {
        return username;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public int getGiftMark() {
        return giftMark;
    }

    public void setGiftMark(int giftMark) {
        this.giftMark = giftMark;
    }

    public String getCount() {
        return count;
    }

    /**
     * The same sender giving the same gift again gets the same id, so a combo updates the banner
     * already on screen instead of adding one.
     */
    public String getGenerateId() {
        return userId + ":" + id;
    }
}
