/*
 * Holds one comment entry: an avatar URL, up to two picture URLs, the comment text and a nickname,
 * all set once in the constructor.
 */
package net.valsalix.shaoniangong.bean;

public class ArgumentItem {
    private String avatarUrl;
    private String pictureUrl;
    private String pictureUrl2;
    private String comment;
    private String nickname;

    public ArgumentItem(String avatarUrl, String pictureUrl, String pictureUrl2, String comment, String nickname) {
        this.avatarUrl = avatarUrl;
        this.pictureUrl = pictureUrl;
        this.pictureUrl2 = pictureUrl2;
        this.comment = comment;
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getPictureUrl2() {
        return pictureUrl2;
    }

    public String getComment() {
        return comment;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public String toString() {
        // Debug text with three fields, filled in order from nickname, pictureUrl and avatarUrl.
        return String.format("nick:%s\nurl:%s\nurl2:%s",nickname,pictureUrl,avatarUrl);
    }
}
