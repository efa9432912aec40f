/*
 * Holds one video's id, title, link and thumbnail as plain mutable fields with a getter and setter
 * each; nothing is checked, so a field absent from the JSON stays null.
 */
package bralatec.musicaparabebes.datamodel;

/**
 * One video of the backend's lists, mapped by Gson from its JSON fields.
 */
public class Video {

    private String _id;
    private String title;
    private String url;
    private String thumbnail;

    public String get_Id() {
        return _id;
    }

    public void set_Id(String _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
