/*
 * Holds one media entry of a boss: ids, texts, URLs, a liked flag and counts. View count, like
 * count, duration and createdAt are all kept as Strings, not numbers.
 */
package net.bradelia.api.bean;

public class ServerBossMediaBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String mediaId;
    public String media;
    public String coverUrl;
    public boolean liked;
    public String viewCount;
    public String words;
    public String type;
    public String duration;
    public String likeCount;
    public String createdAt;
    public String description;
    public String mediaType;
    public String thumbnail;
    public String title;
    public String videoUrl;
    public String audioUrl;

    public ServerBossMediaBean() {
    }

    /**
     * The parameters are all Strings and come in a different order from the fields, so the
     * compiler cannot catch two swapped arguments. Fields it leaves out (media, coverUrl, liked,
     * viewCount, words, type, likeCount) keep null or false.
     */
    public ServerBossMediaBean(String createdAt, String description, String duration, String mediaId, String mediaType,
                               String thumbnail, String title, String videoUrl, String audioUrl) {
        this.createdAt = createdAt;
        this.description = description;
        this.duration = duration;
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        this.thumbnail = thumbnail;
        this.title = title;
        this.videoUrl = videoUrl;
        this.audioUrl = audioUrl;
    }
}
