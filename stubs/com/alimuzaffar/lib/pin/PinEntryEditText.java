// Stand-in for PinEntryEditText (com.alimuzaffar.lib.pin); its served 2.0.6 is AndroidX-based and no
// support-library version is served. An EditText for a PIN of android:maxLength digits (4 by default)
// that calls the listener once the PIN is complete.
package com.alimuzaffar.lib.pin;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class PinEntryEditText extends AppCompatEditText {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    private int maxLength = 4;
    private OnPinEnteredListener listener;

    public PinEntryEditText(Context context) {
        this(context, null);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            maxLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", 4);
        }
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null && s.length() == maxLength) {
                    listener.onPinEntered(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }
}
