/**
 * One dialog script: for each line, the speaker id and the text.
 */
final class DialogBox {
    byte[] states;
    String[] lines;

    DialogBox(int n) {
        states = new byte[n];
        lines = new String[n];
    }
}
