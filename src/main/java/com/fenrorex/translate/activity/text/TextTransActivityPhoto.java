/*
 * Android screen where text is typed, translated and listed with earlier translations, acting as
 * the view half of a model-view-presenter trio. setupActivityComponent builds the Dagger component
 * and injects the presenter, and initData relies on that presenter, reading language names and the
 * history list from it. Button clicks, keyboard actions and list item clicks go to the presenter,
 * which answers through the TextTransView methods. Methods that touch widgets on the presenter's
 * behalf post their work with runOnUiThread, so callers on any thread can use them.
 */
package com.fenrorex.translate.activity.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrorex.translate.R;
import com.fenrorex.translate.activity.PhotoTitleActivity;
import com.fenrorex.translate.entity.TextTransHistory;
import com.fenrorex.translate.view.TextTransAdapter;
import com.fenrorex.universal.di.component.AppComponent;
import com.lqr.recyclerview.LQRRecyclerView;

public class TextTransActivityPhoto extends PhotoTitleActivity<TextTransPresenter>
        implements TextTransView, View.OnClickListener {
    private TextView langLeftText;
    private TextView langRightText;

    private ImageView cleanButton;
    private ImageView submitButton;
    private EditText inputText;
    private ImageView langTurnButton;

    private LQRRecyclerView historyList;
    private TextTransAdapter historyAdapter;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // The base class setup runs first; the component is then built and injected.
        super.setupActivityComponent(appComponent);
        // The module holds this activity as the view, so the view provider returns this instance,
        // and the model is built with it as its context.
        DaggerTextTransComponent.builder()
                .module(new TextTransModule(this))
                .appComponent(appComponent)
                .build().inject(this);
    }

    @Override
    public int initContextView(Bundle savedInstanceState) {
        return R.layout.text_trans_activity;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        langLeftText = (TextView) findViewById(R.id.trans_lang_left);
        langRightText = (TextView) findViewById(R.id.trans_lang_right);

        inputText = (EditText) findViewById(R.id.trans_input_text);
        langTurnButton = (ImageView) findViewById(R.id.trans_lang_turn);
        cleanButton = (ImageView) findViewById(R.id.trans_clean);
        submitButton = (ImageView) findViewById(R.id.trans_submit);

        langLeftText.setOnClickListener(this);
        langRightText.setOnClickListener(this);
        langTurnButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // Both buttons start hidden; the text watcher below shows them once there is input.
        cleanButton.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);

        // Cleared before the watcher is attached, so this call does not reach afterTextChanged.
        inputText.setText("");
        inputText.addTextChangedListener(textWatcher);
        inputText.setOnEditorActionListener(editorActionListener);

        setTitleText(getString(R.string.title_trans_text));
        setDefaultBackIcon();

        // The names come from the languages the presenter loaded from the model's stored
        // preferences when it was constructed.
        langLeftText.setText(mPresenter.getSrcName());
        langRightText.setText(mPresenter.getDstName());

        historyList = (LQRRecyclerView) findViewById(R.id.text_trans_history);
        // The adapter gets the list from getHistoryList; the presenter edits that list and then
        // calls refreshHistory to redraw.
        historyAdapter = new TextTransAdapter(this, mPresenter.getHistoryList());
        // Each item action forwards the clicked entry to the presenter; the position is not used.
        historyAdapter.setCallback(new TextTransAdapter.OnTextTransItemListener() {

            @Override
            public void onSrcPlayClick(int pos, TextTransHistory historyItem) {
                mPresenter.playSrc(historyItem);
            }

            @Override
            public void onDstPlayClick(int pos, TextTransHistory historyItem) {
                mPresenter.playDst(historyItem);
            }

            @Override
            public void onCleanClick(int pos, TextTransHistory historyItem) {
                mPresenter.deleteHistory(historyItem);
            }

        });
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void setLeftLanguage(String name) {
        langLeftText.setText(name);
    }

    @Override
    public void setRightLanguage(String name) {
        langRightText.setText(name);
    }

    @Override
    public void refreshHistory() {
        // Posted to the UI thread because the presenter calls this from model callbacks as well as
        // from click handlers.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                historyAdapter.notifyDataSetChanged();
            }

        });
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * This screen shows no loading indicator; both calls are accepted and ignored.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(final String message) {
        // Posted to the UI thread so translation errors reported by the model can show a toast
        // from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(TextTransActivityPhoto.this, message, Toast.LENGTH_LONG).show();
            }

        });
    }

    @Override
    public void clearInput() {
        // Setting empty text fires the watcher, which hides the clean and submit buttons.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                inputText.setText("");
            }

        });
    }

    @Override
    public String getInputText() {
        // Read without posting; the presenter calls it from submit, which runs from the click and
        // editor handlers on the UI thread.
        return inputText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // Routes each of the five listened views to its presenter action; submit hides the
        // keyboard first.
        int id = v.getId();
        if (id == R.id.trans_lang_turn) {
            mPresenter.swapLanguages();
        } else if (id == R.id.trans_clean) {
            mPresenter.clearInput();
        } else if (id == R.id.trans_submit) {
            hideKeyboard(v);
            mPresenter.submit();
        } else if (id == R.id.trans_lang_left) {
            mPresenter.selectSrcLang();
        } else if (id == R.id.trans_lang_right) {
            mPresenter.selectDstLang();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks are forwarded; the presenter tells source from target by request
        // code, and a cancelled choice leaves both languages unchanged.
        if (resultCode == Activity.RESULT_OK) {
            mPresenter.onLanguageResult(requestCode, data);
        }
    }

    private void hideKeyboard(View view) {
        // getSystemService can return null, so the keyboard is only hidden when the manager is
        // available.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token comes from the decor view, so the keyboard of this window is hidden
            // whichever view was passed in.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Go, search and send actions all submit; any other action, such as done, only gets
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_SEND) {
                hideKeyboard(v);
                mPresenter.submit();
            }
            // Returning false leaves the action unconsumed, so the editor still applies its
            // default behaviour.
            return false;
        }

    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: typing one character gives length 1 and shows both buttons; deleting it, or
            // clearInput, gives 0 and hides them.
            int len = s.length();
            if (len > 0) {
                cleanButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
            } else {
                cleanButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
            }
        }

    };

}
