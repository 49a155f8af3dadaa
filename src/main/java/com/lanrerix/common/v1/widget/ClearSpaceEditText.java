/*
 * Single-line text field that shows a clear icon at its right edge while focused and non-empty,
 * and clears the text when that area is tapped. It can regroup input with a separator and refuse
 * IME commits that match a regex. The internal TextWatcher forwards each callback to an optional
 * user watcher and toggles the icon. When formatting is on, it strips separators, caps the length,
 * regroups and places the cursor, guarding its own re-entrant call with ignoreNextChange. Focus
 * changes toggle the icon and swap text colors. The setEnabled and two-color setters only store
 * values that are read at the next text, focus or input-connection event.
 */
package com.lanrerix.common.v1.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatEditText;

import com.lanrerix.common.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClearSpaceEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    /**
     * Negated character class, so find() matches any character that is not a digit, an ASCII
     * letter or one of the symbols listed inside. For example "a1" is committed while "a!" is
     * refused.
     */
    public static final String ALNUM_PATTERN = "[^(0-9)^(a-z)^(A-Z)^+]";
    /**
     * Can be passed to setEnabledLimit so that any commit containing one of these ASCII or
     * full-width punctuation marks is refused.
     */
    public static final String PUNCTUATION_PATTERN = "[`~!@#$%^&*+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

    private Context context;

    private boolean hasFocus;

    /**
     * Counted after separators are stripped, so with 3-4-4 grouping the field shows at most 13
     * characters plus 3 separators.
     */
    private int maxLength = 13;

    /**
     * A color of 0 means unset, and onFocusChange then leaves the current text color alone.
     */
    private int unfocusedTextColor = 0;

    private int focusedTextColor = 0;

    private boolean clearIconEnabled = true;

    private boolean formatEnabled = false;

    private boolean limitEnabled = true;

    private int groupSize = 4;

    /**
     * When true, the first group holds three characters and later groups hold groupSize, giving
     * for example 138 1234 5678.
     */
    private boolean groupByThree = true;

    /**
     * Inserted between groups, and removed again before each reformat and in getRealText.
     */
    String separator = " ";

    private String limitPattern = ALNUM_PATTERN;

    /**
     * Replacing the text inside onTextChanged triggers a nested onTextChanged. This flag makes
     * that nested call return at once instead of formatting twice.
     */
    private boolean ignoreNextChange = false;

    private Drawable clearIcon;
    private TextWatcher textWatcher;
    /**
     * Single optional slot, and it receives callbacks before any formatting is done.
     */
    private EmptyTextWatcher userWatcher;

    /**
     * No-op base class, so a user watcher overrides only the callbacks it needs.
     */
    public static class EmptyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    public ClearSpaceEditText(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ClearSpaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ClearSpaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * The cast truncates, so a fractional pixel result is rounded down.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void initView() {
        setSingleLine(true);
        // Index 2 is the right-hand compound drawable, so a drawable set in layout is reused as
        // the clear icon and the resource is only a fallback.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.icon_delete);
        }
        setCompoundDrawablePadding(dpToPx(15));
        // Bounds are shifted 10dp left. onTouchEvent subtracts the same 10dp so the tap area lines
        // up with where the icon is drawn.
        clearIcon.setBounds(-dpToPx(10), 0, clearIcon.getIntrinsicWidth()-dpToPx(10), clearIcon.getIntrinsicHeight());
        setClearIcoVisible(false);

        setOnFocusChangeListener(this);

        textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The user watcher also sees the nested change caused by the formatting replace,
                // because forwarding happens before the ignoreNextChange check.
                if (userWatcher != null) {
                    userWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (userWatcher != null) {
                    userWatcher.onTextChanged(s, start, before, count);
                }

                if (s == null) {
                    setClearIcoVisible(false);
                    return;
                }

                // The icon is only ever shown while focused, so edits made without focus leave it
                // as it was.
                if (isFocused()) {
                    setClearIcoVisible(s.length() > 0);
                }

                if (formatEnabled) {
                    if (ignoreNextChange) {
                        ignoreNextChange = false;
                        return;
                    }

                    // Set before the replace below, and only for non-empty text.
                    ignoreNextChange = !TextUtils.isEmpty(s);

                    // True when the edited span ends before the end of the text. For example,
                    // inserting one character at index 1 of "138 1234" gives start 1, count 1 and
                    // length 9, so it is true. Typing at the very end makes it false.
                    boolean isAdd = start+count < s.length();

                    boolean isLengthLimited = true;
                    StringBuilder format = new StringBuilder();
                    // All further length and grouping math works on this separator-free string.
                    String string = s.toString().replace(separator, "");

                    if (string.length() > maxLength) {
                        // An edit in the middle drops the excess from the end of the inserted
                        // span. An edit at the end simply keeps the first maxLength characters.
                        if (isAdd) {  //可能是粘贴进来的，需处理最大长度判断

                            String addedString = s.toString().substring(0, start+count);

                            // Counts separators before the end of the insertion, to map the
                            // display position onto the stripped string.
                            int addedStringSeparatorNum = addedString.split(separator).length-1;
                            int removeBegin = string.length()-maxLength;
                            int removeEnd = start + count - addedStringSeparatorNum;

                            // False when the whole insertion was dropped, and the cursor is then
                            // left where the replace put it.
                            isLengthLimited = string.length()-maxLength != count;

                            // Example: 12 characters "abcdefghijkl" shown as "abc defg hijk l",
                            // with "XYZ" pasted at 4. Then string length is 15, excess 2,
                            // removeEnd 7-1=6, so head "abcX" plus tail "defghijkl" keeps only X.
                            String head = string.substring(0, removeEnd-(removeBegin));
                            String tail = string.substring(removeEnd);
                            string = head + tail;
                        } else {
                            string = string.substring(0, maxLength);
                        }
                    }

                    int length = string.length();
                    for (int i=0; i<length; i++) {
                        format.append(string.charAt(i));
                        //当分组只有三位，第一个分隔符后面组大小变为4
                        if (groupByThree && format.length() == 4) {
                            format.insert(3, separator);
                        } else {
                            // With three-character first groups, the index is shifted by 3 so that
                            // later groups line up with groupSize. For example i=7 gives index 5,
                            // so a separator goes before the ninth character and "12345678" plus
                            // "9" becomes "123 4567 8".
                            int index = groupByThree ? i+1-3: i+1;
                            // A separator is inserted before the just-appended character whenever
                            // it starts a new group after the first.
                            if (index/groupSize > 0 && index%groupSize == 1) {
                                format.insert(format.length()-1, separator);
                            }
                        }
                    }
                    ((Editable) s).replace(0, s.length(), format);

                    //如果只是添加一个字符并且在个数变化时，跟着添加空格会更自然
                    if (isAdd&&(count<=1)) {
                        if (isAdd) {
                            // A count of 0 means a deletion in the middle. If the character left
                            // before the cursor is a separator, the cursor steps back over it.
                            if (count == 0) {
                                if (start > 0) {
                                    String tmp = s.toString();
                                    tmp = tmp.substring(start-1, start);
                                    if (tmp.equals(separator)) {
                                        setSelection(start-1);
                                        return;
                                    }
                                }
                                setSelection(start);
                            } else {
                                // A single character was inserted. The cursor goes after it and
                                // skips forward past a separator directly before that spot,
                                // clamped to the text length.
                                if (isLengthLimited) {
                                    int selection = start+count;
                                    if (selection > 0 && s.toString().substring(selection-1, selection).equals(separator)) {
                                        selection++;
                                        selection = selection > s.length() ? s.length() : selection;
                                        setSelection(selection);
                                    } else {
                                        setSelection(selection);
                                    }
                                }
                            }
                        } else {
                            setSelection(s.length());
                        }
                    } else {
                        // Multi-character edits in the middle, and edits at the end, put the
                        // cursor at the end.
                        setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (userWatcher != null) {
                    userWatcher.afterTextChanged(s);
                }
            }

        };
        // Registered once here, and re-registered by the attach and detach overrides.
        addTextChangedListener(textWatcher);
    }

    /**
     * Wraps the IME connection, and only commitText is filtered; sendKeyEvent and setSelection
     * pass straight through.
     */
    public class FilterInputConnection extends InputConnectionWrapper {

        private String pattern;

        public FilterInputConnection(InputConnection target, boolean mutable, String pattern) {
            super(target, mutable);
            this.pattern = pattern;
        }

        private boolean matchesPattern(String input) {
            // The pattern is compiled on every call, and find() accepts a match anywhere in the
            // input.
            Pattern pattern = Pattern.compile(this.pattern);
            Matcher matcher = pattern.matcher(input);
            return matcher.find();
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean setSelection(int start, int end) {
            return super.setSelection(start, end);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // A single match refuses the whole commit, and false is returned without inserting
            // anything.
            if (matchesPattern(text.toString())) {
                return false;
            }
            return super.commitText(text, newCursorPosition);
        }
    }

    /**
     * Only the right slot changes; the other three compound drawables are passed back unchanged.
     * When the icon is disabled, any right drawable is removed.
     */
    private void setClearIcoVisible(boolean visible) {
        if (clearIconEnabled) {
            Drawable drawable = visible?clearIcon:null;
            setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1], drawable,getCompoundDrawables()[3]);
        } else {
            if (getCompoundDrawables()[2] != null) {
                setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1], null,getCompoundDrawables()[3]);
            }
        }
    }

    /**
     * Returns the text without separators when formatting is on, for example "138 1234" gives
     * "1381234". Only the current separator is stripped.
     */
    public String getRealText() {
        String text = getText().toString();
        if (formatEnabled) {
            text = text.replace(separator, "");
        }
        return text;
    }

    /**
     * Replaces any earlier watcher, and null stops forwarding.
     */
    public void setUserWatcher(EmptyTextWatcher watcher) {
        this.userWatcher = watcher;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The limit flag and pattern are read only here, so a change applies to input connections
        // created afterwards.
        if (limitEnabled) {
            return new FilterInputConnection(super.onCreateInputConnection(outAttrs), false, limitPattern);
        } else {
            return super.onCreateInputConnection(outAttrs);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adds back the watcher that onDetachedFromWindow removed; removing first keeps one copy.
        removeTextChangedListener(textWatcher);
        addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // onAttachedToWindow adds the watcher back when the view is attached again.
        if (textWatcher != null) {
            removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        hasFocus = focus;
        int currentTextColor = getCurrentTextColor();
        if (focus) {
            setClearIcoVisible(getText().length() > 0);
            // Colors are applied only when set and different from the current color.
            if (focusedTextColor != 0 && focusedTextColor != currentTextColor) {
                setTextColor(focusedTextColor);
            }
        } else {
            setClearIcoVisible(false);
            if (unfocusedTextColor != 0 && unfocusedTextColor != currentTextColor) {
                setTextColor(unfocusedTextColor);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            switch (event.getAction()) {
                // Tests the horizontal position only. The range runs from the start of the right
                // drawable area to the inner padding edge, both shifted 10dp left like the icon
                // bounds.
                case MotionEvent.ACTION_UP:
                    int x = (int) event.getX();
                    boolean isInnerWidth = x > (getWidth() - getTotalPaddingRight() - dpToPx(10))
                            && (x < (getWidth() - getPaddingRight() - dpToPx(10)));

                    if (isInnerWidth) {
                        // The text is cleared, and the event still goes to super.onTouchEvent.
                        setText("");
                    }
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Only focusability changes, so text can still be set through code.
     */
    public void setEditable(boolean editable) {
        setFocusable(editable);
        setFocusableInTouchMode(editable);
    }

    /**
     * Takes effect the next time setClearIcoVisible runs, on a text or focus change.
     */
    public void setEnabledClear(boolean enabled) {
        this.clearIconEnabled = enabled;
    }

    /**
     * 默认数字加字母正则
     * @param enabled
     * @param pattern
     */
    public void setEnabledLimit(boolean enabled, String pattern) {
        // An empty pattern keeps the previous one, which is ALNUM_PATTERN by default.
        limitEnabled = enabled;
        if (!TextUtils.isEmpty(pattern)) {
            limitPattern = pattern;
        }
    }

    /**
     * A size of 0 or less keeps the current groupSize, and an empty separator keeps the current
     * one. Existing text is not reformatted until the next edit.
     */
    public void setEnabledReplace(boolean enabled, int size, String separator) {
        formatEnabled = enabled;
        if (size > 0) {
            groupSize = size;
        }
        if (!TextUtils.isEmpty(separator)) {
            this.separator = separator;
        }
    }

    /**
     * Only stores the colors; they are applied on the next focus change.
     */
    public void setTextColor(@ColorInt int unfocusedColor, @ColorInt int focusedColor) {
        unfocusedTextColor = unfocusedColor;
        focusedTextColor = focusedColor;
    }
}
