/*
 * Reformats a phone number as the user types, using libphonenumber's AsYouTypeFormatter for one
 * region. afterTextChanged runs formatPhone on the whole text and writes the result back. It keeps
 * the cursor after the same count of non-separator characters and then passes the new text to
 * formattedListener. beforeTextChanged and onTextChanged look for a separator being removed or
 * inserted, and then set awaitingEdit. selfChanging and settingText mark edits made by the watcher
 * itself, so they are not taken for user edits. setCountry swaps the formatter and reduces the
 * last edited text to digits.
 */
package com.privovik.squireui.inputs;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class InternationalPhoneTextWatcher implements TextWatcher {

    public interface OnPhoneFormattedListener {
    }

    public boolean selfChanging = false;
    public Editable lastEditable = null;
    /**
     * This is true only while setCountry rewrites lastEditable. It keeps beforeTextChanged from
     * treating the separators deleted there as a user edit.
     */
    public boolean settingText = false;

    /**
     * When false, text that starts with '0' is formatted as entered, with no calling code added or
     * stripped.
     */
    public final boolean alwaysPrefix;

    public InternationalPhoneTextWatcher(Context context, String country, int callingCode) {
        this(context, country, callingCode, true);
    }

    public InternationalPhoneTextWatcher(Context context, String country, int callingCode, boolean alwaysPrefix) {
        this.alwaysPrefix = alwaysPrefix;
        // A null or empty region is rejected before any formatter exists.
        if(country == null || country.length() == 0) {
            throw new IllegalArgumentException();
        }
        setCountry(callingCode, country);
    }

    /**
     * Leaves formatter null. setCountry must be called before any text event reaches the watcher,
     * because every callback uses formatter.
     */
    public InternationalPhoneTextWatcher() {
        alwaysPrefix = true;
    }

    public final String formatPhone(Editable s) {
        // Each call formats from scratch, so earlier input must not stay in the formatter.
        formatter.clear();
        String formatted = "";

        // add the calling code prefix
        String prefix = "+" + countryCode;
        String text;
        // The calling code is added so the formatter sees an international number. Without
        // alwaysPrefix, empty text or text starting with '0' is passed through unchanged.
        if(alwaysPrefix || s.length() > 0 && s.charAt(0) != '0') {
            text = prefix + s;
        } else {
            text = s.toString();
        }

        char nextChar = 0;
        int len = text.length();
        // Each non-separator is fed in order, held back by one step so the last one is fed after
        // the loop. formatted keeps only the output after the final character.
        for(int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if(PhoneNumberUtils.isNonSeparator(c)) {
                if(nextChar != 0) {
                    formatted = formatter.inputDigit(nextChar);
                }
                nextChar = c;
            }
        }
        if(nextChar != 0) {
            formatted = formatter.inputDigit(nextChar);
        }
        formatted = formatted.trim();

        // strip the prefix again unless the number was entered in national form
        if(alwaysPrefix || text.length() == 0 || text.charAt(0) != '0') {
            if(formatted.length() > prefix.length()) {
                if(formatted.charAt(prefix.length()) == ' ') {
                    formatted = formatted.substring(prefix.length() + 1);
                } else {
                    formatted = formatted.substring(prefix.length());
                }
            } else {
                // If the output is no longer than the prefix, no national digits remain. Empty
                // input with alwaysPrefix therefore gives "".
                formatted = "";
            }
        }
        if(TextUtils.isEmpty(formatted)) {
            return "";
        } else {
            return formatted;
        }
    }

    // set once the user edits a separator; formatting stays off until the field is emptied
    public boolean awaitingEdit;
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only deletions or replacements by the user (count > 0) that remove at least one
        // separator switch formatting off.
        if(!selfChanging && !awaitingEdit && count > 0) {
            for(int i=start; i < start+count; i++) {
                char c = s.charAt(i);
                if(!PhoneNumberUtils.isNonSeparator(c)) {
                    if(!settingText) {
                        awaitingEdit = true;
                        formatter.clear();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // This mirrors beforeTextChanged for inserted characters. For example, a typed space or
        // dash turns formatting off.
        if(!selfChanging && !awaitingEdit && count > 0) {
            for(int i=start; i < start+count; i++) {
                char c = s.charAt(i);
                if(!PhoneNumberUtils.isNonSeparator(c)) {
                    awaitingEdit = true;
                    formatter.clear();
                    break;
                }
            }
        }
    }

    @Override
    public final synchronized void afterTextChanged(Editable s) {
        if(awaitingEdit) {
            // Formatting stays off until the field is emptied. The call that sees the empty text
            // clears the flag but still does not format.
            awaitingEdit = s.length() != 0;
            return;
        }
        // Ignores the callback caused by the watcher's own replace below.
        if(selfChanging) {
            return;
        }

        int selectionStartPos = Selection.getSelectionEnd(s);
        // A cursor at the end stays at the end of the new text. Other positions are mapped by
        // counting characters.
        boolean selectionInEnd = selectionStartPos == s.length();

        String formatted = formatPhone(s);
        if(!formatted.equals(s.toString())) {
            if(!selectionInEnd) {
                // count number of non-separators before selection
                int selectCount = 0;
                // For example, with "7911 123" and the cursor at 6, five non-separators precede
                // it. The cursor then goes just after the fifth non-separator of the formatted
                // text.
                for(int i=0; i < s.length() && i < selectionStartPos; i++) {
                    if(PhoneNumberUtils.isNonSeparator(s.charAt(i))) {
                        selectCount++;
                    }
                }
                // find index where selectCount non-separators occurred
                selectionStartPos = 0;
                int counter = 0;
                for(int i=0; i < formatted.length(); i++) {
                    if(counter == selectCount) {
                        selectionStartPos = i;
                        break;
                    }
                    if(PhoneNumberUtils.isNonSeparator(formatted.charAt(i))) {
                        counter++;
                    }
                }
            } else {
                selectionStartPos = formatted.length();
            }
        }

        if(!selectionInEnd) {
            // move the cursor back over separators in front of it
            int tmpStart = selectionStartPos;
            // This steps left past separators directly before the cursor, so that for "(79) 11" at
            // 5 it stops at 3. It never goes below 1.
            while(tmpStart > 1) {
                char nextChar = formatted.charAt(tmpStart-1);
                if(PhoneNumberUtils.isNonSeparator(nextChar)) {
                    break;
                } else {
                    tmpStart -= 1;
                }
            }
            selectionStartPos = tmpStart;
        }

        try {
            // Set around the replace so the callbacks it triggers return at once.
            selfChanging = true;
            // show new phone number
            s.replace(0, s.length(), formatted, 0, formatted.length());
            selfChanging = false;
            // Kept so setCountry can rewrite the same text later.
            lastEditable = s;
            Selection.setSelection(lastEditable, selectionStartPos);
            if(formattedListener != null) {
                formattedListener.onPhoneFormatted(lastEditable.toString());
            }
        } catch(Exception e) {
            // Failures are only printed. The text may then be left unformatted.
            e.printStackTrace();
        }
    }

    public final void setCountry(int countryCode, String countryCodeIso) {
        this.countryCode = countryCode;
        // Replaces the formatter, so any digits held by the old formatter are discarded.
        formatter = phoneUtil.getAsYouTypeFormatter(countryCodeIso);
        formatter.clear();

        if(lastEditable != null) {
            settingText = true;
            // Removes every separator from the last edited text, so the text can be formatted
            // again under the new code.
            String finalText = PhoneNumberUtil.normalizeDigitsOnly(lastEditable);
            lastEditable.replace(0, lastEditable.length(), finalText, 0, finalText.length());
            settingText = false;
        }
    }

    public PhoneFormattedHandler formattedListener;
    public int countryCode;
    public AsYouTypeFormatter formatter;

    /**
     * Field initializers run before constructor bodies, so this is ready when the constructor
     * calls setCountry.
     */
    public final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
}
