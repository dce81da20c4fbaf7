/*
 * A search bar view holding two lists: searchables, the items that can be chosen, and results, the
 * rows the drop-down shows. refreshResults copies searchables into results; typing empties
 * searchables and reports the query, so whatever the listener adds next starts from an empty list.
 * openSearch and closeSearch switch the menu icon and the drop-down together. A quiet flag keeps
 * clearText from reporting its own change.
 */
package ir.privavel.map.ui.home.searchBar.main;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import ir.privavel.map.R;
import ir.privavel.map.ui.home.searchBar.SearchItemType;
import ir.privavel.map.ui.home.searchBar.menu.MaterialMenuDrawable;
import ir.privavel.map.ui.home.searchBar.menu.MaterialMenuView;

import java.util.ArrayList;
import java.util.List;

// The search bar: a text field with a menu button, over a list of the items that can be chosen
public class SearchBox extends RelativeLayout {

    private final EditText search;
    private final MaterialMenuView menu;
    private final ListView resultList;
    private final ArrayAdapter<SearchItem> adapter;
    private final List<SearchItem> searchables = new ArrayList<>();
    private final List<SearchItem> results = new ArrayList<>();
    /**
     * Receives the field's text, submit, focus, clear and selection events; each event is skipped
     * while it is null.
     */
    private SearchBoxListener listener;
    private MenuListener menuListener;
    /**
     * True only during clearText, so that change is not reported as a query.
     */
    private boolean quiet;
    private boolean initialized;
    /**
     * Set on a touch-up and read by the focus listener to tell a tap from a focus the system hands
     * over.
     */
    private boolean tapped;

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.search_box, this, true);
        search = findViewById(R.id.search);
        menu = findViewById(R.id.drawer_menu_MaterialMainView);
        resultList = findViewById(R.id.search_box_results);
        // The adapter wraps results itself, so changes to that list show after
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, results);
        resultList.setAdapter(adapter);
        resultList.setVisibility(GONE);
        resultList.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // Reports the row from results at the tapped position.
                listener.onItemSelected(results.get(position));
            }
        });
        initialize();
    }

    // the field reports its text, its search key and its focus to the listener, once
    public void initialize() {
        // addTextChangedListener adds rather than replaces, so a second call without this guard
        // would report each change twice.
        if (initialized) {
            return;
        }
        initialized = true;
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && !quiet) {
                    // searchables is emptied before the listener hears the new text.
                    searchables.clear();
                    listener.onQueryChanged(s.toString());
                }
            }
        });
        search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
                listener.onQuerySubmitted(search.getText().toString());
                // Consumes only the search action; returning false for others lets the keyboard
                // handle them.
                return true;
            }
            return false;
        });
        // a tap announces the search once, as the focus that it gives or else as a click;
        // a focus that the system hands over announces nothing
        search.setOnTouchListener((v, event) -> {
            tapped = event.getAction() == MotionEvent.ACTION_UP;
            // Returns false so the field still handles the touch and takes focus or clicks.
            return false;
        });
        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (listener != null) {
                if (hasFocus && tapped) {
                    listener.onSearchFocused();
                } else if (!hasFocus) {
                    listener.onSearchUnfocused();
                }
            }
            // Reset after every focus change, so a later system focus is not taken for a tap.
            tapped = false;
        });
        search.setOnClickListener(v -> {
            tapped = false;
            if (listener != null) {
                listener.onSearchFocused();
            }
        });
        findViewById(R.id.mic).setOnClickListener(v -> {
            // Clears without reporting a query, then reports the clear.
            clearText();
            if (listener != null) {
                listener.onSearchCleared();
            }
        });
        menu.setOnClickListener(v -> {
            if (menuListener != null) {
                menuListener.onMenuClick();
            }
        });
    }

    // while it is not enabled, the field takes no focus and a tap on it asks to open the search
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The box itself is disabled but the field stays clickable, so a tap reaches the click
        // listener.
        search.setFocusable(enabled);
        search.setFocusableInTouchMode(enabled);
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public void setSearchListener(SearchBoxListener listener) {
        this.listener = listener;
    }

    public void setLogoTextInt(String text) {
        search.setHint(text);
    }

    public void openSearch() {
        // A focus asked for here is not a tap, so it does not call onSearchFocused.
        menu.setState(MaterialMenuDrawable.MenuState.ARROW);
        search.requestFocus();
        resultList.setVisibility(VISIBLE);
    }

    public void closeSearch() {
        menu.setState(MaterialMenuDrawable.MenuState.BURGER);
        resultList.setVisibility(GONE);
    }

    public void clearText() {
        quiet = true;
        search.setText("");
        quiet = false;
    }

    public void addItem(SearchItem item) {
        addSearchable(item);
    }

    public void addSearchable(SearchItem item) {
        // Skips an item equal to one already held, by equals.
        if (!searchables.contains(item)) {
            searchables.add(item);
        }
    }

    public void addResult(SearchItem item) {
        // Goes straight into the shown list without notifying the adapter; it appears on the next
        // notifyDataSetChanged.
        results.add(item);
    }

    public void selectItem(SearchItem item) {
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    public void refresh() {
        refreshResults();
    }

    // shows every item that can be chosen
    public void refreshResults() {
        results.clear();
        results.addAll(searchables);
        adapter.notifyDataSetChanged();
        // Hidden when there is nothing to show: with three searchables it shows three rows, with
        // none it is gone.
        resultList.setVisibility(results.isEmpty() ? GONE : VISIBLE);
    }

    public List<SearchItem> getResults() {
        // Returns the live list, so a caller's changes alter what the adapter shows.
        return results;
    }

    public List<SearchItem> getSearchables() {
        return searchables;
    }

    public void clearResults() {
        results.clear();
        adapter.notifyDataSetChanged();
        resultList.setVisibility(GONE);
    }

    public void clearSearchables() {
        // Leaves results and the drop-down as they are.
        searchables.clear();
    }

    public void clearHistory() {
        // Walks backwards so removing an item does not shift the next one past the index: with [H,
        // P, H] it removes index 2, then 0, leaving [P].
        for (int i = searchables.size() - 1; i >= 0; i--) {
            if (searchables.get(i).type == SearchItemType.HISTORY) {
                searchables.remove(i);
            }
        }
    }

    public interface MenuListener {
        void onMenuClick();
    }

    /**
     * The focus, unfocus and clear events are optional; query change, submit and selection must be
     * handled.
     */
    public interface SearchBoxListener {
        default void onSearchFocused() {
        }

        default void onSearchUnfocused() {
        }

        default void onSearchCleared() {
        }

        void onQueryChanged(String query);

        void onQuerySubmitted(String query);

        void onItemSelected(SearchItem item);
    }
}
