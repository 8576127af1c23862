package app.bible;

public class Caption {

    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
