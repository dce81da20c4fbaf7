/*
 * Package-private callback the bookmark presenter uses to report a completed save.
 */
package ir.privavel.map.ui.bookmark.create;

import ir.privavel.map.ui.abstraction.BaseView;

interface CreateBookmarkView extends BaseView {
    void onBookmarkSaved();
}
