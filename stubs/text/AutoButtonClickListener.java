/*
 * Stand-in for the app's string un-hider text.AutoButtonClickListener: VectorInstance passes it a hidden
 * value and two string resources to get the material service's application name and title. The hidden
 * values stay hidden here: it decodes nothing and answers an empty string, so that service gets no
 * application name or title and answers no request.
 */
package text;

public final class AutoButtonClickListener {
    private AutoButtonClickListener() {
    }

    public static String b(String hidden, String first, String second) {
        return "";
    }
}
