package midaza.truyen.ngontinh.codai2;

/**
 * Holds one row: record ID, story ID, title, content and the DB file ID it belongs to.
 */
public class MyStory {
    private Integer intID;
    private Integer intStoryID;
    private String strTitle;
    private String strContent;
    private Integer intDBFileID;

    public Integer getIntStoryID() {
        return intStoryID;
    }

    public void setIntStoryID(Integer intStoryID) {
        this.intStoryID = intStoryID;
    }

    public Integer getIntID() {
        return intID;
    }

    public void setIntID(Integer intID) {
        this.intID = intID;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public Integer getIntDBFileID() {
        return intDBFileID;
    }

    public void setIntDBFileID(Integer intDBFileID) {
        this.intDBFileID = intDBFileID;
    }

    /**
     * The parameter order differs from the field order: story ID comes last, after the DB file ID.
     */
    public MyStory(Integer pintID, String pstrTitle, String pstrContent, Integer pintDBFileID, Integer pintStoryID) {
        this.intID = pintID;
        this.strTitle = pstrTitle;
        this.strContent = pstrContent;
        this.intDBFileID = pintDBFileID;
        this.intStoryID = pintStoryID;
    }
}
