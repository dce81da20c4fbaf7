package ir.privavel.map.ui.feedback;

import ir.privavel.map.ui.abstraction.BaseView;

/**
 * The feedback screen's view, which can empty its input fields.
 */
public interface FeedbackView extends BaseView {
    void clearFields();
}
