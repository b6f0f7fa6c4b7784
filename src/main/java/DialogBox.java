/**
 * One dialog script: for each line, the speaker id and the text.
 */
final class DialogBox {
    byte[] speakers;
    String[] lines;

    /**
     * Both arrays get n entries, and entry i of each belongs to line i. With n of 0 the script has
     * no lines.
     */
    DialogBox(int n) {
        speakers = new byte[n];
        lines = new String[n];
    }
}
