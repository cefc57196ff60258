package ua.alrarel.music.widgets;

import android.text.method.PasswordTransformationMethod;

/**
 * Shows every character of the field as a dot, as a password field does, while the input type
 * stays numeric.
 */
public class MaskingTransformationMethod extends PasswordTransformationMethod {
}
