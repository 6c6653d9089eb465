/*
 * A Material text field block that fills in its starting text and hint, then applies theme
 * directives: keyboard mode, colors, line and character limits, and a minimum-length error. When
 * the block's actions define an autocomplete script, a text watcher spots '@' mentions and '#'
 * hashtags as the user types. It sends the typed fragment to the script and lists the returned
 * entries in a popup. A picked entry replaces the fragment with a styled linked-text span. The
 * last suggestions are cached by block id in SuggestionsManager so they can be shown again after
 * the view is rebuilt. The view holder reports plain text, or the text together with its links.
 */
package com.prirero.android.models.block.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.prirero.android.R;
import com.prirero.android.appscripts.core.AsExecutor;
import com.prirero.android.appscripts.core.AsExecutorProvider;
import com.prirero.android.appscripts.core.OnScriptExecutedCallBack;
import com.prirero.android.helpers.DeviceHelper;
import com.prirero.android.helpers.MustacheHelper;
import com.prirero.android.models.AppScriptInfo;
import com.prirero.android.models.AppScripts;
import com.prirero.android.models.LinkedText;
import com.prirero.android.models.block.BlockCreator;
import com.prirero.android.models.block.NewBlockCreator;
import com.prirero.android.utils.ObjectMapperFactory;
import com.prirero.android.utils.PrireRoLog;
import com.prirero.android.utils.SuggestionsManager;
import com.prirero.android.utils.image.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The fields below are autocomplete state shared by the text watcher, the script callback, the
 * popup and the span helpers.
 */
public class HintEditTextBlockCreator extends NewBlockCreator<HintEditTextContent, HintEditTextBlockCreator.HintEditTextViewHolder> {

    /**
     * Keys read from the block's directives in themeBlockView; color values are rendered as
     * Mustache templates before parsing.
     */
    private static final String THEME_ERROR_COLOR = "color_error";
    private static final String THEME_FOCUS_COLOR = "color_focused";
    private static final String THEME_HINT_COLOR = "color_hint";
    private static final String THEME_TEXT_COLOR = "color_text";
    private static final String THEME_MODE = "mode";
    private static final String THEME_MODE_TEXT = "text";
    private static final String THEME_MODE_NUMBER = "number";
    private static final String THEME_MODE_PASSWORD = "password";
    private static final String THEME_MAX_LINES = "max_lines";
    private static final String THEME_MAX_CHARS = "max_chars";
    private static final String THEME_MIN_CHARS = "min_chars";
    private static final String THEME_TEXT_SIZE = "text_size";

    /**
     * Parameter that carries the typed fragment to the script; it is put after the action's own
     * params, so it overrides a param with the same name.
     */
    private static final String AUTOCOMPLETE_PARAM_TEXT = "text";

    /**
     * Set only when the block's actions define autocomplete; the watcher passes it to every fetch.
     */
    private AppScriptInfo autocompleteAction;
    /**
     * Non-null while a popup exists; its dismiss listener sets this back to null, so the next
     * showSuggestions builds a fresh popup.
     */
    private SuggestionsPopup autocompletePopupWindow;
    /**
     * Set when '@' or '#' is typed; cleared when a hashtag is completed or a mention scan passes
     * more than one space.
     */
    private SuggestionType suggestionType;
    /**
     * Start time of the most recent fetch; a script result from an older fetch is dropped.
     */
    private long autocompleteRequestTimestamp;
    /**
     * The last suggestions shown, with the text range they would replace.
     */
    private SuggestionData suggestionData;
    /**
     * False while this class edits the text itself, so the autocomplete watcher ignores those
     * edits.
     */
    private boolean trackTextChanges = true;

    HintEditTextBlockCreator() {}

    @Override
    public HintEditTextBlockCreator setupBlockView() {
        super.setupBlockView();

        // Set predefined text
        if (TextUtils.isEmpty(viewHolder.editText.getText().toString())) {
            trackTextChanges = false;
            viewHolder.editText.setText(optionalRender(getBlockContent().getText()));
            trackTextChanges = true;
        }

        // set hint
        viewHolder.editTextInput.setHint(optionalRender(getBlockContent().getHint()));

        // themeBlockView replaces this whenever a mode directive is present, and that drops the
        // auto-complete flag.
        viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);

