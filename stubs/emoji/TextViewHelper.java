// Stands in for emoji2-views-helper's EmojiTextViewHelper (compile-only: nothing reads it).
package emoji;

import android.widget.TextView;

public class TextViewHelper {
    public TextViewHelper(TextView textView) {
    }
}
