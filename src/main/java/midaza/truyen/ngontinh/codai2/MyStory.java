/*
 * Plain data holder whose constructor sets all five fields and whose getters and setters read and
 * replace them one at a time; nothing is checked, so any field may be null.
 */
package midaza.truyen.ngontinh.codai2;

/**
 * Holds one row: record ID, story ID, title, DB file name and the DB file ID it belongs to.
 */
public class MyStory {
    private Integer intID;
    private Integer intStoryID;
    private String strTitle;
    private String strDBName;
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

    public String getStrDBName() {
        return strDBName;
    }

    public void setStrDBName(String strDBName) {
        this.strDBName = strDBName;
    }

    public Integer getIntDBFileID() {
        return intDBFileID;
    }

    public void setIntDBFileID(Integer intDBFileID) {
        this.intDBFileID = intDBFileID;
    }

    /**
     * The parameter order differs from the field order: the story ID comes last, after the DB file
     * ID, so callers must pass it fifth.
     */
    public MyStory(Integer pintID, String pstrTitle, String pstrDBName, Integer pintDBFileID, Integer pintStoryID) {
        this.intID = pintID;
        this.strTitle = pstrTitle;
        this.strDBName = pstrDBName;
        this.intDBFileID = pintDBFileID;
        this.intStoryID = pintStoryID;
    }
}
