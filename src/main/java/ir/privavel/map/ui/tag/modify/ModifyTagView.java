/*
 * Tag-creation screen contract, adding nothing beyond BaseView.
 */
package ir.privavel.map.ui.tag.modify;

import ir.privavel.map.ui.abstraction.BaseView;

public interface ModifyTagView extends BaseView {

}
