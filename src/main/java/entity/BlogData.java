/*
 * Holds one blog post's four string fields, filled through setters and read back through getters.
 */
package entity;

/**
 * One blog post from blogList: id, full image URL, heading and contents.
 */
public class BlogData {

    /**
     * Every field starts as an empty string, so a getter returns "" rather than null for a value
     * that was never set.
     */
    private String id = "";
    private String image = "";
    private String blogHead = "";
    private String blogContaint = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBlogHead() {
        return blogHead;
    }

    public void setBlogHead(String blogHead) {
        this.blogHead = blogHead;
    }

    public String getBlogContaint() {
        return blogContaint;
    }

    public void setBlogContaint(String blogContaint) {
        this.blogContaint = blogContaint;
    }
}
