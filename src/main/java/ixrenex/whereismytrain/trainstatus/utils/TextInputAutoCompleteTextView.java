/*
 * AutoCompleteTextView meant to sit inside a Material TextInputLayout, which takes over and draws
 * the hint itself. onCreateInputConnection copies the layout's hint into EditorInfo, so input
 * methods such as fullscreen keyboards can still show it.
 */
package ixrenex.whereismytrain.trainstatus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    public TextInputAutoCompleteTextView(Context context) {
        super(context);
    }

    public TextInputAutoCompleteTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public TextInputAutoCompleteTextView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        InputConnection ic = super.onCreateInputConnection(editorInfo);
        // Fills the hint only when a connection was created, no hint is already set and the direct
        // parent is a TextInputLayout.
        if (ic != null && editorInfo.hintText == null) {
            ViewParent parentView = getParent();
            if (parentView instanceof TextInputLayout) {
                editorInfo.hintText = ((TextInputLayout) parentView).getHint();
            }
        }
        return ic;
    }

}
