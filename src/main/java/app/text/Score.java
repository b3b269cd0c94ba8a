package app.text;

/**
 * Splits a text at any of the delimiter characters (CLDC has no StringTokenizer).
 * Back-to-back delimiters give empty tokens, so "\n\n" yields a blank line.
 */
public final class Score {

    private String text;
    private String delimiters;
    private int position = 0;

    public Score(String text, String delimiters) {
        this.text = text;
        this.delimiters = delimiters;
    }

    public final boolean hasMoreTokens() {
        return position <= text.length();
    }

    public final String nextToken() {
        int end = position;
        while (end < text.length() && delimiters.indexOf(text.charAt(end)) < 0) {
            end++;
        }
        String token = text.substring(position, end);
        position = end + 1;
        return token;
    }
}