        // Autocomplete is wired only when an autocomplete action exists; otherwise the field is
        // plain input.
        if (getActions() != null && getActions().getAutocomplete() != null) {

            // detect when edit text is detached from screen
            viewHolder.editText.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Passing false keeps the cached suggestions, so they can be shown again when
                    // the block is set up anew.
                    hideAutocompletePopup(false);
                }
            });

            autocompleteAction = getActions().getAutocomplete();
            // Removing before adding keeps a repeated setup from registering the same watcher
            // twice.
            viewHolder.editText.removeTextChangedListener(textWatcher);
            viewHolder.editText.addTextChangedListener(textWatcher);

            // Restores suggestions that were cached for this block id before the view was rebuilt.
            showOldSuggestions();
        }

        return this;
    }

    @Override
    public HintEditTextBlockCreator themeBlockView(){

        JsonNode directives = getBlockDirectives();

        // respond to keyboard type
        if (directives.has(THEME_MODE)){
            // Any unknown mode value falls through to plain text input.
            switch (directives.path(THEME_MODE).asText()){
                case THEME_MODE_NUMBER:
                    viewHolder.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                case THEME_MODE_PASSWORD:
                    viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case THEME_MODE_TEXT:
                default:
                    viewHolder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        }

        // respond to hint color
        if (directives.has(THEME_HINT_COLOR)) {
            // The same color is used for the hint, the box stroke and the helper text.
            int hintColor = themeHelper.parseColor(MustacheHelper.execute(directives.path(THEME_HINT_COLOR).asText(), rv));
            viewHolder.editTextInput.setHintTextColor(ColorStateList.valueOf(hintColor));
            viewHolder.editTextInput.setBoxStrokeColor(hintColor);
            viewHolder.editTextInput.setHelperTextColor(ColorStateList.valueOf(hintColor));
        }

        // respond to text color
        if (directives.has(THEME_TEXT_COLOR)) {
            viewHolder.editText.setTextColor(themeHelper.parseColor(MustacheHelper.execute(directives.path(THEME_TEXT_COLOR).asText(), rv)));
        }

        // respond to focused state
        if (directives.has(THEME_FOCUS_COLOR)) {

            // Read after the text color directive above, so the unfocused color is that one; this
            // step must stay after it. The first state set matches when the field is focused;
            // every other state uses textColor.
            int textColor = viewHolder.editText.getCurrentTextColor();
            int focusColor = themeHelper.parseColor(MustacheHelper.execute(directives.path(THEME_FOCUS_COLOR).asText(), rv));

            ColorStateList colorStateList = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_focused},
                    new int[]{}
            }, new int[]{
                    focusColor,
                    textColor
            });

            viewHolder.editText.setTextColor(colorStateList);
        }

        // respond to error state
        if (directives.has(THEME_ERROR_COLOR)){
            Integer errorColor = themeHelper.parseColor(MustacheHelper.execute(directives.path(THEME_ERROR_COLOR).asText(), rv));
            viewHolder.editTextInput.setErrorTextColor(ColorStateList.valueOf(errorColor));
        }

        // respond to max lines setting
        if (directives.has(THEME_MAX_LINES)){
            // asInt gives 0 for a missing or non-numeric value, so such a value leads to
            // single-line mode. Only values above 1 allow several lines.
            int maxLines = directives.path(THEME_MAX_LINES).asInt();
            if (maxLines > 1){
                viewHolder.editText.setSingleLine(false);
                viewHolder.editText.setMaxLines(maxLines);
            }
            else {
                // In single-line mode, overflow is cut at the start so the end of the text stays
                // visible.
                viewHolder.editText.setSingleLine(); // single line
                viewHolder.editText.setEllipsize(TextUtils.TruncateAt.START);
            }
        }
        else {
            viewHolder.editText.setSingleLine(); // default to single line
            viewHolder.editText.setEllipsize(TextUtils.TruncateAt.START);
        }

        // respond to max char setting
        if (directives.has(THEME_MAX_CHARS)){
            // Turns on the TextInputLayout counter for this maximum; the counter shows when the
            // limit is passed, and this code does not trim the text.
            viewHolder.editTextInput.setCounterEnabled(true);
            viewHolder.editTextInput.setCounterMaxLength(directives.path(THEME_MAX_CHARS).asInt());
        }

        // respond to min char setting
        if (directives.has(THEME_MIN_CHARS)) {
            // Runs after every change, including changes this class makes while trackTextChanges
            // is false. With min_chars 3, "ab" shows "3 characters minimum." and "abc" clears the
            // error. An empty field also shows the error.
            viewHolder.editText.addTextChangedListener(new TextWatcher() {
                // Read once, when the watcher is built.
                private int minTextSize = directives.path(THEME_MIN_CHARS).asInt();

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() < minTextSize){
                        String error = minTextSize + " characters minimum.";
                        viewHolder.editTextInput.setError(error);
                    }
                    else {
                        viewHolder.editTextInput.setError(null);
                    }
                }
            });
        }

        // respond to text size setting
        if (directives.has(THEME_TEXT_SIZE)){
            // The int goes to TextView.setTextSize, which reads it in scaled pixels (sp).
            viewHolder.editText.setTextSize(directives.path(THEME_TEXT_SIZE).asInt());
        }


        return this;
    }

    /**
     * Gives the field focus and then asks DeviceHelper to open the keyboard on it.
     */
    public void focusEditTextAndShowSoftKeyboard(){
        viewHolder.editText.requestFocus();
        DeviceHelper.showKeyboard(getBlockView().getContext(), viewHolder.editText);
    }

    // ================================================================
    // AUTOCOMPLETE LOGIC
    // ================================================================

    // watcher for the edittext
    private TextWatcher textWatcher = new TextWatcher() {

        // Android calls this before the change with (text, start, replaced length, new length).
        // Here "before" holds the number of characters about to be removed and "count" the number
        // replacing them, and s is still the old text.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            // Edits made by applySpan are ignored here.
            if (!trackTextChanges) return;
            // For a deletion, index is start, the position of the character about to go.
            int index = before > count ? start : start + count - 1;

            // Check if char is inside a linked text
            // if so, remove the spans that wrap it
            if (before != count && Math.abs(before - count) == 1 && before >= count && index >= 0 && index <= s.length())  {
                // Reached only for a single-character deletion (for example before=1, count=0). It
                // hides the popup and drops the cached suggestions. A deleted character inside a
                // linked text strips that link's spans.
                hideAutocompletePopup(true);

                if (isLinkedText(index)){
                    removeCustomSpans(index);
                }

                // Walks left from the deletion point to find the '@' or '#' that begins the word.
                // Crossing two spaces ends the search, so a mention may span two words.
                int spaceCount = 0;
                for (int i = start - 1; i >= 0; i--){
                    // at most one space allowed, for linked text with 2 words
                    if (s.charAt(i) == ' '){
                        spaceCount += 1;
                        if (spaceCount > 1){
                            suggestionType = null;
                            hideAutocompletePopup(true);
                            return;
                        }
                    }

                    // With count 0 the fragment ends at start and leaves out the deleted
                    // character. Deleting 'o' from "@jo" (start=2) fetches "@j".
                    if (s.charAt(i) == '@' || s.charAt(i) == '#'){
                        // fetch suggestions after mention or hashtag
                        CharSequence text = s.subSequence(i, start + count);
                        if (text.length() > 0){
                            fetchAutocomplete(autocompleteAction, text, i, start + count);
                        }
                        return;
                    }
                }
            }
        }

        // Standard order here: before is the replaced length, count the inserted length, and s is
        // the new text.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!trackTextChanges) return;
            // For a single typed character (before=0, count=1), index is start, the new character.
            int index = before > count ? start : start + count - 1;

            // Only a net change of exactly one character goes through the mention and hashtag
            // logic. A larger insertion goes to handlePastedText.
            if (before != count) {
                if (Math.abs(before - count) == 1){
                    // Typing inside an existing linked text breaks that link; typing just after
                    // its end does not (see isLinkedText).
                    if (before < count){ // ADD CHAR

                        // Check if char is inside a linked text
                        // if so, remove the spans that wrap it
                        if (isLinkedText(index)){
                            removeCustomSpans(index);
                        }

                        // The newly typed character picks the path: a trigger, a word-ending
                        // space, or an ordinary character.
                        char c = s.charAt(index);
                        switch (c){
                            case '@':
                                // A new '@' starts a mention; any open popup closes until the next
                                // fetch.
                                suggestionType = SuggestionType.MENTION;
                                hideAutocompletePopup(true);
                                break;
                            case '#':
                                suggestionType = SuggestionType.HASHTAG;
                                hideAutocompletePopup(true);
                                break;
                            case ' ':
                                // A space that follows no hashtag, with no hashtag in progress,
                                // may still continue a two-word mention. Otherwise it completes
                                // the hashtag to its left.
                                if (suggestionType != SuggestionType.HASHTAG && isHashtag(index - 1) == -1){

                                    if (suggestionType == SuggestionType.MENTION){

                                        // Finds the mention's '@' while allowing one earlier
                                        // space. The fetched fragment includes the new space:
                                        // typing a space after "@john" fetches "@john ".
                                        int spaceCount = 0;
                                        for (int i = start - 1; i >= 0; i--){

                                            // at most one space allowed, for linked text with 2 words
                                            if (s.charAt(i) == ' '){
                                                spaceCount += 1;
                                                if (spaceCount > 1){
                                                    suggestionType = null;
                                                    hideAutocompletePopup(true);
                                                    return;
                                                }
                                            }

                                            if (s.charAt(i) == '@'){

                                                // fetch suggestions after space
                                                CharSequence text = s.subSequence(i, start + count);
                                                if (text.length() > 0){
                                                    fetchAutocomplete(autocompleteAction, text, i, start + count);
                                                }
                                                return;
                                            }
                                        }
                                    }
                                    // A space in plain text, or inside a mention, never creates a
                                    // hashtag span.
                                    return;
                                }
                                // Turns "#word" left of the space into a linked span and places
                                // the cursor after the space.
                                applyHashtag(index);
                                suggestionType = null;
                                break;
                            default:
                                // Typing right after a hashtag word re-spans it to include the new
                                // character. In "#ab", typing 'c' gives a span over "#abc".
                                if (isHashtag(index - 1) != -1){
                                    trailingHashtag(index + 1);
                                }

                                // make suggestions after mention
                                if (suggestionType != null){
                                    // While a mention or hashtag is in progress, the nearest '@'
                                    // or '#' to the left marks the fragment to fetch. There is no
                                    // space limit here.
                                    for (int i = start - 1; i >= 0; i--){
                                        if (s.charAt(i) == '@' || s.charAt(i) == '#'){
                                            // fetch suggestions after mention or hashtag
                                            CharSequence text = s.subSequence(i, start + count);
                                            if (text.length() > 0){
                                                fetchAutocomplete(autocompleteAction, text, i, start + count);
                                            }
                                            return;
                                        }
                                    }
                                    // A trigger type is set but no '@' or '#' lies to the left
                                    // (for example, it was deleted), so the popup closes.
                                    hideAutocompletePopup(true);
                                }
                        }
                    }
                }

                // Handle pasted text
                else if (count > 1) {
                    // A multi-character insertion such as a paste is scanned for hashtags as a
                    // whole.
                    handlePastedText(start, count);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Walks left from index and returns the position of the '#' that starts the current word. A
     * space reached first gives -1, and so does a '#' found at index itself, since spaceCount
     * counts characters checked, not spaces. In "#ab", isHashtag(2) returns 0, while isHashtag(0)
     * returns -1. An index below 0 also returns -1.
     */
    private int isHashtag(int index){
        int spaceCount = 0;
        CharSequence sequence = viewHolder.editText.getText();
        while (index >= 0){
            spaceCount += 1;
            if (sequence.charAt(index) == ' '){
                return -1;
            }
            if (sequence.charAt(index) == '#'){
                return spaceCount > 1 ? index : -1;
            }
            index -= 1;
        }
        return -1;
    }

    /**
     * Re-spans the hashtag that ends just before index: its label is the characters between the
     * nearest '#' to the left and index. An empty label leaves the text as it is. The cursor is
     * not moved past a space.
     */
    private void trailingHashtag(int index){
        Editable text = viewHolder.editText.getText();
        for (int i = index - 1; i >= 0; i--){
            if (text.charAt(i) == '#'){
                // LinkedText gets the label without '#'; applySpan prefixes the character at i, so
                // the replacement text is the same as before.
                LinkedText linkedText = new LinkedText(text.subSequence(i + 1, index).toString(), null, i);
                if (!TextUtils.isEmpty(linkedText.getLabel())){
                    applySpan(linkedText, i, index, false);
                }
                break;
            }
        }
    }



    /**
     * Drops the old styling in the pasted range, then walks right to left to span every "#word" in
     * it.
     */
    private void handlePastedText(int start, int count){

        CharSequence text = viewHolder.editText.getText();

        // One past the last pasted character; the first loop pass only steps down from here
        // because endIndex equals prevIndex.
        int endIndex = start + count;

        // remove all StyleSpan inside edittext
        for (StyleSpan styleSpan : viewHolder.editText.getText().getSpans(start, endIndex, StyleSpan.class)){
            viewHolder.editText.getText().removeSpan(styleSpan);
        }

        // remove all LinkedTextSpan inside edittext
        for (LinkedText.LinkedTextSpan linkedTextSpan : viewHolder.editText.getText().getSpans(start, endIndex, LinkedText.LinkedTextSpan.class)){
            viewHolder.editText.getText().removeSpan(linkedTextSpan);
        }

        // prevIndex marks the end of the current word, so each '#' found is spanned up to the next
        // space or the paste end.
        int prevIndex = endIndex;

        // find all hashtags and apply span to them
        while (endIndex >= start){

            if (endIndex < prevIndex){

                // When a pasted "hi #tag" at 0 reaches the '#' at 3, it spans [3,7). applySpan
                // writes back '#' plus the same label, so the length stays the same and lower
                // indices stay valid.
                if (text.charAt(endIndex) == '#'){

                    LinkedText linkedText = new LinkedText(text.subSequence(endIndex + 1, prevIndex).toString(), null, endIndex);
                    applySpan(linkedText, endIndex, prevIndex, false);
                }
                else if (text.charAt(endIndex) != ' '){
                    endIndex -= 1;
                    continue;
                }

                // Reached at a '#' or a space; the next word to the left ends here.
                prevIndex = endIndex;
            }

            endIndex -= 1;
        }
    }

    /**
     * Suggestions with the text range a chosen entry replaces; this is the value cached in
     * SuggestionsManager under the block id.
     */
    public class SuggestionData {

        private int startIndex, endIndex;
        private ArrayList<LinkedText> linkedTexts;

        public SuggestionData(int startIndex, int endIndex, ArrayList<LinkedText> linkedTexts){
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.linkedTexts = linkedTexts;
        }

        public int getEndIndex() {
            return endIndex;
        }

        public ArrayList<LinkedText> getLinkedTexts() {
            return linkedTexts;
        }

        public int getStartIndex() {
            return startIndex;
        }
    }

    /**
     * The cached value is cast back to SuggestionData. If nothing is cached for this block id,
     * nothing is shown.
     */
    private void showOldSuggestions(){
        SuggestionData suggestionData = (SuggestionData) SuggestionsManager.getInstance().getSuggestions().get(getId());

        if (suggestionData == null) return;

        // The cached suggestions are shown again 500 ms later on the main thread.
        this.suggestionData = suggestionData;

        (new Handler(Looper.getMainLooper())).postDelayed(() -> showSuggestions(this.suggestionData), 500);
    }

    private void showSuggestions(SuggestionData suggestionData){
        showSuggestions(suggestionData.linkedTexts, suggestionData.startIndex, suggestionData.endIndex);
    }

    /**
     * Records the suggestions and caches them under the block id, then creates the popup or
     * refreshes it. A null list changes nothing.
     */
    private void showSuggestions(ArrayList<LinkedText> linkedTexts, int startIndex, int endIndex){

        Context context = viewHolder.blockContentView.getContext();
        if (linkedTexts == null) return;

        suggestionData = new SuggestionData(startIndex, endIndex, linkedTexts);
        SuggestionsManager.getInstance().getSuggestions().put(getId(), suggestionData);

        // A new popup is anchored to the text field and shown at once.
        if (autocompletePopupWindow == null){
            autocompletePopupWindow = new SuggestionsPopup(context, suggestionType, linkedTexts);

            autocompletePopupWindow.setAnchorView(viewHolder.editText);
            autocompletePopupWindow.setOnDismissListener(() -> autocompletePopupWindow = null);
            autocompletePopupWindow.show();
        }
        else {
            // An existing popup is refreshed only when its type matches the current one; otherwise
            // it keeps its old entries.
            if (autocompletePopupWindow.getSuggestionType() == suggestionType) {
                autocompletePopupWindow.updateSuggestions(linkedTexts);
            }
        }

        // handle click on suggestion
        autocompletePopupWindow.getListView().setOnItemClickListener((adapterView, view, i, l) -> {
           // The click listener is set on each call, so a click uses this call's range. The chosen
           // entry's label replaces [startIndex, endIndex) behind the typed trigger. With "@jo" at
           // 5..8, "John" gives "@John" and puts the cursor at 10. The popup then closes and the
           // cache is cleared.
           LinkedText linkedText = (LinkedText) adapterView.getItemAtPosition(i);
           linkedText.setStartIndex(startIndex);
           applySpan(linkedText, startIndex, endIndex, false);
           hideAutocompletePopup(true);
        });
    }

    /**
     * Runs the action's script with its params plus the typed fragment, then shows or hides
     * suggestions from the result.
     */
    private void fetchAutocomplete(AppScriptInfo appScriptInfo, CharSequence text, int startIndex, int endIndex){

        AsExecutor jsExecutor = AsExecutorProvider.getExecutor();

        try {
            Map<String, Object> params = new HashMap<>();
            if (appScriptInfo.getParams() != null){
                params.putAll(appScriptInfo.getParams());
            }
            params.put(AUTOCOMPLETE_PARAM_TEXT, text.toString());

            // The local copy is read after the field, so for the latest request it is never
            // smaller. A later request raises the field, and then this callback's result is
            // dropped.
            autocompleteRequestTimestamp = System.currentTimeMillis();
            final long localTimestamp = System.currentTimeMillis();

            jsExecutor.runScript(AppScripts.INSTANCE.getJsSourceCode(appScriptInfo.getJsPath()), params, appScriptInfo.getJsPath(), new OnScriptExecutedCallBack() {
                @Override
                public void onSuccessResult(Object result) {
                    if (localTimestamp < autocompleteRequestTimestamp) return;

                    // Only a List result is handled: each element is converted to LinkedText with
                    // Jackson. Any other result type leaves the popup as it is.
                    if (result instanceof List){
                        ArrayList<LinkedText> linkedTexts = new ArrayList<>();
                        List arrayResult = (List) result;
                        for (int i = 0; i < arrayResult.size(); i++){
                            LinkedText linkedText = ObjectMapperFactory.getObjectMapper().convertValue(arrayResult.get(i), LinkedText.class);
                            linkedTexts.add(linkedText);
                        }

                        // Popup work is posted to the text field's thread. An empty list hides the
                        // popup and clears the cache.
                        viewHolder.editText.post(() -> {
                            if (linkedTexts.size() > 0){
                                showSuggestions(linkedTexts, startIndex, endIndex);
                            }
                            else {
                                hideAutocompletePopup(true);
                            }
                        });
                    }
                }

                @Override
                public void onErrorResult(Throwable error) {
                    // A script error closes the popup and drops the cached suggestions.
                    Timber.e(error, "Error while fetching autocomplete data");
                    hideAutocompletePopup(true);
                }
            });

        } catch (IOException e) {
            // An IOException thrown in the try block is only logged; the popup keeps its state.
            PrireRoLog.e(TAG, "Error while fetching autocomplete data", e );
        }
    }

    /**
     * Dismissing the popup also clears autocompletePopupWindow through its dismiss listener. Only
     * a true flag removes the cached suggestions, so a detach with false leaves them to be shown
     * again.
     */
    private void hideAutocompletePopup(boolean deleteStatus){
        if (autocompletePopupWindow != null && autocompletePopupWindow.isShowing()) {
            autocompletePopupWindow.dismiss();
        }

        if (deleteStatus) {
            SuggestionsManager.getInstance().getSuggestions().remove(getId());
        }
    }

    /**
     * endIndex is the just-typed space. The nearest '#' to the left starts the hashtag. With "#tag
     * " the space is at 4, the span covers [0,4), and the cursor goes to 5.
     */
    private void applyHashtag(int endIndex){
        Editable base = viewHolder.editText.getText();
        for (int i = endIndex; i >= 0; i--){
            if (base.charAt(i) == '#'){
                LinkedText linkedText = new LinkedText(base.subSequence(i + 1, endIndex).toString(), null, i);
                if (!TextUtils.isEmpty(linkedText.getLabel())){
                    applySpan(linkedText, i, endIndex, true);
                }
                break;
            }
        }
    }

    /**
     * startIndex must point at the trigger character still in the text, because it becomes the
     * label's prefix. The flag is off for the whole edit, so the replace and setText calls do not
     * reach the autocomplete watcher.
     */
    private void applySpan(LinkedText linkedText, int startIndex, int endIndex, boolean spaceNeeded){

        trackTextChanges = false;

        TextInputEditText editText = viewHolder.editText;

        Editable base = editText.getText();
        linkedText.setLabel(base.charAt(startIndex) + linkedText.getLabel());
        base.replace(startIndex, endIndex, linkedText.getLabel());
        linkedText.applyStyle(base, startIndex, null);
        // The edited text, now styled, is set back on the field.
        editText.setText(base);
        // The cursor goes after the inserted label, plus one when a following space should be
        // skipped.
        editText.setSelection(startIndex + linkedText.getLabel().length() + (spaceNeeded ? 1 : 0));

        trackTextChanges = true;
    }

    /**
     * Indicates if character at `position` is inside a linked text (not at its end)
     */
    private boolean isLinkedText(int position){
        Editable editable = viewHolder.editText.getText();
        for (LinkedText.LinkedTextSpan textSpan : editable.getSpans(position, position, LinkedText.LinkedTextSpan.class)){
            // A span ending exactly at position is not counted, so typing right after a link keeps
            // the link.
            if (editable.getSpanEnd(textSpan) != position){
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every StyleSpan and LinkedTextSpan touching position, unlinking the text there.
     */
    private void removeCustomSpans(int position){
        for (StyleSpan styleSpan : viewHolder.editText.getText().getSpans(position, position, StyleSpan.class)){
            viewHolder.editText.getText().removeSpan(styleSpan);
        }

        for (LinkedText.LinkedTextSpan linkedTextSpan : viewHolder.editText.getText().getSpans(position, position, LinkedText.LinkedTextSpan.class)){
            viewHolder.editText.getText().removeSpan(linkedTextSpan);
        }
    }


    /**
     * The trigger that started the current suggestion request: '@' for MENTION, '#' for HASHTAG.
     */
    private enum SuggestionType {
        MENTION,
        HASHTAG
    }

    /**
     * Popup list of suggestion rows, tagged with the type it was opened for, so showSuggestions
     * refreshes it only for that same type.
     */
    private class SuggestionsPopup extends ListPopupWindow {

        private Context context;
        private SuggestionType suggestionType;
        private ArrayList<LinkedText> suggestionsList = new ArrayList<>(); // needs to be initialized to prevent null pointer during notifyDataSetChanged
        private ArrayAdapter adapter;

        private SuggestionType getSuggestionType() {
            return suggestionType;
        }

        /**
         * The given list's contents are copied into the popup's own list. The adapter is built on
         * the first call, and later calls only notify it, because it holds that same list.
         */
        private void updateSuggestions(ArrayList<LinkedText> suggestionsList){
            this.suggestionsList.clear();
            this.suggestionsList.addAll(suggestionsList);

            if (adapter == null){
                adapter = new MentionsAdapter(context, R.layout.row_autocomplete_mention, this.suggestionsList);
                setAdapter(adapter);
            }
            else {
                adapter.notifyDataSetChanged();
            }

        }

        private SuggestionsPopup(Context context, SuggestionType suggestionType, ArrayList<LinkedText> suggestionsList) {
            super(context);
            this.context = context;
            this.suggestionType = suggestionType;
            // Keeps the soft keyboard usable while the popup is open.
            setInputMethodMode(INPUT_METHOD_NEEDED);
            updateSuggestions(suggestionsList);
        }

        private class MentionsAdapter extends ArrayAdapter<LinkedText>{

            private MentionsAdapter(@NonNull Context context, int resource, @NonNull List<LinkedText> objects) {
                super(context, resource, objects);
            }

            @NonNull
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                ViewHolderMentions mentions;
                // Rows are reused: a new row is inflated and its views are kept in the tag; a
                // reused row reads them back from the tag.
                if (convertView == null){

                    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.row_autocomplete_mention, null);

                    mentions = new ViewHolderMentions();
                    mentions.avatar = convertView.findViewById(R.id.ivAvatar);
                    mentions.label = convertView.findViewById(R.id.tvName);

                    convertView.setTag(mentions);
                }
                else {
                    mentions = (ViewHolderMentions) convertView.getTag();
                }

                // Container img
                LinkedText item = getItem(position);

                // A reused row with no icon URL has its avatar cleared, so the previous entry's
                // image is not left showing.
                if (!TextUtils.isEmpty(item.getIconUrl())) {
                    ImageLoader.displayImage(item.getIconUrl(), mentions.avatar);
                }else{
                    mentions.avatar.setImageDrawable(null);
                }

                mentions.label.setText(item.getLabel());
                mentions.label.setContentDescription(item.getLabel());

                return convertView;
            }

            private class ViewHolderMentions {
                private RoundedImageView avatar;
                private TextView label;
            }
        }
    }

    /**
     * Binds the text field and its layout from the block view, and builds the value the block
     * reports.
     */
    public static class HintEditTextViewHolder extends BlockViewHolder {

        private TextInputEditText editText;
        private TextInputLayout editTextInput;

        @Override
        protected int getBlockTitleId() {
            return 0; // no block title for this block
        }

        /**
         * editText and editTextInput come from the layout ids editText and editTextInput.
         */
        public HintEditTextViewHolder(ViewGroup blockView) {
            super(blockView);
            editText = blockView.findViewById(R.id.editText);
            editTextInput = blockView.findViewById(R.id.editTextInput);
        }

        /**
         * Collects the LinkedText behind every linked-text span in the field. With no links the
         * plain string is returned; otherwise a map with the full text under "text" and the list
         * under "links".
         */
        @Override
        public Object getInputValue(){

            ArrayList<LinkedText> linkedTexts = new ArrayList<>();
            for (LinkedText.LinkedTextSpan linkedTextSpan : editText.getText().getSpans(0, editText.getText().length(), LinkedText.LinkedTextSpan.class)){

                linkedTexts.add(linkedTextSpan.getLinkedText());
            }

            if (linkedTexts.isEmpty()){
                return editText.getText().toString();
            }
            else {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("text", editText.getText().toString());
                resultMap.put("links", linkedTexts);
                return resultMap;
            }
        }

    }
}
