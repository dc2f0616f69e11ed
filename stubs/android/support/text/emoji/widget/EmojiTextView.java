// Stand-in for the support library's emoji widget (com.android.support:support-emoji), which Maven
// Central does not serve: a text view that shows its text as the platform draws it.
package android.support.text.emoji.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class EmojiTextView extends AppCompatTextView {
    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
