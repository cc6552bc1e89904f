package model;

/**
 * A background in MainActivity's list: the thumbnail it shows and the picture it sets.
 */
public class BackgroundItem {

    private final int thumbRes;
    private final int backgroundRes;

    public BackgroundItem(int thumbRes, int backgroundRes) {
        this.thumbRes = thumbRes;
        this.backgroundRes = backgroundRes;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
