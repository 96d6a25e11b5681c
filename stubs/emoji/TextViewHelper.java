// Stands in for emoji2-views-helper's EmojiTextViewHelper (final, so held, not extended).
package emoji;

import android.widget.TextView;

import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

public class TextViewHelper {
    public final EmojiTextViewHelper helper;

    public TextViewHelper(TextView textView) {
        helper = new EmojiTextViewHelper(textView);
    }
}
